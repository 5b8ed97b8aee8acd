package peltaren.android.gallerylocklite.resource.preference;

/**
 * 광고 프리퍼런스 정의 변수
 * 
 */
public interface AdsPreferencesConstants {
	/**
	 * SharedPreferences file name; renaming it orphans all stored ad values.
	 */
	public static final String PREF_NAME = "safe_gallery_ads";

	/**
	 * Keys are stored in users' preference files; changing a string resets that value to its
	 * default.
	 */
	public static final String PREF_APP_INFO_SEQ_BANNER_VIEW = "preferences.app_info.seq.banner.view";
	public static final String PREF_APP_INFO_SEQ_BANNER_MEDIUM_VIEW = "preferences.app_info.seq.banner.medium.view";
	public static final String PREF_APP_INFO_SEQ_INTERSTITIAL_VIEW = "preferences.app_info.seq.interstitial.view";
	public static final String PREF_APP_INFO_SEQ_INTERSTITIAL_MAIN_VIEW = "preferences.app_info.seq.interstitial.main.view";
	public static final String PREF_APP_INFO_SEQ_KIND_BANNER_VIEW = "preferences.app_info.seq.kind.banner.view";
	public static final String PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_VIEW = "preferences.app_info.seq.kind.banner.medium.view";
	public static final String PREF_APP_INFO_SEQ_KIND_BANNER_MEDIUM_SECOND_VIEW = "preferences.app_info.seq.kind.banner.medium.second.view";
	
	
	/**
	 * The constant name says VIEWER but the stored key ends in "view". Keep the key string
	 * unchanged so existing data is still read.
	 */
	public static final String PREF_APP_INFO_FREQ_INTERSTITIAL_VIEWER = "preferences.app_info.freq.interstitial.view";
	public static final String PREF_APP_INFO_FREQ_INTERSTITIAL_MAIN_VIEW = "preferences.app_info.freq.interstitial.main.view";
	
	/**
	 * Stored as an absolute epoch time in milliseconds, not a duration.
	 */
	public static final String PREF_ADS_FREE_USE_LIMIT_TIME = "preferences.ads.free.use.limit.time";
	
	/**
	 * reward ads 호출시 confirm 메시지 표시여부
	 */
	public static final String PREF_ADS_SHOW_REWARD_ADS_CONFIRM_MSG = "preferences.ads.show.reward.ads.confirm.msg";
	
	/**
	 * reward ads 호출시 사용제한 관련 policy 메시지 표시여부
	 */
	public static final String PREF_ADS_SHOW_REWARD_ADS_POLICY_MSG = "preferences.ads.show.reward.ads.policy.msg";
	
	/**
	 * reward ads 광고 시청 후 시간 연장 처리 후 광고 제거 기능 사용시간 alert 메시지 표시 루틴 동작 여부
	 */
	public static final String PREF_ADS_SHOW_AD_FREE_USE_REMAIN_DIALOG = "preferences.ads.show.ad.free.use.remain.dialog";
	
	/**
	 * reward ads 광고 시청 후 시간 연장 처리 후 광고 제거 기능 사용시간 alert 메시지 재표시 여부
	 */
	public static final String PREF_ADS_DONT_SHOW_AD_FREE_USE_REMAIN_DIALOG = "preferences.ads.dont.show.ad.free.use.remain.dialog";
}
