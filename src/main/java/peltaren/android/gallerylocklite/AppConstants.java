/*
 * Shared app-wide values: identifiers, sizes, limits, message codes and category enums. Because
 * these are interface members, the fields are implicitly public static final and the nested enums
 * implicitly static, so any implementer can read them without qualification.
 */
package peltaren.android.gallerylocklite;

public interface AppConstants {
	String FILE_PROVIDER_AUTHORITIES = "peltaren.android.gallerylocklite.fileprovider";

	String LOG_TAG = "safe_gallery";
	String BLACK_BACKGROUND = "black";
	String PASSWD_INPUT_STR = "*";
	String CHANNEL_ID_APP = "app";
	String CHANNEL_ID_PROMOTION = "promotion";
	int PATTERN_VIEW_HEIGHT_FREE = 270;
	int PATTERN_VIEW_HEIGHT_PAID = 300;
	int PASSWD_MAX_COUNT = 24;
	int AUTH_FAIL_LIMIT = 5;
	int AUTH_VIBRATOR_DELAY = 30;
	int DEFAULT_PASSWD_DIGIT = 4;

	/**
	 * These codes are not the AUTH_TYPE ordinals below: there PATTERN is 1 and TEXT_PASSWORD is 2,
	 * while here the text password takes 2 and the pattern takes 10.
	 */
	int AUTH_TYPE_PASSWORD = 1;
	int AUTH_TYPE_TEXT_PASSWORD = 2;
	int AUTH_TYPE_PATTERN = 10;

	/**
	 * The values 1 to 4 equal the ordinals of LOCK_IMAGE through LOCK_AUDIO in LockContentType,
	 * where LOCK_APP takes 0.
	 */
	int IMAGE_TYPE = 1;
	int VIDEO_TYPE = 2;
	int WEB_IMAGE_TYPE = 3;
	int AUDIO_TYPE = 4;

	long COMMENT_REGISTER_TIME = 86400000;
	/**
	 * Six consecutive codes, kept apart from the 2610 to 2613 group below.
	 */
	int MSG_SERVICE_START = 421990448;
	int MSG_SERVICE_STOP = 421990449;
	int MSG_SERVICE_PROGRESS = 421990450;
	int MSG_SERVICE_PROGRESS_END = 421990451;
	int MSG_SERVICE_COMPLETE = 421990452;
	int MSG_SERVICE_ERROR = 421990453;

	int MSG_SHOW_APP_UPDATE_DIALOG = 2610;
	int MSG_VIEW_REFRESH = 2611;
	int MSG_SHOW_SELECT_DIALOG_ADS_FREE = 2612;
	int MSG_SHOW_REMAIN_ADS_FREE = 2613;

	enum SEARCH_TYPE {
		FOLDER, MEDIA
	}

	enum LockContentType {
		LOCK_APP, LOCK_IMAGE, LOCK_VIDEO, LOCK_WEB_IMAGE, LOCK_AUDIO
	}

	enum CONTENTS_TYPE {
		IMAGE, MOVIE
	}

	enum AUTH_TYPE {
		PASSWORD, PATTERN, TEXT_PASSWORD
	}

	enum ACTIVITY_INTENT_TYPE {
		HOME, MAIN, MAIN_AUTH, AUTH, AUTH_VIEW_EDIT, PREFREENCE, SETTINGS, INTENT_EXTERNAL_GALLERY, WEB_IMAGE_LOCK
	}

	/**
	 * <PRE>
	 * Description : 그리드 뷰 형태
	 * </PRE>
	 */
	enum GridViewType {
		VIEWTYPE_VIEW
		, VIEWTYPE_FOLDER_SELECT
		, VIEWTYPE_FOLDER_SELECT_SINGLE
		, VIEWTYPE_MEDIA_SELECT
		, VIEWTYPE_MEDIA_SELECT_SINGLE
		, VIEWTYPE_FOLDER_SELECT_AUDIO
		, VIEWTYPE_FOLDER_SELECT_SINGLE_AUDIO
		, VIEWTYPE_MEDIA_SELECT_AUDIO
		, VIEWTYPE_MEDIA_SELECT_SINGLE_AUDIO
		, VIEWTYPE_LOCK
		, VIEWTYPE_UNLOCK
		, VIEWTYPE_MOVE
		, VIEWTYPE_DELETE
		, VIEWTYPE_RENAME
		, VIEWTYPE_LOCK_MEDIA_EXPORT
	}

	enum MainViewpagerType {
		   AUDIO
	     , CAMERA_ROLL
	     , LOCKED_IMAGE
	     , LOCKED_VIDEO
	     , LOCKED_WEB_IMAGE
	     , LOCKED_AUDIO
	}
}
