/*
 * Lazily created singleton over the "safe_gallery_check" preferences file, holding one-off check
 * state: a scan date, a migration-done flag and a web image lock tip flag. Every setter commits
 * synchronously, so the value is on disk when it returns.
 */
package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckPreferencesManager implements CheckPreferencesConstants {

	private static CheckPreferencesManager manager 			= null;
	private SharedPreferences 	pref 			= null;
	
	public static CheckPreferencesManager getManager(Context context) {
		// The Context from the first call builds the instance; later contexts are ignored.
		if (manager == null) manager = new CheckPreferencesManager(context);
		return manager;
	}
	
	private CheckPreferencesManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0 when no scan date has been recorded.
	 */
	public long getNotRegisterLockMediaScanDate() {
		return pref.getLong(PREF_CHECK_NOT_REGISTER_LOCK_MEDIA_SCAN_DATE, 0);
	}

	public void setNotRegisterLockMediaScanDate(long date) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(PREF_CHECK_NOT_REGISTER_LOCK_MEDIA_SCAN_DATE, date);
		edit.commit();
	}
	
	/**
	 * Returns false until set, so a fresh install reads the migration as not completed.
	 */
	public boolean isCompletedMigrationLockData() {
		return pref.getBoolean(PREF_CHECK_COMPLETED_MIGRATION_LOCK_DATA, false);
	}

	public void setCompletedMigrationLockData(boolean completed) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_CHECK_COMPLETED_MIGRATION_LOCK_DATA, completed);
		edit.commit();
	}

	public boolean isTipWebImageLock() {
		return pref.getBoolean(PREF_TIP_WEB_IMAGE_LOCK, false);
	}

	public void setTipWebImageLock(boolean tip) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(PREF_TIP_WEB_IMAGE_LOCK, tip);
		edit.commit();
	}
	
}
