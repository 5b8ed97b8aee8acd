package peltaren.android.gallerylocklite.resource.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Event Info들을 설정하는 Preference Manager Class
 */
public class EventPreferencesManager implements EventPreferencesConstants {

	/**
	 * This shadows the constant of the same name and value from EventPreferencesConstants; a
	 * change in one place only leaves the two out of step.
	 */
	public static final String PREF_NAME = "safe_gallery_event";

	/**
	 * Lazy singleton with no locking; the Context from the first call picks the preferences file.
	 */
	private static EventPreferencesManager manager = null;
	private SharedPreferences pref = null;

	//region [ Constructor/Create ] -----------------------------

	private EventPreferencesManager(Context context) {
		this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
    
    /**
     * static var 'manager'를 가져오는 method.<br/>
     * 
     * @param context
     * @return EventPreferenceManager (singleton)
     */
    public static EventPreferencesManager getManager(Context context) {
    	if (manager == null) {
    		manager = new EventPreferencesManager(context);
    	}
    	
    	return manager;
    }
    
    //endregion
}
