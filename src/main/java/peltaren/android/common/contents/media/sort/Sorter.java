/*
 * Sort-order codes for camera roll folders, locked media and locked apps, given as ascending and
 * descending pairs.
 */
package peltaren.android.common.contents.media.sort;

public interface Sorter {

	/**
	 * Each group numbers its orders from zero, so equal values recur across groups; a code has
	 * meaning only within the group it is used with.
	 */
	public static final int CAMERA_ROLL_IMAGE_FOLDER_NAME_ASC = 0;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_NAME_DESC = 1;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_COUNT_ASC = 2;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_COUNT_DESC = 3;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_ID_ASC = 4;
	public static final int CAMERA_ROLL_IMAGE_FOLDER_ID_DESC = 5;
	
	/* Lock Image and Video sort define */
	public static final int LOCK_MEDIA_NAME_ASC_SORT = 0;
	public static final int LOCK_MEDIA_NAME_DESC_SORT = 1;
	public static final int LOCK_MEDIA_SIZE_ASC_SORT = 2;
    public static final int LOCK_MEDIA_SIZE_DESC_SORT = 3;
    public static final int LOCK_MEDIA_REG_ASC_SORT = 4;
    public static final int LOCK_MEDIA_REG_DESC_SORT = 5;
	
	/* Lock APP Sort */
	public static final int LOCK_APP_NAME_ASC_SORT = 0;
	public static final int LOCK_APP_NAME_DESC_SORT = 1;
	public static final int LOCK_APP_REG_ASC_SORT = 2;
	public static final int LOCK_APP_REG_DESC_SORT = 3;
}
