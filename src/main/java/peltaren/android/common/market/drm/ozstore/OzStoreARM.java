/*
 * Starts the OZ store license check by binding to the ArmInterface service. The check itself runs
 * in OzArmServiceConnection once the bind connects, and releaseService ends the binding.
 */
package peltaren.android.common.market.drm.ozstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lgt.arm.ArmInterface;

import peltaren.android.common.market.drm.DrmErrorDialog;

public class OzStoreARM implements OzStoreARMConstants
{
	/** 액티비티 */
	private Activity activity = null;
	/** ARM 인증에 전달할 aid */
	private String aid = null;
	/** 서비스 연결 객체 */
	private OzArmServiceConnection armCon = null;

	public OzStoreARM(Activity activity)
	{
		this.activity = activity;
	}

	public boolean runArmService( String pkgName )
	{
		// Stored before binding because the connection reads it through getAid in its callback.
		aid = pkgName;

		try
		{
			// While a connection object exists, no new bind is tried and the method returns false.
			if (armCon == null)
			{
				armCon = new OzArmServiceConnection(activity, this);
				boolean retVal = activity.bindService(new Intent(ArmInterface.class.getName()), armCon, Context.BIND_AUTO_CREATE);
				if( retVal == false )
				{
					//연결 에러
					DrmErrorDialog alert = new DrmErrorDialog(activity, "OzStore ARM", OzStoreARMConstants.ARM_NOT_BIND_MSG, "확인");
					alert.show();
				}
				else
				{
					// True means only that the bind has started; the result arrives later through
					// the callback.
					return true;
				}
			}
		}
		catch(Exception e)
		{
			releaseService();
		}

		return false;
	}

	public void releaseService()
	{
		// The null check and reset make repeated calls harmless and allow a fresh bind afterwards.
		if (armCon != null)
		{
			activity.unbindService(armCon);
			armCon = null;
		}
	}


	public String getAid()
	{
		return aid;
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
