/*
 * Declares six media sources, from audio and camera roll to locked kinds.
 */
package app.model;

public enum MediaSource {
	AUDIO,
	CAMERA_ROLL,
	LOCKED_IMAGE,
	LOCKED_VIDEO,
	LOCKED_WEB_IMAGE,
	LOCKED_AUDIO;
}
