/*
 * Wraps a Service so subclasses can post a notification and enter or leave foreground state
 * through startForegroundMethod and stopForegroundMethod. onCreate fetches the NotificationManager
 * and runs checkForeground. The flag that check sets picks one of two paths: the platform
 * startForeground/stopForeground calls, or a reflective setForeground call that also posts or
 * cancels the notification itself.
 */
package peltaren.android.common.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Foreground Service template class
 * 
 * 
 */
public abstract class ForegroundService extends Service {
	private NotificationManager notificationManager;

	/**
	 * True only after checkForeground finds both public methods by reflection on the runtime
	 * class; it stays false until onCreate has run.
	 */
	protected boolean invalidForeground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		checkForeground();
	}

	protected void checkForeground() {
		try {
			getClass().getMethod("startForeground", new Class[] {int.class, Notification.class});
			getClass().getMethod("stopForeground", new Class[] {boolean.class});
			invalidForeground = true;
		} catch (NoSuchMethodException e) {
			invalidForeground = false;
		}
	}
	
	protected void startForegroundMethod(int id, Notification notification) {
		if (invalidForeground) {
			startForeground(id, notification);
		} else {
			// This path uses the manager set in onCreate, so it needs onCreate to have run first.
			// Reflection failures here and in stopForegroundMethod are only logged.
			notificationManager.notify(id, notification);
			// set service foreground flag
			try {
				Method method = getClass().getMethod("setForeground", new Class[] {boolean.class});
				method.invoke(this, true);
			} catch (Exception e) {
				Log.e("uk_comm", "startForegroundMethod error.", e);
			}
		}
	}

	protected void stopForegroundMethod(int id) {
		if (invalidForeground) {
			stopForeground(true);
		} else {
			notificationManager.cancel(id);
			// remove service foreground flag
			try {
				Method method = getClass().getMethod("setForeground", new Class[] {boolean.class});
				method.invoke(this, false);
			} catch (Exception e) {
				Log.e("uk_comm", "stopForegroundMethod error.", e);
			}
		}
	}
}
