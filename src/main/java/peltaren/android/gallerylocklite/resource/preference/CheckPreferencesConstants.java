/*
 * Names the private "safe_gallery_check" preferences file and the three keys
 * CheckPreferencesManager stores in it.
 */
package peltaren.android.gallerylocklite.resource.preference;

public interface CheckPreferencesConstants {

	final String PREF_NAME								= "safe_gallery_check";
	
	final String PREF_CHECK_NOT_REGISTER_LOCK_MEDIA_SCAN_DATE	= "preferences.check.not.register.lock.media.scan.date";
	final String PREF_CHECK_COMPLETED_MIGRATION_LOCK_DATA		= "preferences.check.completed.migration.lock.data";
	final String PREF_TIP_WEB_IMAGE_LOCK				= "preferences.tip.web.image.lock";

}
