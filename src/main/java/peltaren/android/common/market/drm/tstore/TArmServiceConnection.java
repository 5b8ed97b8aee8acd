/*
 * Binds to the Tstore ARM remote service and, once connected, asks it to run a license check for
 * the app id held by a TStoreARM, then records the outcome in the shared DrmManager. The raw
 * result is stored as the detail code; the auth code becomes 1 only on ARM_AUTH_SUCCESS and 0
 * otherwise, in which case an error dialog explains the failure. The aid is read from the
 * TStoreARM at connect time, so runArmService must have set it first or null is passed.
 */
package peltaren.android.common.market.drm.tstore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.skt.arm.aidl.IArmService;

import peltaren.android.common.market.drm.DrmErrorDialog;
import peltaren.android.common.market.drm.DrmManager;
import peltaren.android.common.util.LogUtil;

/**
 * Tstore ARM 서비스 바인더
 */
public class TArmServiceConnection implements ServiceConnection
{
	protected final String LOG_TAG = "peltaren_common";
	protected final String LOG_PREFIX = "[drm.ArmServiceConnection]";
	
	private Activity activity = null;
	/** arm service */
	private IArmService service = null;
	private TStoreARM tstoreArm = null;
	
	public TArmServiceConnection(Activity activity, TStoreARM tstoreArm)
	{
		this.activity = activity;
		this.tstoreArm = tstoreArm;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService)
	{
		// An existing proxy is kept and the new binder ignored; only after onServiceDisconnected
		// clears it is a proxy built from a fresh binder.
		if (service == null)
			service = IArmService.Stub.asInterface(boundService);
		
		try
		{
			// TStore ARM 서비스 실행
			int res = this.service.executeArm(tstoreArm.getAid());
			
			// The raw code, e.g. NETWORK_DISABLE_ERROR, is recorded before branching so it is
			// available whatever the outcome.
			DrmManager.getManager().setAuthDetailCode(res);
			LogUtil.d(LOG_TAG, LOG_PREFIX, "tstore arm result : " + res);
			
			switch (res)
			{
				case TStoreARMConstants.ARM_AUTH_SUCCESS :
					// 인증 성공
					DrmManager.getManager().setAuthCode(1);
					break;
					
				default :
					// 인증 실패
					DrmManager.getManager().setAuthCode(0);
					this.processAuthError(res);
					break;
			}
			
		}
		catch (Exception e)
		{
			// If executeArm itself throws, neither the detail code nor the auth code is updated;
			// the failure is only logged.
			LogUtil.e(LOG_TAG, LOG_PREFIX, "tstore arm executeArm error", e);
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Clearing the proxy makes the next onServiceConnected build one from the new binder.
		this.service = null;
	}
	
	/**
	 * 인증 처리를 실패한 경우의 작업을 처리
	 */
	private void processAuthError(int res)
	{
		String msg = null;
		// Four transient codes share one retry message; any code not listed is formatted into the
		// unknown-error text, e.g. code 7 ends the message with "코드:7".
		switch (res)
		{
			case TStoreARMConstants.SERVER_NOT_CONNECTED :
			case TStoreARMConstants.TEMPORARY_DISABILITY_ERROR :
			case TStoreARMConstants.TIMEOUT_ERROR :
			case TStoreARMConstants.INCORRECT_DATA_ERROR :
				msg = TStoreARMConstants.TEMPORARY_DISABILITY_ERROR_MSG;
				break;
				
			case TStoreARMConstants.BUY_HISTORY_ERROR :
				msg = TStoreARMConstants.BUY_HISTORY_ERROR_MSG;
				break;
				
			case TStoreARMConstants.NOT_REGISTER_MEMBER_ERROR :
				msg = TStoreARMConstants.NOT_REGISTER_MEMBER_ERROR_MSG;
				break;
				
			case TStoreARMConstants.NOT_REGISTER_APP_ERROR :
				msg = TStoreARMConstants.NOT_REGISTER_APP_ERROR_MSG;
				break;
				
			case TStoreARMConstants.NOT_FOUND_MDN_ERROR :
				msg = TStoreARMConstants.NOT_FOUND_MDN_ERROR_MSG;
				break;
				
			case TStoreARMConstants.INCORRECT_APPID_ERROR :
				msg = TStoreARMConstants.INCORRECT_APPID_ERROR_MSG;
				break;
				
			case TStoreARMConstants.NETWORK_DISABLE_ERROR :
				msg = TStoreARMConstants.NETWORK_DISABLE_ERROR_MSG;
				break;
				
			case TStoreARMConstants.ARM_LIBRARY_ERROR :
				msg = TStoreARMConstants.ARM_LIBRARY_ERROR_MSG;
				break;
				
			default :
				msg = String.format(TStoreARMConstants.ARM_UNKNOWN_ERROR_MSG, res);
				break;
		}
		
		// The dialog is shown on the activity passed to the constructor.
		DrmErrorDialog alert = new DrmErrorDialog(this.activity, "TStore ARM", msg, "확인");
		alert.show();
	}
	
}
