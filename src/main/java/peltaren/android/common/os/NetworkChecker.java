/*
 * Reports whether the device has a Wi-Fi or mobile network that is connected or connecting, by
 * asking the system ConnectivityManager for the NetworkInfo of each network type.
 */
package peltaren.android.common.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

	public static boolean usableMobileOrWifi(Context context) {

		final ConnectivityManager cm = getConnectivityManager(context);
		// Wi-Fi is checked first; if it is usable, the mobile lookup is skipped.
		return usableWifi(cm) || usableMobile(cm);
	}

	public static boolean usableMobile(Context context) {
		return usableMobile(getConnectivityManager(context));
	}

	public static boolean usableWifi(Context context) {
		return usableWifi(getConnectivityManager(context));
	}

	private static boolean usableMobile(final ConnectivityManager cm) {

		final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Null means the device has no mobile network, which counts as not usable.
		return info != null && info.isConnectedOrConnecting();
	}

	private static boolean usableWifi(final ConnectivityManager cm) {

		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
	}

	private static ConnectivityManager getConnectivityManager(Context context) {

		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
