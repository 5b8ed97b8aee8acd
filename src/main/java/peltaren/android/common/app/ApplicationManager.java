/*
 * Holds one process-wide Context: createManager stores it the first time only, later calls are
 * ignored, and getManager returns null until createManager has run.
 */
package peltaren.android.common.app;

import android.content.Context;

public class ApplicationManager {

	private static ApplicationManager manager = null;

	private Context context = null;

	private ApplicationManager(Context context) {
		this.context = context;
	}

	public static void createManager(Context context) {
		if (manager == null) {
			manager = new ApplicationManager(context);
		}
	}

	public static ApplicationManager getManager() {
		return manager;
	}

	/*
	 * get
	 */
	public Context getPackageContext() {
		return context;
	}
}
