package peltaren.android.common.market.drm;

/**
 *
 * 각 마켓을 통해 구매후 해당 마켓을 통해서만 구동되는 구매 어플리케이션인 경우 각 마켓별 DRM인증을 처리하기 위해 사용된다.
 *
 */
public interface DrmConstants {
	// ====================================================================================== //
	//  FOR DRM Constants
	// ====================================================================================== //

	// DRM 타입
	public final static int DRM_TYPE_FREE = 0;
	/**
	 * These values are compared in DrmManager.runDrmAuth; only DRM_TYPE_GOOGLE_MARKET starts a
	 * check there.
	 */
	public final static int DRM_TYPE_GOOGLE_MARKET = 1;
	public final static int DRM_TYPE_TSTORE = 2;
	public final static int DRM_TYPE_OLLEHSTORE = 3;
	public final static int DRM_TYPE_OZSTORE = 4;

	/**
	 * DrmManager persists only whether authCode equals DRM_AUTH, so any other code is restored as
	 * DRM_NOT_AUTH.
	 */
	public final static int DRM_AUTH = 1;				// 인증 성공
	public final static int DRM_NOT_AUTH = 0;			// 인증 실패 (권한 없음)
	
}
