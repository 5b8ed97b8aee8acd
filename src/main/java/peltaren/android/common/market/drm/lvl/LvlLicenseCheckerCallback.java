/*
 * Turns the licensing result into app state. allow stores DRM_AUTH in the DrmManager singleton.
 * dontAllow stores DRM_NOT_AUTH and shows a DrmErrorDialog. applicationError maps the error code
 * to a message and shows the same dialog without changing the stored state.
 * DrmManager.createManager must run before any callback, because getManager is used without a null
 * check.
 */
package peltaren.android.common.market.drm.lvl;

import android.app.Activity;

import com.android.vending.licensing.LicenseCheckerCallback;

import peltaren.android.common.market.drm.DrmConstants;
import peltaren.android.common.market.drm.DrmErrorDialog;
import peltaren.android.common.market.drm.DrmManager;

/**
 *
 * 구글 마켓의 LVL 관련 콜백 클래스
 *
 */
public class LvlLicenseCheckerCallback implements LicenseCheckerCallback {

	/** Main Activity */
	private Activity activity = null;

	public LvlLicenseCheckerCallback(Activity activity) {
		this.activity = activity;
	}

	// ============================================================================ //
	//   ACTION WHEN CALLBACK FROM ANDROID LVL
	// ============================================================================ //

	/** LVL인증 성공 */
	public void allow() {
		// setAuthCode also saves the state in shared preferences, so the next DrmManager start
		// reads it as already authorized.
		DrmManager.getManager().setAuthCode(DrmConstants.DRM_AUTH);
	}

	/** LVL인증 실패 */
	public void dontAllow() {
		DrmManager.getManager().setAuthCode(DrmConstants.DRM_NOT_AUTH);

		// 실패 메시지
		showDontAllowDialog(LvlConstants.LVL_UNLICENSED_MESSAGE);
	}

	/** LVL인증 에러 발생 */
	public void applicationError(ApplicationErrorCode errorCode) {
		String result = null;
		switch (errorCode) {
			case INVALID_PACKAGE_NAME:
				result = LvlConstants.LVL_ERROR_INVALID_PACKAGE_NAME_MESSAGE;
				break;

			case NON_MATCHING_UID:
				result = LvlConstants.LVL_ERROR_NON_MATCHING_UID_MESSAGE;
				break;

			case NOT_MARKET_MANAGED:
				result = LvlConstants.LVL_ERROR_NOT_MARKET_MANAGED_MESSAGE;
				break;

			default:
				// Codes without their own message fill the %1$s slot with their enum name. For
				// example, CHECK_IN_PROGRESS gives "Application error : CHECK_IN_PROGRESS".
				result = String.format(LvlConstants.LVL_APP_ERROR_MESSAGE, errorCode);
				break;
		}

		// 에러 메시지 출력
		showDontAllowDialog(result);
	}

	// ============================================================================ //
	//   DIALOG
	// ============================================================================ //

	private void showDontAllowDialog(final String message) {
		// 라이센스 정보 확인 대화상자
		DrmErrorDialog dlg = new DrmErrorDialog(activity,
				LvlConstants.LVL_RESULT_TITLE, message, "confirm");
		dlg.show();
	}

}
