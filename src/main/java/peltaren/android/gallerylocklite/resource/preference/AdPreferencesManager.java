package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

import peltaren.android.common.util.StringUtil;

/**
 * Ad Info들을 설정하는 Preference Manager Class
 */
public class AdPreferencesManager implements AdPreferencesConstants {

	/**
	 * Lazy singleton with no locking; the first Context passed is the one used for good.
	 */
	private static AdPreferencesManager manager = null;
	
	private SharedPreferences pref = null;

	//region [ Constructor/Create ] -----------------------------

    private AdPreferencesManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * static var 'manager'를 가져오는 method.<br/>
     * 
     * @param context
     * @return AdPreferenceManager (singleton)
     */
    public static AdPreferencesManager getManager(Context context) {
    	if (manager == null) {
    		manager = new AdPreferencesManager(context);
    	}
    	
    	return manager;
    }
    
    //endregion
    
    //region [ Preferences Function ] ------------------------------
    
    //region [ admob 관련 ] -------------------------
    
    /**
     * AdmobSDK 를 통해 출력되는 이미지배너 아이디 정보를 반환한다.
     */
    public String[] getAdmobBannerAdIds() {
    	String ids = pref.getString(PREF_AD_ADMOB_BANNER_AD_IDS, null);
    	// The stored string ends with a separator, and split drops the empty tail, so the array
    	// matches what was saved; a missing or empty value gives null.
    	return !StringUtil.isEmpty(ids) ? ids.split(PREF_AD_ID_SEP) : null;
    }
    
    /**
     * AdmobSDK 를 통해 출력되는 이미지배너 아이디 정보를 저장한다.
     */
    public void setAdmobBannerAdIds(String[] ids) {
    	// A null or empty array leaves the stored IDs unchanged, so this cannot clear them.
    	if (ids != null && ids.length > 0) {
    		final StringBuffer idsBuffer = new StringBuffer();
    		
    		for (String id : ids) {
    			idsBuffer.append(id).append(PREF_AD_ID_SEP);
    		}
    		
			SharedPreferences.Editor preferenceEditor = pref.edit();
			preferenceEditor.putString(PREF_AD_ADMOB_BANNER_AD_IDS, idsBuffer.toString());
			// commit writes to storage synchronously on the calling thread.
			preferenceEditor.commit();
    	}
    }
    
    /**
     * AdmobSDK 를 통해 출력되는 전면배너 아이디 정보를 반환한다.
     */
    public String[] getAdmobInterstitialAdIds() {
    	String ids = pref.getString(PREF_AD_ADMOB_INTERSTITIAL_AD_IDS, null);
    	return !StringUtil.isEmpty(ids) ? ids.split(PREF_AD_ID_SEP) : null;
    }
    
    /**
     * AdmobSDK 를 통해 출력되는 전면배너 아이디 정보를 저장한다.
     */
    public void setAdmobInterstitialAdIds(String[] ids) {
    	if (ids != null && ids.length > 0) {
    		final StringBuffer idsBuffer = new StringBuffer();
    		
    		for (String id : ids) {
    			idsBuffer.append(id).append(PREF_AD_ID_SEP);
    		}
    		
			SharedPreferences.Editor preferenceEditor = pref.edit();
			preferenceEditor.putString(PREF_AD_ADMOB_INTERSTITIAL_AD_IDS, idsBuffer.toString());
			preferenceEditor.commit();
    	}
    }
    
    /**
     * AdmobSDK 를 통해 출력되는 300x250 아이디 정보를 반환한다.
     */
    public String[] getAdmobBanner300x250AdIds() {
    	String ids = pref.getString(PREF_AD_ADMOB_BANNER_300_250_AD_IDS, null);
    	return !StringUtil.isEmpty(ids) ? ids.split(PREF_AD_ID_SEP) : null;
    }
    
    /**
     * AdmobSDK 를 통해 출력되는 300x250 아이디 정보를 저장한다.
     */
    public void setAdmobBanner300x250AdIds(String[] ids) {
    	if (ids != null && ids.length > 0) {
    		final StringBuffer idsBuffer = new StringBuffer();
    		
    		for (String id : ids) {
    			idsBuffer.append(id).append(PREF_AD_ID_SEP);
    		}
    		
			SharedPreferences.Editor preferenceEditor = pref.edit();
			preferenceEditor.putString(PREF_AD_ADMOB_BANNER_300_250_AD_IDS, idsBuffer.toString());
			preferenceEditor.commit();
    	}
    }
    
    //endregion
    
    //endregion
}
