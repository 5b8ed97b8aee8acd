/*
 * Saves and reads two lists of AdMob ad unit IDs, one for banners and one for interstitials, in
 * the private SharedPreferences file named by PREF_NAME. Each list is written as a single
 * comma-joined string and split back into an array when read. getManager creates one shared
 * instance on first use, so the Context passed on that first call decides which preferences are
 * opened.
 */
package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.content.SharedPreferences;

import peltaren.android.common.util.StringUtil;

/********************************************************
 * 
 * 광고 Preferences 
 *
 ********************************************************/
public class AdPreferencesManager implements AdPreferencesConstants
{

    /******************************************************** 
     * AdPreferencesManager 생성
     ********************************************************/
    public static AdPreferencesManager getManager( Context context )
    {
        // Later calls return the same instance whatever Context they pass.
        if ( manager == null )
        {
            manager = new AdPreferencesManager( context );
        }

        return manager;
    }

    /******************************************************** 
     * Admob Banner Ad Ids Get
     ********************************************************/
    public String[] getAdmobBannerAdIds()
    {
        // A key that has never been written returns the default null.
        String ids = this.pref.getString( PREF_AD_ADMOB_BANNER_AD_IDS, null );

        // Example: the stored "a,b," splits to ["a","b"], because String.split drops trailing
        // empty strings. The separator the setter leaves at the end therefore adds no empty ID.
        if ( StringUtil.isEmpty( ids ) == false )
        {
            return ids.split( PREF_AD_ID_SEP );
        }

        // When nothing usable is stored, callers get null rather than an empty array.
        return null;
    }

    /******************************************************** 
     * Admob Banner Ad Ids Set
     ********************************************************/
    public void setAdmobBannerAdIds( String[] ad_ids )
    {
        // A null or empty array returns without writing anything, so the IDs stored earlier
        // remain.
        if ( ad_ids == null || ad_ids.length <= 0 )
        {
            return;
        }

        StringBuffer idsBuffer = new StringBuffer();
        for ( String id : ad_ids )
        {
            // Every ID is followed by the separator, so ["a","b"] becomes "a,b,". An ID that
            // itself contains a comma comes back as separate parts when read.
            idsBuffer.append( id ).append( PREF_AD_ID_SEP );
        }

        SharedPreferences.Editor preferenceEditor = this.pref.edit();
        preferenceEditor.putString( PREF_AD_ADMOB_BANNER_AD_IDS, idsBuffer.toString() );
        // commit writes synchronously and replaces the whole stored list.
        preferenceEditor.commit();
    }

    /******************************************************** 
     * Admob Interstitial Ad Ids Get
     ********************************************************/
    public String[] getAdmobInterstitialAdIds()
    {
        // This reads and splits the same way as the banner getter, but uses the interstitial key.
        String ids = this.pref.getString( PREF_AD_ADMOB_INTERSTITIAL_AD_IDS, null );

        if ( StringUtil.isEmpty( ids ) == false )
        {
            return ids.split( PREF_AD_ID_SEP );
        }

        return null;
    }

    /******************************************************** 
     * Admob Interstitial Ad Ids Set
     ********************************************************/
    public void setAdmobInterstitialAdIds( String[] ad_ids )
    {
        // As with banners, a null or empty array leaves the stored interstitial IDs untouched.
        if ( ad_ids == null || ad_ids.length <= 0 )
        {
            return;
        }

        StringBuffer idsBuffer = new StringBuffer();
        for ( String id : ad_ids )
        {
            idsBuffer.append( id ).append( PREF_AD_ID_SEP );
        }

        // The joined string, for example "x,y,", replaces any earlier value under the interstitial
        // key.
        SharedPreferences.Editor preferenceEditor = this.pref.edit();
        preferenceEditor.putString( PREF_AD_ADMOB_INTERSTITIAL_AD_IDS, idsBuffer.toString() );
        preferenceEditor.commit();
    }

    //=========================================================================================================================
    //
    //                                                 PRIVATE 멤버
    //                          
    //=========================================================================================================================
    private static AdPreferencesManager manager = null;

    private SharedPreferences pref = null;

    //=========================================================================================================================
    //
    //                                                  PRIVATE 생성자 
    //                          
    //=========================================================================================================================
    private AdPreferencesManager( Context context )
    {
        // The file is opened with MODE_PRIVATE. Only the SharedPreferences handle is kept, not the
        // Context.
        this.pref = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
    }

}
