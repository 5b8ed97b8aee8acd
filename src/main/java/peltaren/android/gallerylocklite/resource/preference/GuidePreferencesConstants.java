/*
 * File name and single key for the guide notice preference.
 */
package peltaren.android.gallerylocklite.resource.preference;

public interface GuidePreferencesConstants {

	final String PREF_NAME							= "safe_gallery_guide";
	
	final String PREF_GUIDE_APP_NOTICE				= "preferences.guide.app.notice";
	
}
