/*
 * Declares five lock categories: apps, images, videos, web images, audio.
 */
package app.model;

public enum LockCategory {
	LOCK_APP,
	LOCK_IMAGE,
	LOCK_VIDEO,
	LOCK_WEB_IMAGE,
	LOCK_AUDIO;
}
