package peltaren.android.gallerylocklite.app;

/**
 * Hanlder 메시지 처리 상수 인터페이스
 *
 */
public interface HandlerMessageConstants {

	/** 광고 배너 갱신 요청 */
	public static final int HANDLER_MSG_REQUEST_AD_BANNER = 0x00000001;

	/** Wallpaper background 이미지 가져오기 */
	public static final int HANDLER_MSG_GET_WALLPAPER_BACKGROUND = 0x00000002;

	/** 데이터 새로고침 요청 */
	public static final int WHAT_LIST_REFRESH = 0x00110001;
	/** 데이터 새로고침 완료 */
	public static final int WHAT_LIST_REFRESH_COMPLETED = 0x00110002;
	/** 데이터가 존재하지 않음 */
	public static final int WHAT_LIST_REFRESH_EMPTY_DATA = 0x00110003;
	/** 데이터 새로고침 실패 */
	public static final int WHAT_LIST_REFRESH_FAILED = 0x00110009;

	/** Toast 메시지 Hide 처리 */
	public static final int WHAT_TOAST_HIDE = 0x00110101;
	
	/* 온라인 작업 시작 */
	public static final int WHAT_API_PROCESS_START = 0x00110201;
	/* 온라인 작업 완료 */
	public static final int WHAT_API_PROCESS_COMPLETED = 0x00110202;
	/* 온라인 작업 실패 */
	public static final int WHAT_API_PROCESS_FAIL = 0x00110203;
}
