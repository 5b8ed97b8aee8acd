/*
 * Drives the camera image viewer and the locked image viewer end to end under Robolectric. Each
 * test starts the app afresh, seeds pictures either in a FakeMediaStore or as locked files with
 * database rows, unlocks AuthAct with a PIN to reach MainAct, taps into a grid folder and builds
 * the viewer from the intent that tap started. Helpers must run in order: startMain before tap,
 * tap before open, and photo waits until a page has its drawable. The shared folder DCIM/Trip and
 * the list of grid-position broadcasts collected by the receiver let tests check what a viewer
 * reports when it closes.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.FreshApp.waitFor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import pl.droidsonroids.gif.GifDrawable;
import uk.co.senab.photoview.PhotoView;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.act.AuthAct;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.act.PreferenceAct;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.task.GifLoadingAsyncTask;
import peltaren.android.gallerylocklite.task.LockGifLoadingAsyncTask;
import testsupport.FakeMediaStore;
import testsupport.FreshApp;
import testsupport.Unlock;

/** The camera image viewer (with the maximum zoom) and the locked image viewer, opened from their pages on MainAct. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {
    /** A 40x30 GIF. */
    private static final byte[] GIF = Base64.decode("R0lGODlhKAAeAPAAAP+lAIAAgCH5BAAAAAAALAAAAAAoAB4AAAI5hI+py+0Po5y02juD3rwHjHjiBh7jWBqnmAKr175dLJNpbZe4RuN93QoKh8Si8YhMKpfMpvMJXRYAADs=", 0);
    /**
     * The Robolectric application, used for the database, the content resolver and the broadcast
     * registration.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Where every test picture is written and the original folder recorded in lock folder rows.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
    /**
     * Filled in arrival order by the receiver registered in the setup method; tests read the first
     * entry after pressing back.
     */
    private final List<Intent> gridPositions = new ArrayList<>();

    @Before
    public void startTheProgramAfresh() throws Exception {
        // Runs first; only then are the test folder made and the receiver registered for this
        // test.
        FreshApp.start();
        folder.mkdirs();
        // Records each grid-position intent so a test can read the media index a viewer sends when
        // it is closed.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gridPositions.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(IntentConstants.ACTION_CHANGE_CAMERA_GRID_POSITION);
        filter.addAction(IntentConstants.ACTION_CHANGE_LOCK_GRID_POSITION);
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @After
    public void dropTheProgramsSingletons() throws Exception {
        Unlock.drop();
    }

    @Test
    public void cameraImageOpensAtTheTappedPictureSwipesZoomsToTheChosenMaximumAndKeepsItsTurn() throws Exception {
        // A real PreferenceAct supplies the max-zoom preference together with the listener the app
        // attached to it.
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        ListPreference maxZoom = (ListPreference) settings.findPreference("preferences.imageviewer.max.zoom");
        // The value is stored only when the listener accepts it, as when a user picks the entry.
        if (maxZoom.getOnPreferenceChangeListener().onPreferenceChange(maxZoom, "5")) { // what choosing "x5" does
            maxZoom.setValue("5");
        }
        FakeMediaStore store = FakeMediaStore.install();
        // The grid lists these rows as tall, wide, clip, as the titles "wide (2/3)" and "clip
        // (3/3)" show.
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture("tall.png", 100, 200), "image/png", 3000);
        long wide = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture("wide.png", 200, 100), "image/png", 2000);
        File clip = new File(folder, "clip.mp4");
        // Four bytes are enough for a video row: the test only taps play and checks the intent,
        // nothing decodes the clip.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 1000);
        MainAct main = startMain();
        GridView page = main.findViewById(R.id.gridCameraRoll);
        // The page first shows its one folder; tapping it opens the folder's three items.
        tap(page, 0, 1);
        CameraImageViewerAct viewer = open(CameraImageViewerAct.class, tap(page, 1, 3));

        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // Media positions after the ad page shift by one: wide is media index 1 and pager item 2,
        // and clip is media index 2 and pager item 3.
        assertEquals(4, pager.getAdapter().getCount()); // the ad page stands at 1
        assertEquals(2, pager.getCurrentItem());
        assertEquals("wide (2/3)", title(viewer));
        PhotoView photo = photo(viewer, 2);
        doubleTap(photo);
        // A double tap gives a scale of 1.75; two zoom-in presses then reach 5, the maximum set at
        // the start of the test.
        assertEquals(1.75f, photo.getScale(), 0.01f);
        press(viewer, R.id.zoom_in);
        press(viewer, R.id.zoom_in);
        assertEquals(5f, photo.getScale(), 0.01f);

        // Rotate shows the turn controls, rotate_right turns the view by 90 and confirm writes the
        // turn to wide's media-store row, read back by orientation.
        press(viewer, R.id.rotate);
        press(viewer, R.id.rotate_right);
        assertEquals(90f, photo.getRotation(), 0f);
        press(viewer, R.id.c_confirm_button);
        assertEquals(90, orientation(wide));

        press(viewer, R.id.menu);
        press(viewer, R.id.secondImageItem);
        // The menu item starts a chooser; the ACTION_SEND intent it carries is in EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/wide.png"));

        // Jumps without animation, so the title and the page are up to date at once.
        pager.setCurrentItem(3, false);
        assertEquals("clip (3/3)", title(viewer));
        page(viewer, 3).getView().findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        viewer.onBackPressed();
        // Runs the queued main-thread work, which includes the broadcast sent on back.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        // Index 2 is clip's media index: pager item 3 minus the ad page.
        assertEquals(2, gridPositions.get(0).getIntExtra(IntentConstants.BUNDLE_MEDIA_INDEX, -1));

        CameraImageViewerAct again = open(CameraImageViewerAct.class, tap(page, 1, 3));
        Drawable shown = photo(again, 2).getDrawable();
        // The 200x100 picture now shows as 100x200 because the confirmed 90 turn is applied when
        // it is decoded again.
        assertEquals(100, shown.getIntrinsicWidth());
        assertEquals(200, shown.getIntrinsicHeight());
    }

    @Test
    public void lockedImageShowsWithItsStoredTurnSavesANewTurnAndFlipSharesAPlainCopyAndShowsAGif() throws Exception {
        File wide = picture("wide.png", 200, 100);
        byte[] plain = Files.readAllBytes(wide.toPath());
        // Stored already turned by 90, locked at the earlier of the two times.
        LockFileVO locked = lock(wide, 90, 1600000000000L);
        File gif = new File(folder, "dance.gif");
        Files.write(gif.toPath(), GIF);
        lock(gif, 0, 1600000060000L); // locked later: shown first
        MainAct main = startMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        GridView page = main.findViewById(R.id.gridLockImage);
        tap(page, 0, 1);
        // As with the camera page, the first tap opens the single folder; the second picks wide,
        // item 1 of 2.
        LockImageViewerAct viewer = open(LockImageViewerAct.class, tap(page, 1, 2));

        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("wide (2/2)", title(viewer));
        PhotoView photo = photo(viewer, 2);
        assertEquals(100, photo.getDrawable().getIntrinsicWidth()); // decoded past the header, turned by 90

        press(viewer, R.id.rotate);
        press(viewer, R.id.rotate_right);
        press(viewer, R.id.flip_vertical);
        assertEquals(90f, photo.getRotation(), 0f); // shown already turned by 90: turn by 90 more and mirror
        assertEquals(-1f, photo.getScaleX(), 0f);
        press(viewer, R.id.c_confirm_button);
        // Re-reads the row: the stored 90 plus the 90 turned here gives 180, and only the vertical
        // flip is set.
        LockFileVO saved = stored(locked);
        assertEquals(180, saved.getRotation());
        assertEquals(1, saved.getFlipVer());
        assertEquals(0, saved.getFlipHor());

        press(viewer, R.id.share_button);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared URI points into a share folder under the lock folder, not at the locked file
        // itself.
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/share/wide.png"));
        File copy = new File(new LockMediaFileHandler().getLockFolderPath() + "/share/wide.png");
        // The copy holds the same bytes as the picture before it was locked, so the lock header is
        // not part of it.
        assertArrayEquals(plain, Files.readAllBytes(copy.toPath()));

        pager.setCurrentItem(0, false);
        assertEquals("dance (1/2)", title(viewer));
        // The GIF on pager item 0 must be shown as an animated GifDrawable, not a still bitmap.
        assertTrue(photo(viewer, 0).getDrawable() instanceof GifDrawable);

        viewer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is dance's media index, from pager item 0, which comes before the ad page.
        assertEquals(0, gridPositions.get(0).getIntExtra(IntentConstants.BUNDLE_MEDIA_INDEX, -1));

        LockImageViewerAct again = open(LockImageViewerAct.class, tap(page, 1, 2));
        assertEquals(200, photo(again, 2).getDrawable().getIntrinsicWidth()); // now turned by 180
    }

    @Test
    public void lockedGifShowsWhenItsViewerPausesAndResumesWhileTheGifLoads() throws Exception {
        File gif = new File(folder, "dance.gif");
        Files.write(gif.toPath(), GIF);
        lock(gif, 0, 1600000000000L);
        MainAct main = startMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        GridView page = main.findViewById(R.id.gridLockImage);
        tap(page, 0, 1);
        // The folder holds one item, so the same call opens the folder and then taps the GIF.
        Intent intent = tap(page, 0, 1);

        PausedExecutorService loads = new PausedExecutorService(); // the GIF decodes only when the test lets it
        // Routes AsyncTask work to the paused executor, so nothing decodes until runAll.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<LockImageViewerAct> viewer = Robolectric.buildActivity(LockImageViewerAct.class, intent).setup().visible();
        viewer.pause().resume(); // the user leaves and comes back before the GIF is decoded
        // The decode finishes only after the pause and resume, which is the order this test
        // checks.
        loads.runAll();
        // photo waits until the page has a drawable, which needs the decode result to reach the
        // resumed viewer.
        assertTrue(photo(viewer.get(), 0).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void gifTasksHandTheirResultToTheUiThread() throws Exception {
        File gif = new File(folder, "dance.gif");
        Files.write(gif.toPath(), GIF);
        // The locked form of the GIF: zeroed bytes ahead of the GIF bytes, which the lock task
        // must read past for the expected "shown".
        File locked = new File(folder, "dance.slm");
        try (FileOutputStream out = new FileOutputStream(locked)) {
            out.write(new byte[1024]);
            out.write(GIF);
        }
        final List<String> results = new ArrayList<>();
        // Each callback records whether it ran on the main looper, so a result delivered on a
        // worker thread shows up as a wrong entry.
        GifLoadingAsyncTask.OnLoadGifImageListener listener = new GifLoadingAsyncTask.OnLoadGifImageListener() {
            public void onLoadCompleted(GifDrawable drawable) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "shown" : "off the UI thread");
            }

            public void onLoadFiled() {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "failed" : "off the UI thread");
            }
        };
        // The three tasks run on the parallel pool, so they can finish in any order.
        new GifLoadingAsyncTask(gif.getPath(), listener).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
        // gone.gif is never written, which gives the one expected "failed".
        new GifLoadingAsyncTask(new File(folder, "gone.gif").getPath(), listener).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
        new LockGifLoadingAsyncTask(locked.getPath(), new LockGifLoadingAsyncTask.OnLoadLockGifImageListener() {
            public void onLoadCompleted(GifDrawable drawable) {
                listener.onLoadCompleted(drawable);
            }

            public void onLoadFiled() {
                listener.onLoadFiled();
            }
        }).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
        // Blocks until all three callbacks have run.
        waitFor(() -> results.size() == 3);
        // Sorting removes the dependence on which task finished first.
        results.sort(null);
        assertEquals("[failed, shown, shown]", results.toString());
    }

    private File picture(String name, int width, int height) throws Exception {
        // A solid blue ARGB bitmap of the asked size, saved as a PNG so the viewer can decode its
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Locks a picture into the locked-image folder "Trip" as the lock leaves it: the file behind its header, and the rows. */
    private LockFileVO lock(File original, int rotation, long lockedAt) throws Exception {
        CameraMediaInfo media = new CameraMediaInfo(CameraRollMediaType.IMAGE);
        media.setData(original.getPath());
        // The handler writes the locked copy; the first path it returns is the one stored in the
        // file row.
        String[] paths = new LockMediaFileHandler().lockImageMediaFile(context, media, "Trip");
        // Deleting the original leaves only the locked copy, as after a real lock.
        original.delete();
        DBAdapter dbAdapter = new DBAdapter(context);
        try {
            LockFolderDAO folders = new LockFolderDAO(dbAdapter.open(true));
            // The folder row is added only once, so a second picture locked into Trip joins the
            // same folder.
            if (folders.selectMediaFoldByName(1, "Trip") == null) {
                LockFolderVO trip = new LockFolderVO();
                trip.setType(1);
                trip.setFoldName("Trip");
                trip.setOriFoldName(folder.getPath());
                folders.insertMediaFold(trip);
            }
            LockFileVO file = new LockFileVO();
            file.setType(1);
            // Read again so the file row gets the number the database gave the folder row.
            file.setFoldNo(folders.selectMediaFoldByName(1, "Trip").getNo());
            // Drops everything from the first dot: "wide.png" gives "wide", "a.b.png" would give
            // "a".
            file.setDisplayName(original.getName().replaceFirst("\\..*", ""));
            file.setPath(paths[0]);
            file.setOriPath(original.getPath());
            file.setRotation(rotation);
            // The lock time decides the grid order: the later GIF is shown first.
            file.setRegDt(new Date(lockedAt));
            new LockFileDAO(dbAdapter.getDB()).insertMediaFile(file);
            return file;
        } finally {
            // Closed in finally so a failed insert still releases the database.
            dbAdapter.close();
        }
    }

    /**
     * Looks the row up by folder number and locked path, the two values the lock helper stored, so
     * it returns the row as the viewer last saved it.
     */
    private LockFileVO stored(LockFileVO file) throws Exception {
        DBAdapter dbAdapter = new DBAdapter(context);
        try {
            return new LockFileDAO(dbAdapter.open(true)).selectMediaFile(file.getFoldNo(), file.getPath());
        } finally {
            dbAdapter.close();
        }
    }

    private MainAct startMain() throws Exception {
        // Enters the PIN "0000", then builds MainAct from the intent AuthAct started after it.
        AuthAct auth = Robolectric.buildActivity(AuthAct.class).setup().get();
        Unlock.press(auth, "0000");
        MainAct main = Robolectric.buildActivity(MainAct.class, shadowOf(auth).getNextStartedActivity()).setup().visible().get();
        // Loads queue once the pager has made its pages; tap still waits for them to end.
        shadowOf(Looper.getMainLooper()).idle(); // the pages load once the pager has made them
        return main;
    }

    /** Taps a grid item once the page shows its count of items; returns the activity that the tap starts, if any. */
    private static Intent tap(GridView grid, int position, int count) throws Exception {
        // the pages load their lists on AsyncTask's serial executor: let every load end first
        FutureTask<Object> loads = new FutureTask<>(() -> null);
        // A no-op task queued behind the page loads: get() returns once the serial executor, which
        // runs tasks one at a time in order, has run every load ahead of it.
        AsyncTask.SERIAL_EXECUTOR.execute(loads);
        loads.get();
        // Waits for both the adapter count and the laid-out children, since the click needs a real
        // child view at that position.
        waitFor(() -> grid.getCount() == count && grid.getChildCount() == count);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, so it finds an activity started by MainAct; null if
        // the tap started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends FragmentActivity> T open(Class<T> viewer, Intent intent) {
        // Fails the test if the tap led to another activity than the viewer expected.
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(viewer, intent).setup().visible().get();
    }

    private static String title(FragmentActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.title_text)).getText().toString();
    }

    private static Fragment page(FragmentActivity viewer, int position) {
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // page is found by position.
        return viewer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** The page's photo, once its picture is shown. */
    private static PhotoView photo(FragmentActivity viewer, int position) throws Exception {
        // Both the page and its drawable may still be loading, so the wait covers both.
        waitFor(() -> page(viewer, position) != null && ((PhotoView) page(viewer, position).getView().findViewById(R.id.photoView)).getDrawable() != null);
        return page(viewer, position).getView().findViewById(R.id.photoView);
    }

    private static void doubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        // Two down and up pairs 60 ms apart at one point make a double tap for the gesture
        // detector.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 60, actions[i], 50, 50, 0));
        }
        // One second of main-looper time lets the zoom animation end before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses a button; the app's buttons act once their press animation ends. */
    private static void press(FragmentActivity viewer, int id) {
        viewer.findViewById(id).performClick();
        // One second covers the press animation after which the button's action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int orientation(long imageId) {
        // Queries only the orientation column of the image row with this id, as the viewer's
        // confirm wrote it.
        try (Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"orientation"}, "_id = ?", new String[] {String.valueOf(imageId)}, null)) {
            row.moveToFirst();
            return row.getInt(0);
        }
    }
}
