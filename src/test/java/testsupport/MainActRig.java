package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.DBConstants;
import peltaren.android.gallerylocklite.resource.preference.GuidePreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;

/**
 * Test helper: MainAct started from the launcher with the passcode, on a fresh application ({@link FreshApp#start}),
 * with a {@link FakeMediaStore} whose media have thumbnails and the screen in touch mode; plus the taps a user makes
 * on its pages and dialogs.
 */
public final class MainActRig {
    public final FakeMediaStore store;
    /**
     * Taken as the object is made, before the constructor body runs FreshApp.start.
     */
    public final File storage = Environment.getExternalStorageDirectory();
    public MainAct main;

    public MainActRig() throws Exception {
        FreshApp.start();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by touch
        store = FakeMediaStore.install();
        // Thumbnail reads give a blank 96 by 96 bitmap instead of decoding the media.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
    }

    /**
     * Starts MainAct once the test has laid its files, as the user reaches it: the launcher and the passcode 0000;
     * then lets the pages read them, until no loading box is left over the screen.
     */
    public MainAct start() throws Exception {
        // a returning user, to whom the start checks have shown their notices before
        Context app = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = PreferencesManager.getManager(app);
        prefs.setFirstExecute(true);
        prefs.setPasswordQuestion(0);
        prefs.setShowingMarketRateDialog(true);
        prefs.setAppVersion(app.getString(R.string.app_version));
        GuidePreferencesManager.getManager(app).setShowAppNotice(false);
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();
        Unlock.press(auth, "0000");
        // MainAct is built from the intent AuthAct started after the passcode, so it gets that
        // intent's extras.
        main = Robolectric.buildActivity(MainAct.class, shadowOf(auth).getNextStartedActivity()).setup().get();
        // A progress dialog that stays open keeps this looping until the waitFor limit fails the
        // test.
        FreshApp.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // Then 300 ms more for the work the finished loads posted.
        idle(300);
        return main;
    }

    /** Runs the main looper for about ms of clock time while the program's worker threads run. */
    public static void idle(int ms) {
        // ms / 20 rounds of 20 ms clock and 10 ms real sleep: idle(500) is 25 rounds; under 20 ms
        // there are none, only the final idle.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what is due now without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes to a page and returns its grid, laid out on a phone screen. */
    public GridView page(int position, int gridId) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Gives the pager time to build and fill the new page.
        idle(500);
        return grid(gridId);
    }

    public GridView grid(int gridId) {
        return layout((GridView) main.findViewById(gridId));
    }

    public static <V extends View> V layout(V view) {
        // Measured and laid out by hand at 1080 by 1920, so the grid makes the child views that
        // getChildAt returns.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    public void tap(GridView grid, int position) {
        // The position doubles as the row id; getChildAt counts only the laid-out children, so the
        // item must be among them.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(500);
    }

    public void longPress(GridView grid, int position) {
        // Calls the listener directly; a grid without a long-click listener throws here.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        idle(100);
    }

    /** Taps a button of the page's control panel. */
    public void panel(GridView grid, int buttonId) {
        View page = grid;
        // Climbs from the grid to the view holding plControl; with none above, it runs out of
        // parents and throws.
        while (page.findViewById(R.id.plControl) == null) {
            page = (View) page.getParent();
        }
        View button = page.findViewById(R.id.plControl).findViewById(buttonId);
        // performClick would still work on a hidden button, so this fails the test instead.
        if (!button.isShown()) {
            throw new AssertionError("the panel shows no button " + main.getResources().getResourceEntryName(buttonId));
        }
        button.performClick();
        idle(500);
    }

    /** The dialog on top (a progress dialog that came and went leaves the one below it on top). */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // From the newest down, skipping dialogs that were dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits until the dialog on top shows the view (the work before it has run). */
    public static View shown(int viewId) {
        // Up to 4000 rounds of idle(20): about 40 s of real sleep and 80 s of looper clock.
        for (int i = 0; i < 4000; i++) {
            Dialog dialog = dialog();
            View view = dialog == null ? null : dialog.findViewById(viewId);
            if (view != null && view.isShown()) {
                return view;
            }
            idle(20);
        }
        throw new AssertionError("no view " + viewId + " on " + dialog());
    }

    /** Taps a button of the dialog on top once it shows. */
    public static void press(int buttonId) {
        shown(buttonId).performClick();
        idle(300);
    }

    /** The text of a view of the dialog on top, once the dialog shows its button. */
    public static String text(int viewId, int buttonId) {
        shown(buttonId);
        return ((TextView) dialog().findViewById(viewId)).getText().toString();
    }

    public File file(String path, byte[] data) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    public static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black size-by-size square, encoded with desktop ImageIO since the test runs on the
        // JVM.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** One column of the program's lock database. */
    public static String column(String sql, String... args) {
        File path = RuntimeEnvironment.getApplication().getDatabasePath(DBConstants.DB_NAME);
        // Opened read-only and closed again on every call.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            StringBuilder values = new StringBuilder();
            while (cursor.moveToNext()) {
                // Values are joined by commas, and no rows give an empty string; a NULL cell
                // appears as the text null.
                values.append(values.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
            return values.toString();
        } finally {
            db.close();
        }
    }
}
