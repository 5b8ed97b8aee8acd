/*
 * Stores ad settings behind one shared instance, in a private preferences file: a timestamp that
 * ends ad-free use, frequency, sequence and kind numbers for interstitial and banner ads, and two
 * flags for a remaining-time dialog. Reads return fixed defaults when a key is absent, and every
 * setter commits synchronously. extendUseTime and getRemainingTime both work from the stored limit
 * time, and extendUseTime also raises the show-dialog flag.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreferences {
    
    /**
     * Built on the first getInstance call and never replaced, so later calls ignore their Context
     * and reuse the preferences opened from the first one.
     */
    private static AdsPreferences instance;
    
    private SharedPreferences prefs = null;
    
    private AdsPreferences(Context context) {
        prefs = context.getSharedPreferences("safe_gallery_ads", Context.MODE_PRIVATE);
    }
    
    public static AdsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdsPreferences(context);
        }
        
        return instance;
    }

    /**
     * The default of 0 means no limit was ever stored; getRemainingTime then comes out negative.
     */
    public long getLimitTime() {
        return prefs.getLong("preferences.ads.free.use.limit.time", 0);
    }
    
    public void extendUseTime(long time, long addTime) {
        // addTime is the point the extension is measured from. Limit 10,000, addTime 8,000, time
        // 3,600: remain is 2,000, so the limit becomes 13,600. With a limit of 5,000, remain is
        // -3,000 and the limit becomes 11,600.
        long remainTime = getLimitTime() - addTime;

        if (remainTime > 0) {
            setLimitTime(getLimitTime() + time);

        } else {
            setLimitTime(addTime + time);
        }

        // The show flag is raised after both branches, so every extension asks for the dialog
        // again.
        setShowRemainDialog(true);
    }

    public int getInterstitialMainFreq() {
        return prefs.getInt("preferences.app_info.freq.interstitial.main.view", 1);
    }

    public int getInterstitialFreq() {
        return prefs.getInt("preferences.app_info.freq.interstitial.view", 1);
    }

    public int getBannerMediumSeq() {
        return prefs.getInt("preferences.app_info.seq.banner.medium.view", 0);
    }

    public int getBannerSeq() {
        return prefs.getInt("preferences.app_info.seq.banner.view", 0);
    }

    public int getInterstitialSeq() {
        return prefs.getInt("preferences.app_info.seq.interstitial.view", 0);
    }

    public int getBannerMediumSecondKind() {
        return prefs.getInt("preferences.app_info.seq.kind.banner.medium.second.view", 0);
    }

    public int getBannerMediumKind() {
        return prefs.getInt("preferences.app_info.seq.kind.banner.medium.view", 0);
    }

    public int getBannerKind() {
        return prefs.getInt("preferences.app_info.seq.kind.banner.view", 0);
    }
    
    public boolean isDontShowRemainDialog() {
        return prefs.getBoolean("preferences.ads.dont.show.ad.free.use.remain.dialog", false);
    }

    public boolean isShowRemainDialog() {
        return prefs.getBoolean("preferences.ads.show.ad.free.use.remain.dialog", false);
    }

    public long getRemainingTime() {
        // Positive only while the stored limit lies in the future.
        return getLimitTime() - System.currentTimeMillis();
    }
    
    public void setLimitTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("preferences.ads.free.use.limit.time", time);
        editor.commit();
    }

    public void setDontShowRemainDialog(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.ads.dont.show.ad.free.use.remain.dialog", value);
        editor.commit();
    }

    public void setShowRemainDialog(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences.ads.show.ad.free.use.remain.dialog", value);
        editor.commit();
    }

}
