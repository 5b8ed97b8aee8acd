/*
 * Receives the binding that OzStoreARM.runArmService starts and performs the OZ store license
 * check once connected. It calls executeArm with the aid held by the OzStoreARM and records the
 * raw code and a success flag in the DrmManager singleton. For any code other than
 * ARM_AUTH_SUCCESS it shows an error dialog. Whatever the outcome, it then asks OzStoreARM to
 * unbind, so each bind yields one check.
 */
package peltaren.android.common.market.drm.ozstore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lgt.arm.ArmInterface;

import peltaren.android.common.market.drm.DrmErrorDialog;
import peltaren.android.common.market.drm.DrmManager;
import peltaren.android.common.util.LogUtil;

public class OzArmServiceConnection implements ServiceConnection,OzStoreARMConstants
{
	protected final String LOG_TAG = "UK_COMM";
	protected final String LOG_PREFIX = "[drm.OzArmServiceConnection]";

	private Activity activity = null;
	private ArmInterface service = null;
	private OzStoreARM ozstoreArm = null;

	public OzArmServiceConnection(Activity activity, OzStoreARM ozstoreArm) {
		this.activity = activity;
		this.ozstoreArm = ozstoreArm;
	}

	public void onServiceConnected(ComponentName name, IBinder boundService){
		// The proxy is built once per connection; onServiceDisconnected clears it so that a later
		// binding wraps the new binder.
		if (service == null) {
			service = ArmInterface.Stub.asInterface(boundService);
		}

		try {
			// getAid returns the package name that runArmService stored before binding, so it is
			// already set when this callback runs.
			int returnValue = service.executeArm(ozstoreArm.getAid());
			DrmManager.getManager().setAuthDetailCode(returnValue);
			switch(returnValue) {
				case ARM_AUTH_SUCCESS:
					//정상
					DrmManager.getManager().setAuthCode(1);
					break;
				default:
					// Auth code 1 marks success and 0 marks any other result, while the detail
					// code set above keeps the exact value.
					DrmManager.getManager().setAuthCode(0);
					processAuthError(returnValue);
					break ;
			}
		} catch (Exception e) {
			// If executeArm throws, neither code is written, so DrmManager keeps whatever values
			// it held before.
			LogUtil.e(LOG_TAG, LOG_PREFIX, "ozstore arm executeArm error", e);
		} finally {
			// Unbinding here also clears the OzStoreARM connection field, which lets a later
			// runArmService call bind again.
			ozstoreArm.releaseService();
		}
	}

	public void onServiceDisconnected(ComponentName name){
		service = null;
	}

	private void processAuthError(int errorCode) {
		String msg = null;
		switch( errorCode )
		{
			case OzStoreARMConstants.PERMISSION_ERROR:
				//권한 에러
				msg = OzStoreARMConstants.PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.USE_PERMISSION_ERROR:
				//사용권한 에러
				msg = OzStoreARMConstants.USE_PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.INVALID_PERMISSION_ERROR:
				//권한 에러. 다시 시도 필요.
				msg = OzStoreARMConstants.INVALID_PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.OZSTORE_PERMISSION_ERROR:
				//사용권한 에러. 다시 가입 후 이용필요.
				msg = OzStoreARMConstants.OZSTORE_PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.APP_USE_PREMISSION_ERROR:
				//어플 권한 에러
				msg = OzStoreARMConstants.APP_USE_PREMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.INVALID_APP_PERMISSION_ERROR:
				//사용권한 에러
				msg = OzStoreARMConstants.INVALID_APP_PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.NOT_FOUND_PREMISSION_ERROR:
				//사용권한을 확인할 수 없습니다.
				msg = OzStoreARMConstants.NOT_FOUND_PREMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.PHONE_PERMISSION_ERROR:
				//단말 사용권한 에러
				msg = OzStoreARMConstants.PHONE_PERMISSION_ERROR_MSG;
				break;
			case OzStoreARMConstants.BUY_HISTORY_ERROR:
				//존재하지 않는 구매이력
				msg = OzStoreARMConstants.BUY_HISTORY_ERROR_MSG;
				break;
			case OzStoreARMConstants.NETWORK_ERROR:
				//네트워크 에러
				msg = OzStoreARMConstants.NETWORK_ERROR_MSG;
				break;
			case OzStoreARMConstants.TIMEOUT_ERROR:
				//확인 시간을 초과하였습니다.\n다시 시도해주세요.
				msg = OzStoreARMConstants.TIMEOUT_ERROR_MSG;
				break;
			// Codes not listed in OzStoreARMConstants fall back to the generic unknown-error
			// message.
			default:
				msg = OzStoreARMConstants.UNKNOWN_ERROR_MSG;
				break;
		}

		DrmErrorDialog alert = new DrmErrorDialog(activity, "OzStore ARM", msg, "확인");
		alert.show();
	}
}
