package peltaren.android.common.provider;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import peltaren.android.common.util.StringUtil;

/**
 * Android Settings Provider Helper.  
 * 
 */
public class SettingsHelper {
	/**
	 * Check to use network datetime.<br>
	 * Android OS에서 '자동으로 날짜 및 시간 설정'을 사용하는지 확인한다.
	 *  
	 * @param context the Context of Application Component 
	 * @return <strong>true</strong> - Use Network datetime at OS  
	 */
	public static boolean isAutoTimeSettingsDatetime(Context context) {
		String auto = null;
		
		if ( Build.VERSION.SDK_INT < 17 ) {
			auto = Settings.System.getString(
					context.getContentResolver(), 
					Settings.System.AUTO_TIME);
		} else {
			auto = Settings.System.getString(
					context.getContentResolver(), 
					Settings.System.AUTO_TIME);
		}
		
		// Only the exact value "1" counts as enabled. A missing setting (null) or an empty string
		// returns false rather than throwing.
		return (StringUtil.isNotEmpty(auto) && 
				auto.contentEquals("1"));
	}
}
