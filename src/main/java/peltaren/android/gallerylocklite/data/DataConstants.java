/*
 * Shared folder names and file-name suffixes for locked media; the values carry no separators, so
 * callers append them to a path or base name themselves.
 */
package peltaren.android.gallerylocklite.data;

public interface DataConstants {
	public final static String SAFE_GALLERY_FOLDER_NAME = "SafeGallery";

	public final static String PICTURES_FOLDER_NAME = "Pictures";
	public final static String AUDIOS_FOLDER_NAME = "Audios";
	public final static String MOVIES_FOLDER_NAME = "Movies";
	public final static String NEW_FOLDER_SAFE_GALLERY_NAME = "SafeGallery";
	
	/**
	 * Each suffix begins with a dot, so it can be concatenated directly onto a base file name; the
	 * value of LOCK_MEDIA_THUM_EXT is repeated in MediaLockMigrationHandler.
	 */
	public final static String LOCK_MEDIA_THUM_EXT = ".slt";
	public final static String LOCK_IMAGE_MEDIA_FILE_EXT = ".slm";
	public final static String LOCK_VIDEO_MEDIA_FILE_EXT = ".slv";
	public final static String LOCK_AUDIO_MEDIA_FILE_EXT = ".sla";
	// 웹이미지 다운로드
	public final static String LOCK_WEB_IMAGE_MEDIA_FILE_EXT = ".slw";

}
