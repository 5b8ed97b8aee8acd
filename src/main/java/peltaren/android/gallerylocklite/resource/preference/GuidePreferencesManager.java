/*
 * Singleton wrapper over the "safe_gallery_guide" file holding one flag, whether the app notice
 * should be shown; the setter commits synchronously and the first Context passed to getManager is
 * the one used.
 */
package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferencesManager implements GuidePreferencesConstants {

	private static GuidePreferencesManager manager 			= null;
	private SharedPreferences 	pref 			= null;
	
	public static GuidePreferencesManager getManager(Context context) {
		if (manager == null) manager = new GuidePreferencesManager(context);
		return manager;
	}
	
	private GuidePreferencesManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean isShowAppNotice() {
		// Defaults to true, so this returns true until setShowAppNotice(false) has been stored.
		return pref.getBoolean(PREF_GUIDE_APP_NOTICE, true);
	}

	public void setShowAppNotice(boolean show) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_GUIDE_APP_NOTICE, show);
		edit.commit();
	}

}
