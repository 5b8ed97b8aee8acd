/*
 * Key strings for settings kept in the app's default shared preferences; PreferencesManager reads
 * and writes values under these keys through typed getters and setters.
 */
package peltaren.android.gallerylocklite.resource.preference;

/**
 * Keys in the default shared preferences. Several of these strings are likely also referenced from
 * the preference XML, so a value must not change on its own here. The PREF_ prefix and the
 * "lanunch" spelling are part of the stored names, and correcting them would lose saved values.
 */
public interface PreferencesConstants {

	final String PREF_ISSHOWING_MARKET_RATE_DIALOG		= "preferences.isshowing.market.rate.dialog";
	final String PREF_WEB_IMAGE_LOCK_URL				= "preferences.web.image.lock.url";
	final String PREF_CATEGORY_APP_LOCK					= "preferences.category.app.lock";
	final String PREF_CATEGORY_LOCK						= "preferences.category.lock";
	final String PREF_CATEGORY_ETC						= "preferences.category.etc";
	final String PREF_FIRST_EXECUTE 					= "preferences.first.execute";
	final String PREF_IS_LANGUAGE_KO					= "preferences.is.language.ko";
	
	final String PREF_APP_VERSION						= "preferences.app.version";
	
	final String PREF_PASSWD 							= "preferences.gallerylock.passwd";
	final String PREF_PASSWD_HINT 						= "preferences.gallerylock.passwd.hint";
	/**
	 * When this flag is true, PreferencesManager.getAuthType reports PATTERN whatever
	 * PREF_AUTH_TYPE holds.
	 */
	final String PREF_PASSWD_USE_PATTERN				= "preferences.passwd.use.pattern";
	/**
	 * The stored key ends in "qa", not "qna".
	 */
	final String PREF_PASSWD_QNA 						= "preferences.gallerylock.passwd.qa";
	final String PREF_PATTERN_PASSWD 					= "preferences.gallerylock.pattern.passwd";
	
	final String PREF_AUTH_VIBRATE						= "preferences.auth.vibrate";
	/**
	 * Holds one of the AppConstants AUTH_TYPE_ int codes, not the enum name.
	 */
	final String PREF_AUTH_TYPE							= "preferences.auth.type";
	final String PREF_AUTH_VIEW_BG						= "preferences.auth.view.bg";
	final String PREF_AUTH_VIEW_PATTERN					= "preferences.auth.view.pattern";
	final String PREF_AUTH_FINGERPRINT					= "preferences.auth.fingerprint";
	
	/**
	 * The stored keys say "app.folder" and "app.media" although the constants say LOCK; keys and
	 * constant names do not match word for word.
	 */
	final String PREF_SORT_TYPE_LOCK_FOLDER				= "preferences.sort.type.app.folder";
	final String PREF_SORT_TYPE_LOCK_MEDIA				= "preferences.sort.type.app.media";
	final String PREF_SORT_TYPE_CAMERA_ROLL_FOLDER		= "preferences.sort.type.camera.roll.folder";
	final String PREF_SORT_TYPE_AUDIO_FOLDER			= "preferences.sort.type.audio.folder";
	
	final String PREF_CHANGE_PASSWD  					= "preferences.change.passwd";
	final String PREF_APP_ICON_HIDE  					= "preferences.app.icon.hide";
	final String PREF_HIDE_LOCK_FOLDER_THUMBNAIL		= "preferences.hide.lock.folder.thumbnail";
	final String PREF_NOT_SHOW_HIDE_APP_NOTICE			= "preferences.not.show.hide.app.notice";
	
	/**
	 * A key must always be read with the type it was written with: reading a String entry with
	 * getInt, for example, throws ClassCastException. This key, the slide delay, the max zoom and
	 * the passcode digit count are all kept as strings.
	 */
	final String PREF_QUICK_LAUNCH_NUMBER 	 			= "preferences.quick.lanunch.number";
	final String PREF_ISHIDE_LOCKED_MEDIA_GUIDE			= "preferences.lock.media.guide.hide";
	/**
	 * Slide delay and max zoom hold decimal text that PreferencesManager parses with
	 * Integer.parseInt, so non-numeric text here makes those getters throw NumberFormatException.
	 */
	final String PREF_SLIDE_SHOW_DELAY 	 				= "preferences.slide.delay";
	final String PREF_IMAGE_VIEWER_MAX_ZOOM	 			= "preferences.imageviewer.max.zoom";
	final String PREF_ISFIT_SMALL_IMAGE	 				= "preferences.isfit.small.image";
	
	final String PREF_LOCK_TYPE 						= "preferences.lock.type";
	final String PREF_LOCK_MEDIA_SCAN					= "preferences.lock.media.scan";
	
	final String PREF_ETC_USAGE	 						= "preferences.etc.usage";
	final String PREF_ETC_APP_INFO 						= "preferences.etc.app.info";
	final String PREF_ETC_RECOMMEND_FRIEND 				= "preferences.etc.recommend.friend";
	final String PREF_ETC_FEEDBACK 						= "preferences.etc.feedback";
	final String PREF_ETC_OTHER_APPS 					= "preferences.etc.other.apps";
	final String PREF_ETC_TRANSLATE 					= "preferences.etc.translate";
	/**
	 * The key text is "etc.ads.free" although the constant says REMOVE_ADS.
	 */
	final String PREF_ETC_REMOVE_ADS 					= "preferences.etc.ads.free";
	
	final String PREF_LOCK_VIEW_EDIT 					= "preferences.lock.view.edit";
	final String PREF_PASSWD_QUESTION					= "preferences.passwd.question";
	final String PREF_PASSWD_ANSWER						= "preferences.passwd.answer";
	final String PREF_AUTH_PASSWD_DIGIT					= "preferences.auth.passwd.digit";
	/**
	 * These two scale keys hold ints, read with -2 as the fallback.
	 */
	final String PREF_PASSWD_BUTTON_SCALE				= "preferences.auth.passwd.button.scale";
	final String PREF_PASSWD_INPUT_NUMBER_VIEW_SCALE	= "preferences.auth.passwd.input.view.scale";
	final String PREF_PASSWD_RANDOM_PLACEMENT			= "preferences.auth.passwd.random.placement";
	final String PREF_HIDE_PATTERN_PATH					= "preferences.hide.pattern.path";
	
}
