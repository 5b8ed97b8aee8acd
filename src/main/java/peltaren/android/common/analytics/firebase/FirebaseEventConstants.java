/*
 * String constants for implementing classes: two event names for rewarded-ad events, and the
 * bundle key under which their country parameter is stored.
 */
package peltaren.android.common.analytics.firebase;

public interface FirebaseEventConstants {
    // for FirebaseEventLogger.logEventRewardedAdForSafeGallery
    public static final String EVENT_AD_REWARDED_SAFEGALLERY = "ad_rewarded_safegallery";

    // for FirebaseEventLogger.logEventRewardedAdForSmartLock
    public static final String EVENT_AD_REWARDED_SMARTLOCK = "ad_rewarded_smartlock";

    public static final String EVENT_BUNDLE_NAME_COUNTRY = "country";
}
