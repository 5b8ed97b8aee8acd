package testsupport;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import peltaren.android.gallerylocklite.SafeGalleryApplication;

/**
 * Test helper: the program keeps its managers in static fields, which outlive Robolectric's application of one
 * test. start() clears them and runs the application's onCreate again, so a test sees only its own database,
 * storage and preferences. The others run the main looper while the program's background tasks and services work.
 */
public final class FreshApp {
    private FreshApp() {
    }

    /** The application with fresh managers, mounted storage and the storage permission granted. */
    public static SafeGalleryApplication start() throws Exception {
        // Set before onCreate runs again, so anything it reads from the storage state sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SafeGalleryApplication app = (SafeGalleryApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must come before onCreate, or it would reuse managers made with an earlier test's
        // application.
        Unlock.drop();
        app.onCreate();
        return app;
    }

    /** The last start of that service since the previous call, or null. */
    public static Intent started(Class<? extends Service> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        // Drains the whole queue of started services, so each start is reported once and starts of
        // other types are gone for later calls.
        for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (start.getComponent() != null && type.getName().equals(start.getComponent().getClassName())) {
                found = start;
            }
        }
        return found;
    }

    /** Runs the started service until it stops itself, then destroys it as the system would. */
    public static <T extends Service> void runStarted(Class<T> type) throws Exception {
        Intent[] start = {null};
        // An array, so the lambda can keep the intent it found.
        waitFor(() -> (start[0] = started(type)) != null);
        // Flags 0 and start id 1: the service gets its command as a first start.
        ServiceController<T> controller = Robolectric.buildService(type, start[0]).create().startCommand(0, 1);
        // A service that never calls stopSelf makes waitFor fail after its limit.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    /** The open dialog of that class, once it shows. */
    public static <T extends Dialog> T showing(Class<T> type) throws Exception {
        List<T> found = new ArrayList<T>();
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only those still showing count.
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found.add(type.cast(dialog));
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** Runs the main looper (and its clock) until the condition holds; background tasks post back to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds, about 10 s of looper clock and 10 s of real sleep, before the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
