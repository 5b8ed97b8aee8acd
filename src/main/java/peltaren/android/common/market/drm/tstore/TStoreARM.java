/*
 * Runs the Tstore ARM license check through the library's ArmManager and receives its outcome
 * through the ArmListener callback. runArmService stores the app id, creates the manager once per
 * instance, registers this object as listener and starts the check. onArmResult then reads the
 * manager's nNetState and sets the DrmManager auth code to 1 or 0, showing an error dialog on
 * failure. onArmResult relies on runArmService having created armMgr first.
 */
package peltaren.android.common.market.drm.tstore;

import android.app.Activity;

import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import peltaren.android.common.market.drm.DrmErrorDialog;
import peltaren.android.common.market.drm.DrmManager;
import peltaren.android.common.util.LogUtil;

/**
 * Tstore ARM 서비스
 */
public class TStoreARM implements TStoreARMConstants, ArmListener 
{
	protected final String LOG_TAG = "UK_COMM";
	protected final String LOG_PREFIX = "[drm.TStoreARM]";
	
	private Activity activity = null;
	private String aid = null;
	private ArmManager armMgr = null;
	
	public TStoreARM(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Tstore ARM 서비스 실행
	 * @param aid 어플리케이션 아이디
	 * @return 정상 실행 여부
	 */
	public boolean runArmService(String aid)
	{
		// True only means the check was started without an exception; the authentication result
		// arrives later in onArmResult.
		boolean isSuccess = true;
		// Stored before the call, so getAid returns it even if starting the check throws.
		this.aid = aid;
		
		try
		{
			// TStore ARM 서비스 실행
			if (armMgr == null)
				armMgr = new ArmManager(this.activity);
			// The listener is set on every run, so a reused manager still reports to this
			// instance.
			armMgr.setArmListener(this);
			armMgr.ARM_Plugin_ExecuteARM(aid);
		}
		catch (Exception e)
		{
			LogUtil.e(LOG_TAG, LOG_PREFIX, "tstore arm service : error", e);
			isSuccess = false;
		}
		
		return isSuccess;
	}

	public String getAid()
	{
		return this.aid;
	}
	
	public Activity getActivity()
	{
		return this.activity;
	}
	
	/**
	 * Only later error dialogs use the new activity; an already created armMgr keeps the activity
	 * it was built with.
	 */
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * DRM 호출을 끝낸 후 처리할 부분 구현
	 */
	@Override
	public void onArmResult()
	{
		// Only 1 or 0 is recorded here; unlike the service-connection path, the raw code is not
		// stored as a detail code.
		switch (armMgr.nNetState)
		{
			case TStoreARMConstants.ARM_AUTH_SUCCESS :
				// 인증 성공
				DrmManager.getManager().setAuthCode(1);
				break;
				
			default :
				// 인증 실패
				DrmManager.getManager().setAuthCode(0);
				this.processAuthError(armMgr.nNetState);
				break;
		}
    }

	/**
	 * 인증 처리를 실패한 경우의 작업을 처리
	 */
	private void processAuthError(int res)
	{
		String msg = null;
		// Same mapping as in TArmServiceConnection: four transient codes share the retry message,
		// and unknown codes are formatted into the unknown-error text with %d.
		switch (res)
		{
			case SERVER_NOT_CONNECTED :
			case TEMPORARY_DISABILITY_ERROR :
			case TIMEOUT_ERROR :
			case INCORRECT_DATA_ERROR :
				msg = TStoreARMConstants.TEMPORARY_DISABILITY_ERROR_MSG;
				break;
				
			case BUY_HISTORY_ERROR :
				msg = TStoreARMConstants.BUY_HISTORY_ERROR_MSG;
				break;
				
			case NOT_REGISTER_MEMBER_ERROR :
				msg = TStoreARMConstants.NOT_REGISTER_MEMBER_ERROR_MSG;
				break;
				
			case NOT_REGISTER_APP_ERROR :
				msg = TStoreARMConstants.NOT_REGISTER_APP_ERROR_MSG;
				break;
				
			case NOT_FOUND_MDN_ERROR :
				msg = TStoreARMConstants.NOT_FOUND_MDN_ERROR_MSG;
				break;
				
			case INCORRECT_APPID_ERROR :
				msg = TStoreARMConstants.INCORRECT_APPID_ERROR_MSG;
				break;
				
			case NETWORK_DISABLE_ERROR :
				msg = TStoreARMConstants.NETWORK_DISABLE_ERROR_MSG;
				break;
				
			case ARM_LIBRARY_ERROR :
				msg = TStoreARMConstants.ARM_LIBRARY_ERROR_MSG;
				break;
				
			default :
				msg = String.format(TStoreARMConstants.ARM_UNKNOWN_ERROR_MSG, res);
				break;
		}
		
		DrmErrorDialog alert = new DrmErrorDialog(this.activity, "TStore ARM", msg, "확인");
		alert.show();
	}
}
