/*
 * Starts at most one licensing check per instance. It builds a LicenseChecker whose
 * ServerManagedPolicy keeps its stored data keyed by LvlConstants.SALT, the app package name and
 * the device ANDROID_ID. The result goes to an LvlLicenseCheckerCallback.
 */
package peltaren.android.common.market.drm.lvl;

import android.app.Activity;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

/**
 *
 * 구글 마켓의 LVL을 사용해 구글 마켓에서 구매한 어플리케이션에 대해 DRM인증을 수행한다.
 *
 */
public class GoogleLvL {

	/** Main Activity */
	private Activity activity = null;
	
	/** LVL 콜백 */
	private LvlLicenseCheckerCallback lvlCallback = null;
	
	/** 단말 고유번호 */
	private final String deviceId;

	public GoogleLvL(Activity activity) {
		this.activity = activity;

		// ANDROID_ID is read once here, so the policy's stored data is tied to this device.
		deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** lvl 서비스 시작 */
	public boolean runLvlService(final String lvlKey) {
		try {
			// A callback that is already set means a check was started, so later calls return
			// false without checking again.
			if (null == lvlCallback) {
				lvlCallback = new LvlLicenseCheckerCallback(activity);
				
				LicenseChecker checker = new LicenseChecker(
				activity, new ServerManagedPolicy(activity,
						new AESObfuscator(LvlConstants.SALT, activity.getPackageName(), deviceId)),
				lvlKey);
				checker.checkAccess(lvlCallback);

				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}


	// ================================================================================= //
	//  Getter / Setter
	// ================================================================================= //
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
