/*
 * Integer sort-type codes for three kinds of lists: locked apps, locked media and camera-roll
 * image folders. Each group restarts at 0, so a code has meaning only next to the list it sorts.
 * In every group an even code sorts ascending, and the next odd code sorts the same key
 * descending.
 */
package peltaren.android.common.contents.sort;

public interface Sorter {
	/**
	 * LockApp Sort Type
	 */
	public static final int LOCK_APP_NAME_ASC_SORT = 0;
	public static final int LOCK_APP_NAME_DESC_SORT = 1;
	public static final int LOCK_APP_REG_ASC_SORT = 2;
	public static final int LOCK_APP_REG_DESC_SORT = 3;

	/**
	 * LockMedia sort type
	 */
	public static final int LOCK_MEDIA_NAME_ASC_SORT = 0;
	/**
	 * Codes 0 and 1 repeat the app codes, so a media code of 1 and an app code of 1 both mean name
	 * descending.
	 */
	public static final int LOCK_MEDIA_NAME_DESC_SORT = 1;
	public static final int LOCK_MEDIA_SIZE_ASC_SORT = 2;
	public static final int LOCK_MEDIA_SIZE_DESC_SORT = 3;
	public static final int LOCK_MEDIA_REG_ASC_SORT = 4;
	public static final int LOCK_MEDIA_REG_DESC_SORT = 5;

	/**
	 * CameraRollImageFolder sort type
	 */
	public static final int CAMERA_ROLL_IMAGE_FOLDER_NAME_ASC = 0;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_NAME_DESC = 1;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_COUNT_ASC = 2;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_COUNT_DESC = 3;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_ID_ASC = 4;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_ID_DESC = 5;
}
