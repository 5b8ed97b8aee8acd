package peltaren.android.gallerylocklite.resource.preference;

/**
 * Event를 위한 Preference 값 정의
 */
public interface EventPreferencesConstants {
	// 설정정보를 저장하는 SharedPreference 이름 정의
	public static final String PREF_NAME = "safe_gallery_event";
}
