/*
 * Records one-time checks in a private preferences file behind one shared instance: a scan
 * timestamp, whether the lock data migration has finished, and whether a tip has been shown. Reads
 * default to 0 or false, and every setter commits synchronously.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckPreferences {
    
    private static CheckPreferences instance;
    
    private SharedPreferences prefs = null;
    
    private CheckPreferences(Context context) {
        prefs = context.getSharedPreferences("safe_gallery_check", Context.MODE_PRIVATE);
    }
    
    public static CheckPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CheckPreferences(context);
        }
        
        return instance;
    }
    
    public long getNotRegisterScanDate() {
        // A value of 0 means no scan time has been recorded yet.
        return prefs.getLong("preferences.check.not.register.lock.media.scan.date", 0);
    }
    
    public boolean isMigrationCompleted() {
        return prefs.getBoolean("preferences.check.completed.migration.lock.data", false);
    }
    
    public boolean isWebImageTipShown() {
        return prefs.getBoolean("preferences.tip.web.image.lock", false);
    }
    
    public void setMigrationCompleted(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.check.completed.migration.lock.data", value);
        editor.commit();
    }
    
    public void setNotRegisterScanDate(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("preferences.check.not.register.lock.media.scan.date", value);
        editor.commit();
    }
    
    public void setWebImageTipShown(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.tip.web.image.lock", value);
        editor.commit();
    }

}
