/*
 * Names the SharedPreferences file and the keys for app info values: stored JSON, latest version
 * code, the update-notice ignore flag, promotion number, ads-free state, whether the ads-free and
 * review dialogs were already shown, and the config JSON with its fetch date.
 */
package peltaren.android.gallerylocklite.resource.preference;

/**
 * AppInfo프리퍼런스 정의 변수
 * 
 */
public interface AppInfoPreferencesConstants {

	/**
	 * This name differs from the ads preferences file name, so these keys live in a separate
	 * store.
	 */
	public static final String PREF_NAME = "smart_lock_app_info";
	
	public static final String PREF_APP_INFO_JSON = "preferences.app_info.json";
	public static final String PREF_APP_INFO_LATEST_VERSION_CODE = "preferences.app_info.latest.version.code";
	public static final String PREF_APP_INFO_UPDATE_NOTICE_IGNORE = "preferences.app_info.update.notice.ignore";
	public static final String PREF_APP_INFO_PROMOTION_NO = "preferences.app_info.promotion.no";
	public static final String PREF_APP_INFO_ADS_FREE = "preferences.app_info.ads.free";
	public static final String PREF_APP_INFO_ADS_FREE_SELECT_DIALOG_ALREADY_SHOW = "preferences.app_info.ads.free.select.dialog.already.show";
	public static final String PREF_APP_INFO_MARKET_REVIEW_REGISTER_DIALOG_SHOWN  ="preferences.app_info.market.review.register.dialog.shown";
	public static final String PREF_APP_INFO_CONFIG_JSON = "preferences.app_info.config.json";
	
	public static final String PREF_APP_INFO_CONFIG_FETCH_DATE = "preferences.app_info.config.fetch.date";
	
}
