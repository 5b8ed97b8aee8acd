package peltaren.android.common.market.drm.ozstore;

/**
 * Result codes of executeArm. Only ARM_AUTH_SUCCESS (1) means success. OzArmServiceConnection maps
 * each error code to the matching message below.
 */
public interface OzStoreARMConstants
{
	/** 사용권한 확인 성공 */
	public static final int ARM_AUTH_SUCCESS = 1;
	// 사용권한 에러코드 종류
	/** 권한 에러. 다시 설치 필요. */
	public static final int PERMISSION_ERROR = -268435452;
	/** 사용권한 에러. 다시 가입 후 이용필요. */
	public static final int OZSTORE_PERMISSION_ERROR = -268435446;
	/** 권한 에러. 다시 설치 필요. */
	public static final int USE_PERMISSION_ERROR = -268435436;
	/** 권한 에러. 다시 시도 필요. */
	public static final int INVALID_PERMISSION_ERROR = -268435448;
	/** 어플리케이션 사용권한 미등록 */
	public static final int APP_USE_PREMISSION_ERROR = -268435443;
	/** 어플리케이션 사용권한 확인 불가 */
	public static final int INVALID_APP_PERMISSION_ERROR = -268435438;
	/** 사용권한을 확인할 수 없습니다. 다시 시도해 주세요. */
	public static final int NOT_FOUND_PREMISSION_ERROR = -268435442;
	/** 단말 사용권한 확인 불가 */
	public static final int PHONE_PERMISSION_ERROR = -268435439;
	/** 존재하지 않는 구매이력 */
	public static final int BUY_HISTORY_ERROR = -268435447;
	/** 네트워크 에러 */
	public static final int NETWORK_ERROR = -268435437;
	/** 확인 시간을 초과하였습니다.\n다시 시도해주세요. */
	public static final int TIMEOUT_ERROR = -268435444;

	//에러 메시지
	public static final String PERMISSION_ERROR_MSG = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자 > 어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요.";
	/**
	 * Same text as PERMISSION_ERROR_MSG except for the final period.
	 */
	public static final String USE_PERMISSION_ERROR_MSG = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자 > 어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요";
	public static final String INVALID_PERMISSION_ERROR_MSG = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.";
	public static final String OZSTORE_PERMISSION_ERROR_MSG = "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요.";
	public static final String APP_USE_PREMISSION_ERROR_MSG = "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요.";
	public static final String INVALID_APP_PERMISSION_ERROR_MSG = "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요.";
	public static final String NOT_FOUND_PREMISSION_ERROR_MSG = "사용권한을 확인할 수 없습니다. 다시 시도해 주세요.";
	public static final String PHONE_PERMISSION_ERROR_MSG = "단말의 사용권한을 확인할 수 없습니다.";
	/** 구매이력 확인 실패 */
	public static final String BUY_HISTORY_ERROR_MSG = "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요.";
	/** 서비스 연결 에러 */
	public static final String NETWORK_ERROR_MSG = "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 \t잠시 후 다시 시도해주세요.";
	/** 확인 시간을 초과 */
	public static final String TIMEOUT_ERROR_MSG = "사용권한 확인 시간을 초과하였습니다.다시 시도해주세요.";

	/** OZ스토어 예외 메시지 */
	public static final String UNKNOWN_ERROR_MSG = "예상치 못한 오류입니다. 다시 시도해 주세요.";
	/**
	 * Shown by OzStoreARM when bindService returns false, not by processAuthError.
	 */
	public static final String ARM_NOT_BIND_MSG = "OZ-Store ARM(라이센스)과 연결이 되지 않습니다. 다시 시도해 주세요.";
}
