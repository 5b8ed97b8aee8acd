/*
 * Wraps the app's default SharedPreferences for lock and viewer settings: password and hint,
 * recovery question and answer, the auth method and pattern, keypad layout, background, vibration
 * and fingerprint, folder sort orders, slideshow delay, zoom, and several display flags. The
 * constructor loads defaults from R.xml.preferences, so getter defaults matter only for keys that
 * XML leaves out. The digit count, slide delay and max zoom are stored as strings and parsed back
 * to int on read. The auth method is spread over two keys that getAuthType combines. All setters
 * use apply rather than commit.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.model.AuthMethod;

import peltaren.android.gallerylocklite.R;

public class LockPreferences {
    
    private static LockPreferences instance;

    private SharedPreferences prefs = null;
    
    /**
     * The first Context passed in is held for the life of the singleton and is used to resolve the
     * password default strings on each read.
     */
    private Context context;
        
    private LockPreferences(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With readAgain false, the XML defaults are written only if they were never applied
        // before, and existing values are never overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }
    
    public static LockPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LockPreferences(context);
        }
        
        return instance;
    }
    
    /**
     * The Context argument is not used. This throws NullPointerException if getInstance has not
     * yet created the instance, so it is for callers that run after creation.
     */
    public static LockPreferences getExistingInstance(Context context) {
        if (instance == null) {
            throw new NullPointerException("not created preferences manager.");
        }
        
        return instance;
    }
    
    public String getPasswd() {
        // The resource default is looked up on every call, so it follows the current locale until
        // a password is stored.
        return prefs.getString("preferences.gallerylock.passwd", context.getString(R.string.auth_passwd_default));
    }
    
    public String getPasswdHint() {
        return prefs.getString("preferences.gallerylock.passwd.hint", context.getString(R.string.auth_passwd_hint_default));
    }
    
    public int getPasswdQuestion() {
        return prefs.getInt("preferences.passwd.question", -1);
    }
    
    public String getPasswdAnswer() {
        return prefs.getString("preferences.passwd.answer", "");
    }
    
    public boolean isPasswdRandomPlacement() {
        return prefs.getBoolean("preferences.auth.passwd.random.placement", false);
    }
    
    public int getPasswdButtonScale() {
        return prefs.getInt("preferences.auth.passwd.button.scale", -2);
    }
    
    public AuthMethod getAuthType() {
        
        // This legacy boolean takes precedence: when it is true the result is PATTERN whatever
        // preferences.auth.type holds.
        boolean usePasswd = prefs.getBoolean("preferences.passwd.use.pattern", false);
        
        if (usePasswd) {
            return AuthMethod.PATTERN;
            
        } else {
            // The mapping is 1 to PASSWORD, 2 to TEXT_PASSWORD and 10 to PATTERN. A missing key
            // reads as 1, and any other number also gives PASSWORD; for example, a stored 7 yields
            // PASSWORD. These codes must stay in step with setAuthType.
            int authType = prefs.getInt("preferences.auth.type", 1);
            
            switch (authType) {
            case 1:
                return AuthMethod.PASSWORD;
                
            case 2:
                return AuthMethod.TEXT_PASSWORD;
                
            case 10:
                return AuthMethod.PATTERN;

            default:
                return AuthMethod.PASSWORD;
            }
        }
    }
    
    public String getPatternPasswd() {
        return prefs.getString("preferences.gallerylock.pattern.passwd", "");
    }
    
    public int getPasswdDigit() {
        // The value is stored as a string, with "4" as the default. A stored value that is not
        // numeric makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(prefs.getString("preferences.auth.passwd.digit", String.valueOf(4)));
    }
    
    public String getViewBg() {
        return prefs.getString("preferences.auth.view.bg", "");
    }
    
    public int getViewPattern() {
        return prefs.getInt("preferences.auth.view.pattern", 4);
    }
    
    public boolean isVibrate() {
        return prefs.getBoolean("preferences.auth.vibrate", false);
    }
    
    public boolean isFingerprint() {
        return prefs.getBoolean("preferences.auth.fingerprint", true);
    }
    
    public boolean isFirstExecute() {
        return prefs.getBoolean("preferences.first.execute", false);
    }
    
    public boolean isLockFolderThumbnailHidden() {
        return prefs.getBoolean("preferences.hide.lock.folder.thumbnail", true);
    }
    
    public boolean isLockMediaGuideHidden() {
        return prefs.getBoolean("preferences.lock.media.guide.hide", false);
    }
    
    public boolean isPatternPathHidden() {
        return prefs.getBoolean("preferences.hide.pattern.path", false);
    }
    
    public int getSlideDelay() {
        // This is parsed from a string with "3" as the default, so it is exposed to the same
        // NumberFormatException as the digit count.
        return Integer.parseInt(prefs.getString("preferences.slide.delay", "3"));
    }
    
    public boolean isAppIconHidden() {
        return prefs.getBoolean("preferences.app.icon.hide", false);
    }
    
    public boolean isHideAppNoticeSkipped() {
        return prefs.getBoolean("preferences.not.show.hide.app.notice", false);
    }
    
    public int getAppFolderSort() {
        return prefs.getInt("preferences.sort.type.app.folder", 5);
    }
    
    public int getAppMediaSort() {
        return prefs.getInt("preferences.sort.type.app.media", 5);
    }

    public int getCameraRollSort() {
        return prefs.getInt("preferences.sort.type.camera.roll.folder", 5);
    }
    
    public int getAudioFolderSort() {
        return prefs.getInt("preferences.sort.type.audio.folder", 5);
    }
    
    public String getWebImageLockUrl() {
        return prefs.getString("preferences.web.image.lock.url", null);
    }
    
    public String getQuickLaunchNumber() {
        return prefs.getString("preferences.quick.lanunch.number", "789");
    }
    
    public int getMaxZoom() {
        // The zoom is kept as a string, defaults to "3", and is parsed on every read.
        return Integer.parseInt(prefs.getString("preferences.imageviewer.max.zoom", "3"));
    }
        
    public boolean isFitSmallImage() {
        return prefs.getBoolean("preferences.isfit.small.image", false);
    }
    
    public String getAppVersion() {
        return prefs.getString("preferences.app.version", "");
    }
    
    public boolean isMarketRateDialogShowing() {
        return prefs.getBoolean("preferences.isshowing.market.rate.dialog", false);
    }
    
    public void setPasswd(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.gallerylock.passwd", value);
        // apply updates the in-memory values at once, so a following getter sees the new password;
        // the disk write happens later in the background.
        editor.apply();
    }
    
    public void setPasswdHint(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.gallerylock.passwd.hint", value);
        editor.apply();
    }
    
    public void setPasswdQuestion(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.passwd.question", value);
        editor.apply();
    }
    
    public void setPasswdAnswer(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.passwd.answer", value);
        editor.apply();
    }
    
    public void setPasswdRandomPlacement(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.auth.passwd.random.placement", value);
        editor.apply();
    }
    
    public void setPasswdButtonScale(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.auth.passwd.button.scale", value);
        editor.apply();
    }
    
    public void setAuthType(AuthMethod authType) {
        // The starting 2 is always overwritten, since every path through the switch assigns value.
        // A null authType throws NullPointerException at the switch.
        int value = 2;

        switch (authType) {
        case TEXT_PASSWORD:
            value = 2;
            break;
            
        case PASSWORD:
        // The default label sits before PATTERN, but Java matches labels by value, so PATTERN
        // still stores 10. Only enum constants not listed here fall back to 1.
        default:
            value = 1;
            break;

        case PATTERN:
            value = 10;
            break;
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        // Only the int key is written here. While preferences.passwd.use.pattern is true,
        // getAuthType keeps returning PATTERN, so setUsePattern(false) is needed for another
        // method to take effect.
        editor.putInt("preferences.auth.type", value);
        editor.apply();
    }
    
    public void setPatternPasswd(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.gallerylock.pattern.passwd", value);
        editor.apply();
    }
    
    public void setPasswdDigit(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        // The value is stored as a string because getPasswdDigit reads it back through
        // Integer.parseInt.
        editor.putString("preferences.auth.passwd.digit", String.valueOf(value));
        editor.apply();
    }
    
    public void setViewBg(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.auth.view.bg", value);
        editor.apply();
    }
    
    public void setViewPattern(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.auth.view.pattern", value);
        editor.apply();
    }
    
    public void setVibrate(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.auth.vibrate", value);
        editor.apply();
    }
    
    public void setFingerprint(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.auth.fingerprint", value);
        editor.apply();
    }
    
    public void setFirstExecute(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.first.execute", value);
        editor.apply();
    }
    
    public void setLockFolderThumbnailHidden(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.hide.lock.folder.thumbnail", value);
        editor.apply();
    }
    
    public void setLockMediaGuideHidden(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.lock.media.guide.hide", value);
        editor.apply();
    }
    
    public void setPatternPathHidden(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.hide.pattern.path", value);
        editor.apply();
    }

    public void setSlideDelay(int value) {
        // The value is converted to a string to match how getSlideDelay reads and parses it.
        String slideDelay = Integer.toString(value);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.slide.delay", slideDelay);
        editor.apply();
    }
    
    public void setAppIconHidden(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.app.icon.hide", value);
        editor.apply();
    }
    
    public void setHideAppNotice(boolean value) {
        // This writes the same key that isHideAppNoticeSkipped reads.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.not.show.hide.app.notice", value);
        editor.apply();
    }
    
    public void setAppFolderSort(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.sort.type.app.folder", value);
        editor.apply();
    }
    
    public void setAppMediaSort(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.sort.type.app.media", value);
        editor.apply();
    }
    
    public void setCameraRollSort(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.sort.type.camera.roll.folder", value);
        editor.apply();
    }
    
    public void setAudioFolderSort(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preferences.sort.type.audio.folder", value);
        editor.apply();
    }
    
    public void setWebImageLockUrl(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.web.image.lock.url", value);
        editor.apply();
    }
    
    public void setUsePattern(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        // This is the boolean that getAuthType checks first; setting it true forces PATTERN.
        editor.putBoolean("preferences.passwd.use.pattern", value);
        editor.apply();
    }
    
    public void setMaxZoom(int value) {
        // The value is stored as a string to match the parse in getMaxZoom.
        String maxZoom = Integer.toString(value);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.imageviewer.max.zoom", maxZoom);
        editor.apply();
    }
    
    public void setFitSmallImage(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.isfit.small.image", value);
        editor.apply();
    }
    
    public void setLanguageKo(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.is.language.ko", value);
        editor.apply();
    }
    
    public void setAppVersion(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferences.app.version", value);
        editor.apply();
    }

}
