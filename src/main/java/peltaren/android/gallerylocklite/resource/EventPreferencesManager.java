/*
 * Saves a single boolean recommendation flag in the private SharedPreferences file named by
 * PREF_NAME. getManager creates one shared instance on first use, and the Context passed on that
 * first call decides which preferences file is opened.
 */
package peltaren.android.gallerylocklite.resource;

import android.content.Context;
import android.content.SharedPreferences;

/********************************************************
 * 
 * 이벤트 Preferences
 *
 ********************************************************/
public class EventPreferencesManager
{

    /***********************************************************************************************
     * Preferences Name
     ***********************************************************************************************/
    public static final String PREF_NAME = "safe_gallery_event";

    /***********************************************************************************************
     * Preferences Key
     ***********************************************************************************************/
    /** Casty 추천 여부 */
    public static final String PREF_IS_CASTY_RECOMMEND = "preferences.event.is.casty.recommend";
    
    /******************************************************** 
     * EventPreferencesManager 생성
     ********************************************************/
    public static EventPreferencesManager getManager( Context context )
    {
        // Later calls return the same instance and ignore the Context they pass.
        if ( manager == null )
        {
            manager = new EventPreferencesManager( context );
        }

        return manager;
    }
    
    /******************************************************** 
     * Casty 추천 여부 Get
     ********************************************************/
    public boolean isRecommendCasty()
    {
        // Returns false when the flag has never been written.
        return this.pref.getBoolean( PREF_IS_CASTY_RECOMMEND, false );
    }
    

    /******************************************************** 
     * Casty 추천 여부 Set
     ********************************************************/
    public void setRecommendCasty( boolean isRecommendCasty )
    {
        // Each call overwrites the earlier value. commit blocks until the write is done, so an
        // immediate isRecommendCasty call sees the new value.
        SharedPreferences.Editor preferenceEditor = this.pref.edit();
        preferenceEditor.putBoolean( PREF_IS_CASTY_RECOMMEND, isRecommendCasty );
        preferenceEditor.commit();
    }
    
    //=========================================================================================================================
    //
    //                                                 PRIVATE 멤버
    //                          
    //=========================================================================================================================
    private static EventPreferencesManager manager = null;

    private SharedPreferences pref = null;

    //=========================================================================================================================
    //
    //                                                  PRIVATE 생성자 
    //                          
    //=========================================================================================================================
    private EventPreferencesManager( Context context )
    {
        // Only the SharedPreferences handle opened with MODE_PRIVATE is kept, not the Context.
        this.pref = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
    }

}
