/*
 * Looks up running services by fully qualified class name through
 * ActivityManager.getRunningServices. It passes Integer.MAX_VALUE so the limit cuts off no entry.
 */
package peltaren.android.common.app.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceChecker {
	public static boolean isRunningSystemService(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
			if (serviceInfo.service.getClassName().equals(serviceClassName))
				return true;
		}

		return false;
	}

	/**
	 * Runs the same linear search as isRunningSystemService but returns the first matching
	 * RunningServiceInfo, or null when no running service has that class name.
	 */
	public static ActivityManager.RunningServiceInfo getRunningService(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
			if (serviceInfo.service.getClassName().equals(serviceClassName))
				return serviceInfo;
		}

		return null;
	}
}
