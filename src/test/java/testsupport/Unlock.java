package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.AdPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.EventPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.GuidePreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * Test helper: the app's managers are static singletons that outlive a Robolectric test (and keep the shared
 * preferences of the application they were made with), so drop() (and FileProvider's cached roots) goes before
 * {@link FreshApp#start} and after a test; press() types digits on the auth number pad.
 */
public final class Unlock {
    /**
     * Indexed by digit: DIGITS[3] is the button for 3.
     */
    private static final int[] DIGITS = {R.id.btnPasswdNo0, R.id.btnPasswdNo1, R.id.btnPasswdNo2, R.id.btnPasswdNo3,
            R.id.btnPasswdNo4, R.id.btnPasswdNo5, R.id.btnPasswdNo6, R.id.btnPasswdNo7, R.id.btnPasswdNo8, R.id.btnPasswdNo9};

    private Unlock() {
    }

    /** After a test: the next test's application makes its own managers. */
    public static void drop() throws Exception {
        for (Class<?> type : new Class<?>[] {PreferencesManager.class, AppDataManager.class, AdsManager.class,
                AppInfoPreferencesManager.class, AdsPreferencesManager.class, SafeGalleryImageLoader.class,
                CheckPreferencesManager.class, GuidePreferencesManager.class, AdPreferencesManager.class,
                EventPreferencesManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields of the class's own type, the singleton slot, are cleared;
                // other static state stays.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field roots = FileProvider.class.getDeclaredField("sCache"); // the external storage of the test that first shared
        // The map is private and static, hence reflection; a FileProvider without a field sCache
        // makes this throw NoSuchFieldException.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Presses the number pad's buttons for the given digits (the pad in its own order, not shuffled). */
    public static void press(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps '0' to '9' onto 0 to 9; any other character throws
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // Runs the work the clicks posted, such as the start of the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Class name of the next activity the given one started, or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next started activity off the queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
