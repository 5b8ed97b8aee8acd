/*
 * Declares two entry kinds, a folder or a media entry.
 */
package app.model;

public enum EntryType {
	FOLDER,
	MEDIA;
}
