/*
 * Holds a single notice flag in its own preferences file behind one shared instance. The flag
 * reads true until it is explicitly set false, and the setter commits synchronously.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferences {
    
    private static GuidePreferences instance;
    
    private SharedPreferences prefs = null;
    
    private GuidePreferences(Context context) {
        prefs = context.getSharedPreferences("safe_gallery_guide", Context.MODE_PRIVATE);
    }
    
    public static GuidePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new GuidePreferences(context);
        }
        
        return instance;
    }
    
    public boolean isAppNoticeEnabled() {
        return prefs.getBoolean("preferences.guide.app.notice", true);
    }
    
    public void setAppNoticeEnabled(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.guide.app.notice", value);
        editor.commit();
    }

}
