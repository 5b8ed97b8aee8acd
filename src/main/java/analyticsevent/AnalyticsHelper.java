package analyticsevent;

import android.content.Context;
import android.os.Bundle;
import android.os.LocaleList;

import java.util.Locale;
import java.util.MissingResourceException;

import task.BackgroundTask;

public class AnalyticsHelper {
    public static final void logEventAsync(final Context context, final String eventName, final Bundle params) {
        try {
            new FirebaseEventTask(context, eventName, params).executeOnExecutor(BackgroundTask.DEFAULT_EXECUTOR);
        } catch (Exception ignore) {}
    }

    public static final void logCountry(final Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // Uses the first configured locale's ISO3 country, e.g. Korea gives "KOR". "UUU" is used
        // when the list is empty or the country has no three-letter code, and a locale without a
        // country gives "".
        String country = (!locales.isEmpty() ? getISO3CountryOrDefault(locales.get(0), "UUU") : "UUU");

        Bundle bundle = new Bundle();
        bundle.putString("country", country);

        logEventAsync(context, "ad_rewarded_safegallery", bundle);
    }

    private static String getISO3CountryOrDefault(Locale locale, String fallback) {
        try {
            return locale.getISO3Country();
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
