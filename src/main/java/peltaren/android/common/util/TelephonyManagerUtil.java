package peltaren.android.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyManagerUtil {

	/**
	 * 단말기 전화번호 얻기
	 * 
	 * @param context
	 * @return 단말기 전화번호
	 */
	public static String getMyPhoneNo(Context context) {

		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Can return null when the number is not available on the SIM.
		return telManager.getLine1Number();
	}
}
