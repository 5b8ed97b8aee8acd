/*
 * Declares nine screen kinds as constants, for example HOME and SETTINGS.
 */
package app.model;

public enum ScreenType {
	HOME,
	MAIN,
	MAIN_AUTH,
	AUTH,
	AUTH_VIEW_EDIT,
	PREFREENCE,
	SETTINGS,
	INTENT_EXTERNAL_GALLERY,
	WEB_IMAGE_LOCK
}
