package peltaren.android.gallerylocklite.resource.preference;

/**
 * Vendor(Embedded) ID들의 정보를 저장하기 위한 Preference 값 정의
 */
public interface AdPreferencesConstants {

	// 설정정보를 저장하는 SharedPreference 이름 정의
	public static final String PREF_NAME = "safe_gallery_ad";
	
	// Admob Ad ID 구분자 및 저장 키
	public static final String PREF_AD_ID_SEP = ",";
	
	public static final String PREF_AD_ADMOB_BANNER_AD_IDS = "preferences.ad.admob.banner.ad.ids";
	public static final String PREF_AD_ADMOB_INTERSTITIAL_AD_IDS = "preferences.ad.admob.interstitial.ad.ids";
	public static final String PREF_AD_ADMOB_BANNER_300_250_AD_IDS = "preferences.ad.admob.banner.300x250.ad.ids";

}
