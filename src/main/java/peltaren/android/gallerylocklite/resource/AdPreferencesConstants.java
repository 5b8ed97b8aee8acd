package peltaren.android.gallerylocklite.resource;

/********************************************************
 * 
 * Ad Preferences 상수
 *
 ********************************************************/
public interface AdPreferencesConstants
{
    
    /***********************************************************************************************
     * Preferences Name
     ***********************************************************************************************/
    static final String PREF_NAME = "smart_lock_ad";

    /***********************************************************************************************
     * Preferences Key
     ***********************************************************************************************/
    /** Admob Banner 광고 ID */
    static final String PREF_AD_ADMOB_BANNER_AD_IDS = "preferences.ad.admob.banner.ad.ids";

    /** Admob 전면 광고 ID */
    static final String PREF_AD_ADMOB_INTERSTITIAL_AD_IDS = "preferences.ad.admob.interstitial.ad.ids";
    
    /** 광고 ID 구분자 */
    static final String PREF_AD_ID_SEP = ",";

}
