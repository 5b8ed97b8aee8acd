package peltaren.android.common.market.drm.tstore;

/**
 * TStore ARM 관련 상수 
 */
public interface TStoreARMConstants
{
	/** armManager : 에러코드 */
	// 서버 연결 실패
	public static final int SERVER_NOT_CONNECTED = -268435452;
	// 일시적 장애로 인한 요청 실패
	public static final int TEMPORARY_DISABILITY_ERROR = -268435448;
	// ARM 엔진 라이브러리 에러
	public static final int ARM_LIBRARY_ERROR = -268435436;
	// 상품 구매 내역 조회 에러
	public static final int BUY_HISTORY_ERROR = -268435447;
	// TSTORE 앱 미가입 사용자(회원 가입되지 않은 사용자)
	public static final int NOT_REGISTER_MEMBER_ERROR = -268435446;
	// AID 미등록
	public static final int NOT_REGISTER_APP_ERROR = -268435443;
	// 라이선스 정보 조회 에러(MDN 값을 읽어오지 못한 경우)
	public static final int NOT_FOUND_MDN_ERROR = -268435439;
	// 수신 데이터 오류
	public static final int INCORRECT_DATA_ERROR = -268435442;
	//잘못된 ApplicationID
	public static final int INCORRECT_APPID_ERROR = -268435438;
	//Tstore 앱으로부터 TCP 페이로드 수신 타임 아웃
	public static final int TIMEOUT_ERROR = -268435444;
	
	/** armManager : 네트워크 관련 상수 */
	// 네트워크 사용 불가 에러
	public static final int NETWORK_DISABLE_ERROR = -268435437;
	
	/** armManager : 상태 관련 상수  */
	// 정상 인증
	public static final int ARM_AUTH_SUCCESS = 1;
	
	/** 에러 메시지 - 클라이언트 작성 분 */
	// 서버 접속 실패, 일시적 장애, 타임아웃, 수신 데이터 오류 에러
	public static final String TEMPORARY_DISABILITY_ERROR_MSG = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";

	/**
	 * Shown for BUY_HISTORY_ERROR. Like the other messages, it uses \n to break lines in the
	 * dialog.
	 */
	public static final String BUY_HISTORY_ERROR_MSG = "상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
	// 잘못된 ApplicationID
	public static final String INCORRECT_APPID_ERROR_MSG = "어플리케이션의 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
	// Tstore 미가입 단말
	public static final String NOT_REGISTER_MEMBER_ERROR_MSG = "Tstore 미가입된 단말입니다.\n가입 후 이용을 해주시기 바랍니다.";
	// AID 미등록
	public static final String NOT_REGISTER_APP_ERROR_MSG = "어플리케이션의 라이선스 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
	// 라이선스 정보 조회 에러(MDN 값을 읽어오지 못한 경우)
	public static final String NOT_FOUND_MDN_ERROR_MSG = "핸드폰 번호를 확인할 수 없습니다.\nUSIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.";
	
	/**
	 * The single %d receives the unrecognized int result code, so code 7 ends the message with
	 * "코드:7". Any edit must keep exactly one integer placeholder, or String.format in both error
	 * handlers will fail or drop the code.
	 */
	public static final String ARM_UNKNOWN_ERROR_MSG = "Tstore ARM에서 알 수 없는 오류 발생.\n자세한 사항은 고객센터로 문의 바랍니다.\n코드:%d";
	// 이동 통신 데이터 3G, WIFI 서비스 Off
	public static final String NETWORK_DISABLE_ERROR_MSG = "핸드폰에서 데이타통싞(3G, WIFI)이 되고 있지 않습니다.\n핸드폰의 데이터 통싞 설정부분을 확인 후 재 실행을 해 주십시요.";
	// Tstore 전용 Program 라이브러리 설치여부 체크 에러
	public static final String ARM_LIBRARY_ERROR_MSG = "Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.";
	
}
