package peltaren.android.common.api;

/**
 * API 선언에 사용되는 상수들을 선언한다. 
 * @see ApiInfo
 */
public interface ApiConstants {
	
	/**
	 * API 태그의 대상(target) 속성 이름
	 */
	String TARGET_API_INIT_KEY = "target";

	/**
	 * API의 이름
	 */
	String NAME_API_INIT_KEY = "name";

	/**
	 * API의 버전 정보
	 */
	String VERSION_API_INIT_KEY = "version";

	/**
	 * API 태그 이름 
	 */
	String API_TAR_NAME = "api";

	/**
	 * API 키 설정 태그 이름
	 */
	String KEY_TAR_NAME = "key";
}
