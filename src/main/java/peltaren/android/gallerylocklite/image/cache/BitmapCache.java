/*
 * Declares the contract for bitmap loaders. Each load method takes a record id and a listener
 * through which results are reported. Thumbnail loads also take a target width, and full-image
 * loads take a scale denominator.
 */
package peltaren.android.gallerylocklite.image.cache;

public abstract class BitmapCache {

	public static final int LOAD_TYPE_LOCK_THUNBMAIL_IMAGE_TYPE = 1;
	public static final int LOAD_TYPE_LOCK_THUNBMAIL_VIDEO_TYPE = 2;
	public static final int LOAD_TYPE_LOCK_ORIGINAL_IMAGE_TYPE = 3;

	/**
	 * Camera codes start at 11, so they stay apart from the lock codes 1 to 3.
	 */
	public static final int LOAD_TYPE_CAMERA_THUNBMAIL_IMAGE_TYPE = 11;
	public static final int LOAD_TYPE_CAMERA_THUNBMAIL_VIDEO_TYPE = 12;
	public static final int LOAD_TYPE_CAMERA_ORIGINAL_IMAGE_TYPE = 13;
	
	protected boolean isProcessClean = false;
	
	public abstract void clearTaskQueue();
	
	public abstract void loadLockThumbnailBitmap(long id, String path, int width, OnLoadCameraRollBitmapListener listener);

	public abstract void loadLockImageBitmap(long id, String path, int denominatorScale, OnLoadCameraRollBitmapListener listener);

	public abstract void loadImageThumbnailBitmap(long id, int width, OnLoadCameraRollBitmapListener listener);

	public abstract void loadVideoThumbnailBitmap(long id, int width, OnLoadCameraRollBitmapListener listener);

	public abstract void loadImageBitmap(long id, String path, int denominatorScale, OnLoadCameraRollBitmapListener listener);

}
