/*
 * String keys for bundle extras and intent actions, plus integer request and result codes, all
 * implicitly public static final interface fields. Senders and receivers match on the string or
 * number itself, so changing a value breaks every exchange whose side still uses the old one.
 */
package peltaren.android.gallerylocklite;

public interface IntentConstants {
	int INTENT_RESULT_SHOW_TOAST = 16777217;
	
	/**
	 * The two request codes must stay distinct, or results from the two viewers could not be told
	 * apart.
	 */
	int INTENT_REQ_CAMERA_ROLL_PHOTO_VIEWER = 1;
	int INTENT_REQ_LOCK_PHOTO_VIEWER = 2;
	
	/**
	 * These two keys use an intent.bndl prefix, unlike the gallery_lock prefix of the others.
	 */
	String INTENT_BNDL_NM_TOAST_MSG = "intent.bndl.toast.msg";
	String INTENT_BNDL_NM_TOAST_TYPE = "intent.bndl.toast.type";
	
	/**
	 * Every key here is a distinct string; two constants with the same value would overwrite each
	 * other when put into one Bundle.
	 */
	String BUNDLE_MEDIA_INDEX = "gallery_lock.media.index";
	String BUNDLE_MEDIA_FOLD_INDEX = "gallery_lock.media.fold.index";
	String BUNDLE_LOCK_MEDIA_INDEX = "gallery_lock.lock.media.index";
	String BUNDLE_LOCK_MEDIA_SEARCH_TYPE = "gallery_lock.lock.media.search.type";
	String BUNDLE_LOCK_MEDIA_SEARCH_FOLD_NO = "gallery_lock.lock.media.search.fold.no";
	String BUNDLE_PHOTO_LOCK_FOLDER_NO = "gallery_lock.photo.lock.folder.no";
	String BUNDLE_VIDEO_LOCK_FOLDER_NO = "gallery_lock.video.lock.folder.no";
	String BUNDLE_LOCK_IMAGE_FOLDER_NO = "gallery_lock.lock.image.folder.no";
	String BUNDLE_LOCK_VIDEO_FOLDER_NO = "gallery_lock.lock.video.folder.no";
	String BUNDLE_LOCK_WEB_IMAGE_FOLDER_NO = "gallery_lock.lock.web.image.folder.no";
	String BUNDLE_LOCK_MEDIA_FOLD_NO = "gallery_lock.lock.media.fold.no";
	String BUNDLE_CAMERA_ROLL_FOLDER_NO = "gallery_lock.camera.roll.folder.no";
	String BUNDLE_IMPORT_FILE_PATH = "gallery_lock.import.file.path";
	String BUNDLE_EXPORT_SAVE_PATH = "gallery_lock.export.save.path";
	String BUNDLE_PROMOTION_INFO = "gallery_lock.promotion.info";
	
	/**
	 * The value reads camera.data.changed rather than following the constant's name, so a filter
	 * written with the literal string must use this value.
	 */
	String ACTION_VIEW_DATA_CHANGED = "gallery_lock.action.camera.data.changed";
	String ACTION_PRESSED_BACK_BUTTON = "gallery_lock.action.pressed.back.button";
	String ACTION_SCAN_NOT_REGISTER_LOCK_MEDIA = "gallery_lock.action.scan.not.register.lock.media";
	String ACTION_RECOVERY_NOT_REGISTER_LOCK_MEDIA_CANCEL = "gallery_lock.action.recovery.not.register.lock.media.cancel";
	String ACTION_APP_AUTH = "gallery_lock.action.app.auth";
	String ACTION_CHANGE_STATUS_ADS_FREE = "gallery_lock.action.change.status.ads.free";
	String ACTION_CHANGE_CAMERA_GRID_POSITION = "gallery_lock.action.change.camera.grid.position";
    String ACTION_CHANGE_LOCK_GRID_POSITION = "gallery_lock.action.change.lock.grid.position";
    String ACTION_SHOW_NOTIFICATION_PROMOTION = "gallery_lock.action.show.notification.promotion";
}
