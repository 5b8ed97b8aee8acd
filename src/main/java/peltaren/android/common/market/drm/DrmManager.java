package peltaren.android.common.market.drm;

import android.app.Activity;
import android.content.SharedPreferences;

import peltaren.android.common.market.drm.lvl.GoogleLvL;

/**
 *
 * 각 마켓을 통해 구매후 해당 마켓을 통해서만 구동되는 구매 어플리케이션인 경우 각 마켓별 DRM인증을 담당하는 매니저 클래스
 *
 */
public class DrmManager implements DrmConstants {
	/**
	 * Only one instance exists per process; later createManager calls return it and ignore their
	 * activity and drmType arguments.
	 */
	private static DrmManager manager = null;

	// DRM Preference KEY
	private String DRM_SHARED_PREFERENCES_KEY = "drm_preferences";
	protected final String DRM_AUTH_VALUE = "drm_auth_value";

	// DRM auth state
	private Activity activity = null;
	private int drmType = DRM_TYPE_FREE;			// DRM 인증 구분
	private int authCode = DRM_NOT_AUTH;
	private int authDetailCode = -1;

	// Google Lvl State
	private GoogleLvL lvl = null;
	
	/** 생성자 에서 DRM에 대한 초기 상태 확인 */
	private DrmManager(Activity activity, final int drmType) {
		this.activity = activity;

		// DRM 초기화
		initial(drmType);
	}

	public static DrmManager createManager(Activity activity, final int drmType) {
		if (manager == null) {
			manager = new DrmManager(activity, drmType);
		}
		return manager;
	}

	/**
	 * Returns null until createManager has run; LvlLicenseCheckerCallback calls this and would
	 * fail in that case.
	 */
	public static DrmManager getManager() {
		return manager;
	}

	/** DRM 관련 초기화 및 기존 인증 여부 확인 */
	private void initial(final int drmType) {
		// DRM 구분 저장
		this.drmType = drmType;

		// 기존에 구글 마켓 DRM 인증 여부 캐시에서 확인
		if (activity.getSharedPreferences(DRM_SHARED_PREFERENCES_KEY, 0).getBoolean(DRM_AUTH_VALUE, false)) {
			// A success stored by setAuthCode is reused at start, so the app counts as authorized
			// before any new market check runs.
			authCode = DRM_AUTH;
		} else {
			authCode = DRM_NOT_AUTH;
		}
	}

	/** drmType에 따라 각 마켓별 DRM 인증을 수행한다. (lvl, T Store, Olleh Store, OZ Store) */
	public boolean runDrmAuth(Activity activity, final String lvlKey, final String lvlId) {
		// Only the Google market type starts a check and returns true; the other store types and
		// DRM_TYPE_FREE return false and leave authCode as loaded from preferences. lvlId is not
		// used.
		switch (drmType) {
		// Google Market Lvl
		case DRM_TYPE_GOOGLE_MARKET:
			lvl = new GoogleLvL(activity);
			// The constructor already stored the same activity, so this repeats that assignment.
			lvl.setActivity(activity);
			lvl.runLvlService(lvlKey);
			return true;

		// T Store
		case DRM_TYPE_TSTORE:
			break;

		// Olleh Store
		case DRM_TYPE_OLLEHSTORE:
			break;

		// OZ Store
		case DRM_TYPE_OZSTORE:
			break;
		}

		return false;
	}

	// ================================================================================= //
	//  Getter / Setter
	// ================================================================================= //
	
	/** 현재 DRM 인증 여부 반환 */
	public int getAuthCode() {
		return authCode;
	}

	/** DRM 인증 상태 설정 */
	public void setAuthCode(final int authCode) {
		// The value is written to preferences on every call so it survives restarts; any code
		// other than DRM_AUTH is stored as false.
		this.authCode = authCode;

		// DRM 인증 상태를 캐싱
		SharedPreferences sharedPreferences = activity.getSharedPreferences(DRM_SHARED_PREFERENCES_KEY, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if (authCode == DRM_AUTH) {
			editor.putBoolean(DRM_AUTH_VALUE, true);
		} else {
			editor.putBoolean(DRM_AUTH_VALUE, false);
		}

		editor.commit();
	}
	
	/** DRM 인증 상세 코드 반환 */
	public int getAuthDetailCode() {
		return authDetailCode;
	}

	/** DRM 인증 상세 코드 설정 */
	public void setAuthDetailCode(int authDetailCode) {
		this.authDetailCode = authDetailCode;
	}

	/** 현재 DRM 인증 여부 반환 */
	public boolean isAuth() {
		return (authCode == DRM_AUTH);
	}

	public int getDrmType() {
		return drmType;
	}

}
