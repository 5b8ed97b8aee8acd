package peltaren.android.common.analytics.firebase;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import java.util.Locale;
import java.util.MissingResourceException;

import peltaren.android.common.os.ParallelAsyncTask;

/**
 * @Description Firebase에서 사용되는 이벤트를 정의하고 해당 이벤트를 기록하는 기능을 구현한다.
 */

public class FirebaseEventLogger implements FirebaseEventConstants {
    
    /**
     * 간편하게 AsyncTask로 Firebase Event를 저장한다.
     * 
     * @param context {@link Context}
     * @param eventName 이벤트 명
     * @param bundle Event 번들
     */
    public static final void logEvent(Context context, String eventName, Bundle bundle) {
        // Scheduling failures are swallowed, so logging never throws to the caller.
        try {
            FirebaseEventAsyncTask eventTask = new FirebaseEventAsyncTask(context, eventName, bundle);
            // This uses the thread pool rather than serial execution, so events do not queue
            // behind other AsyncTasks.
            eventTask.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            
        }
    }
    
    /**
     * 동영상 광고 시청 완료 이벤트를 기록한다.<br>
     * {@link #EVENT_AD_REWARDED_SAFEGALLERY}로 기록되며, 동영상 광고가 수행된 국가를 Bundle로 기록한다.
     * 
     * @param context {@link Context}
     */
    public static final void logEventRewardedAdForSafeGallery(Context context) {
        // Fallback country, kept when there is no locale. It is also kept when the locale list is
        // empty.
        String country = "UUU";
        // For getting CurrentCountry
        final int version = Build.VERSION.SDK_INT;
        // From API 24 the configuration holds a ranked LocaleList. Index 0 is the user's primary
        // locale. Older versions expose the single deprecated locale field.
        if (version >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            if (!localeList.isEmpty()) {
                Locale curLocale = localeList.get(0);
                // This gives the three-letter code, for example "KOR" for ko_KR. For a locale with
                // no country, the result is an empty string, not "UUU".
                country = getISO3CountryOrDefault(curLocale, country);
            }
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                country = getISO3CountryOrDefault(locale, country);
            }
        }
        
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseEventLogger.EVENT_BUNDLE_NAME_COUNTRY, country);
        FirebaseEventLogger.logEvent(context, FirebaseEventLogger.EVENT_AD_REWARDED_SAFEGALLERY, bundle);
    }
    
    /**
     * 동영상 광고 시청 완료 이벤트를 기록한다.<br>
     * {@link #EVENT_AD_REWARDED_SMARTLOCK}로 기록되며, 동영상 광고가 수행된 국가를 Bundle로 기록한다.
     * 
     * @param context {@link Context}
     */
    public static final void logEventRewardedAdForSmartLock(Context context) {
        // Same country lookup as logEventRewardedAdForSafeGallery. Only the event name differs, so
        // keep the two in step.
        String country = "UUU";
        // For getting CurrentCountry
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            if (!localeList.isEmpty()) {
                Locale curLocale = localeList.get(0);
                country = getISO3CountryOrDefault(curLocale, country);
            }
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                country = getISO3CountryOrDefault(locale, country);
            }
        }
        
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseEventLogger.EVENT_BUNDLE_NAME_COUNTRY, country);
        FirebaseEventLogger.logEvent(context, FirebaseEventLogger.EVENT_AD_REWARDED_SMARTLOCK, bundle);
    }
    
    private static String getISO3CountryOrDefault(Locale locale, String fallback) {
        try {
            return locale.getISO3Country();
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
