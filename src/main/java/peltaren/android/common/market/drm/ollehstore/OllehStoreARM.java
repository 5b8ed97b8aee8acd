/*
 * Runs the Olleh store app verification for the held Activity and, on any nonzero result, shows a
 * DrmErrorDialog whose message is chosen by the result code.
 */
package peltaren.android.common.market.drm.ollehstore;

import android.app.Activity;

import com.kt.olleh.protection.ProtectionService;

import peltaren.android.common.market.drm.DrmErrorDialog;

public class OllehStoreARM implements OllehStoreARMConstants
{
	/** 초기화 완료 */
	protected final int INIT_COPYRIGHT = 1;
	private Activity activity = null;

	public OllehStoreARM(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 올레마켓 ARM 인증 실행
	 * @return
	 *   - 항상 true (인증 실패 시 오류 대화상자를 표시)
	 *   - 인증 호출이 예외로 끝나면 결과 코드는 -5
	 */
	public boolean runArmService()
	{
		// Preset to -5 so that if verifyApp throws, this value survives the catch blocks and the
		// default branch shows the unknown-error message.
		int execResult = -5;

		try
		{
			execResult = ProtectionService.getProtection().verifyApp(activity);
		}
		catch (Exception e)
		{
		}
		catch (Throwable t)
		{
		}

		//Alert 메시지
		if( execResult != 0 )
		{
			String msg = null;
			switch (execResult)
			{
			case -1:
				msg = BUY_HISTORY_ERROR_MSG;
				break;
			case -3:
				msg = NOT_INSTALL_OLLEHSTORE_ERROR_MSG;
				break;
			case -4:
				msg = ARM_INIT_ERROR_MSG;
				break;
			default:
				msg = ARM_UNKNOWN_ERROR_MSG;
				break;
			}
			DrmErrorDialog alert = new DrmErrorDialog(activity, "Olleh Market ARM", msg, "확인");
			alert.show();
		}

		// Returns true even after a failed check, so callers learn of a failure only through the
		// dialog.
		return true;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
}
