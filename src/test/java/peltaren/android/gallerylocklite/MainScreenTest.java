/*
 * Exercises MainAct's six pager pages the way a user meets them, with real files under external
 * storage, MediaStore rows added through the rig, and locked files written straight into the
 * database. Each test picks a page with start, then reads the grid of whichever page is current
 * through cells and ticks. It taps, long-presses and presses panel or menu buttons through the
 * rig, and waits with waitForCells until the grid matches. The helpers always resolve the grid,
 * panel and grid mode from pager.getCurrentItem(), so they follow each page switch.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainActRig.idle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.act.WebImageLockActivity;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.fragment.main.MainFragmentPagerAdapter;
import testsupport.FreshApp;
import testsupport.MainActRig;
import testsupport.Unlock;

/** The main screen as the user reaches it: launcher, passcode 0000, MainAct and its six pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File sdcard = Environment.getExternalStorageDirectory();
    /**
     * Indexed by the pager's current item, so the order must match the page order the titles test
     * asserts: Audio, Gallery, Safe Photo, Safe Video, Safe Web Image, Safe Audio.
     */
    private static final int[] GRIDS = {R.id.gridAudio, R.id.gridCameraRoll, R.id.gridLockImage, R.id.gridLockVideo,
            R.id.gridLockWebImage, R.id.gridLockAudio};
    private MainActRig rig;
    private MainAct main;
    /**
     * Counts the calls to locked so that each new row gets a registration time one minute later
     * than the one before; the third call, for example, gets 1600000000000 + 120000 ms.
     */
    private int lockedCount;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        rig = new MainActRig();
    }

    @After
    public void dropTheProgramsSingletons() throws Exception {
        Unlock.drop();
    }

    // ---- helpers

    private void start(int page) throws Exception {
        // The main screen is reached through the rig, and the page is chosen only afterwards, so a
        // test can pass any page ordinal.
        main = rig.start();
        pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        idle(100);
    }

    private GridView grid() {
        return rig.grid(GRIDS[pager.getCurrentItem()]);
    }

    private View panel() {
        // Looks the control panel up inside the view of the current page's fragment, since each
        // page carries its own plControl.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.plControl);
    }

    /** The names the grid of the visible page shows, as "name (count)" for folders. */
    private List<String> cells() {
        GridView grid = grid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvFolderName);
            // Folder cells carry tvFolderName and media cells carry tvMediaTitle, so the title
            // view is the fallback when no folder name is found.
            names.add(String.valueOf((name != null ? name : (TextView) grid.getChildAt(i).findViewById(R.id.tvMediaTitle)).getText()));
        }
        return names;
    }

    private void waitForCells(final String... expected) throws Exception {
        try {
            // An empty expected list waits for a grid with no children.
            FreshApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return cells().equals(Arrays.asList(expected));
                }
            });
        } catch (AssertionError e) {
            // When the wait runs out, the same comparison is asserted once more so that the
            // failure reports the expected and the actual lists.
            assertEquals(Arrays.asList(expected), cells());
        }
    }

    private void tap(int position) {
        rig.tap(grid(), position);
    }

    private File image(String folder, String name) throws Exception {
        return rig.file(folder + "/" + name, MainActRig.png(40));
    }

    /** A locked file as the lock leaves it: a 1,024-byte header before the image, its row and its folder's row. */
    private LockFileVO locked(int type, String folder, String name) throws Exception {
        // Locked files live under .SafeGallery/media/<folder>/<name>.slm, and the name keeps no
        // extension.
        File file = new File(sdcard, ".SafeGallery/media/" + folder + "/" + name + ".slm");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1,024 zero bytes come before the PNG, matching the header size given in the method's
            // comment.
            out.write(new byte[1024]);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase db = dbAdapter.open(true);
        try {
            LockFolderDAO folders = new LockFolderDAO(db);
            // The folder row is inserted only once per type and folder name, so a second file in
            // the same folder reuses it.
            if (folders.selectMediaFoldByName(type, folder) == null) {
                LockFolderVO row = new LockFolderVO();
                row.setType(type);
                row.setFoldName(folder);
                row.setOriFoldName(new File(sdcard, folder).getPath());
                folders.insertMediaFold(row);
            }
            LockFileVO row = new LockFileVO();
            // The folder is selected again because the row just inserted has no number set on it
            // here.
            row.setFoldNo(folders.selectMediaFoldByName(type, folder).getNo());
            row.setType(type);
            row.setDisplayName(name);
            row.setPath(file.getPath());
            // Only the .slt path is recorded; no file is written there, and the locked-page test
            // expects the app to create the thumbnail itself.
            row.setThumPath(file.getPath().replace(".slm", ".slt"));
            row.setOriPath(new File(sdcard, folder + "/" + name + ".png").getPath());
            row.setRegDt(new Date(1600000000000L + 60000L * lockedCount++));
            new LockFileDAO(db).insertMediaFile(row);
            return row;
        } finally {
            dbAdapter.close();
        }
    }

    @Test
    public void cameraRollShowsFoldersThenTheMediaOfAFolderWithThumbnails() throws Exception {
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", "a.png"), "image/png", 1600100000);
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", "b.png"), "image/png", 1600200000);
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", "c.png"), "image/png", 1600300000);
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image("Movies", "clip.mp4"), "video/mp4", 1600000000);
        // Items are expected newest first, so "c", added with the latest date, leads the folder's
        // grid.
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        waitForCells("Camera (3)", "Movies (1)");

        tap(0);
        waitForCells("c", "b", "a");
        FreshApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    ImageView thumb = grid().getChildAt(i).findViewById(R.id.ivThumb);
                    // A drawable created from a resource still reports that resource id, while one
                    // set from a bitmap reports -1, so any cell still showing a resource means its
                    // thumbnail has not arrived yet.
                    if (shadowOf(thumb.getDrawable()).getCreatedFromResId() != -1) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void sixPagesSwipeReloadOnDataChangeAndTheBackKeyLeavesAFolderBeforeTheScreen() throws Exception {
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i));
        }
        assertEquals("[Audio, Gallery, Safe Photo, Safe Video, Safe Web Image, Safe Audio]", titles.toString());
        // The camera roll starts empty, so the broadcast below is what makes the new image appear.
        waitForCells();

        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", "a.png"), "image/png", 100);
        context.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
        waitForCells("Camera (1)");

        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        idle(100);
        waitForCells();
        // The row is written only after the page is showing, so "Trip (1)" can appear only through
        // the reload the broadcast triggers.
        locked(1, "Trip", "beach");
        context.sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));
        waitForCells("Trip (1)");

        tap(0);
        waitForCells("beach");
        // The first back press leaves the open folder and keeps the screen; the second one
        // finishes MainAct.
        main.onBackPressed();
        waitForCells("Trip (1)");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceAudioShowsItsFoldersThenTheirFiles() throws Exception {
        for (String name : new String[] {"one.mp3", "two.mp3"}) {
            File file = new File(sdcard, "Music/" + name);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            // "two.mp3" gets the later modification time, so it is expected first in the folder.
            file.setLastModified(name.startsWith("one") ? 1000000L : 2000000L);
        }
        start(AppConstants.MainViewpagerType.AUDIO.ordinal());
        waitForCells("Music (2)");
        tap(0);
        waitForCells("two.mp3", "one.mp3");
    }

    @Test
    public void lockedPagesShowTheirFoldersFromTheDatabaseThenFilesWithMadeThumbnails() throws Exception {
        // Types 1 to 4 land on the Safe Photo, Safe Video, Safe Web Image and Safe Audio pages
        // respectively, one folder each.
        LockFileVO beach = locked(1, "Trip", "beach");
        locked(1, "Trip", "dunes");
        locked(2, "Clips", "party");
        locked(3, "Web", "logo");
        locked(4, "Songs", "tune");
        start(AppConstants.MainViewpagerType.LOCKED_VIDEO.ordinal());
        waitForCells("Clips (1)");
        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_WEB_IMAGE.ordinal());
        waitForCells("Web (1)");
        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_AUDIO.ordinal());
        waitForCells("Songs (1)");
        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        waitForCells("Trip (2)");

        tap(0);
        // "dunes" was registered a minute after "beach", so it comes first.
        waitForCells("dunes", "beach");
        assertTrue(new File(beach.getThumPath()).exists());
        FreshApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Cell 1 is "beach", the row whose thumbnail path was just checked.
                ImageView thumb = grid().getChildAt(1).findViewById(R.id.ivThumb);
                return shadowOf(thumb.getDrawable()).getCreatedFromResId() == -1;
            }
        });
    }

    /** Which cells show the ticked mark ("+"), the unticked one ("-") or none ("."). */
    private String ticks() {
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < grid().getChildCount(); i++) {
            char tick = '.';
            // A cell may carry its mark in any of three views; if more than one is shown, the last
            // shown one decides the character.
            for (int id : new int[] {R.id.ivChecked, R.id.ivChecked1, R.id.ivChecked2}) {
                View check = grid().getChildAt(i).findViewById(id);
                if (check != null && check.isShown()) {
                    tick = shadowOf(check.getBackground()).getCreatedFromResId() == R.drawable.ic_check_on ? '+' : '-';
                }
            }
            ticks.append(tick);
        }
        return ticks.toString();
    }

    private void longPress(int position) {
        rig.longPress(grid(), position);
    }

    private void press(int buttonId) {
        rig.panel(grid(), buttonId);
    }

    @Test
    public void longPressStartsSelectionSelectAllAndCancelAndThePanelActsOnTheSelection() throws Exception {
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", name), "image/png",
                    'd' - name.charAt(0));
        }
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        waitForCells("Camera (3)");
        tap(0);
        waitForCells("a", "b", "c");
        assertEquals(View.GONE, panel().getVisibility());

        longPress(1);
        assertEquals(View.VISIBLE, panel().getVisibility());
        // A long press on "b" ticks it and shows unticked marks on the other cells.
        assertEquals("-+-", ticks());
        press(R.id.btnSelectAll);
        assertEquals("+++", ticks());
        // A second Select All clears every tick but keeps the selection mode.
        press(R.id.btnSelectAll);
        assertEquals("---", ticks());
        tap(0);
        tap(2);
        assertEquals("+-+", ticks());

        press(R.id.btnDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog message must carry the count of the two ticked cells.
        assertEquals(String.format(context.getString(R.string.str_dlg_message_lock_media_delete), 2),
                ((TextView) confirm.findViewById(R.id.tvDialogMessage)).getText().toString());
        confirm.findViewById(R.id.btnCancel).performClick();
        idle(100);

        longPress(0);
        // Back during selection only ends the selection: the panel hides, the marks go away and
        // the folder's files stay listed.
        main.onBackPressed();
        idle(100);
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals("...", ticks());
        assertEquals(Arrays.asList("a", "b", "c"), cells());
    }

    private Intent played() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cameraVideoLockedVideoAndAudioPlayThroughTheFileProvider() throws Exception {
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image("Movies", "clip.mp4"), "video/mp4", 100);
        new File(sdcard, "Music").mkdirs();
        new FileOutputStream(new File(sdcard, "Music/song.mp3")).close();
        locked(2, "Clips", "party");
        locked(4, "Songs", "tune");
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        // Each row gives the page's enum name, the single cell expected in its only folder, the
        // MIME type of the view intent, and the file path under the provider's "external" root.
        String[][] plays = {
                {"CAMERA_ROLL", "clip", "video/*", "Movies/clip.mp4"},
                {"LOCKED_VIDEO", "party", "video/*", ".SafeGallery/media/Clips/party.slm"},
                {"AUDIO", "song.mp3", "audio/*", "Music/song.mp3"},
                {"LOCKED_AUDIO", "tune", "audio/*", ".SafeGallery/media/Songs/tune.slm"}};
        for (String[] play : plays) {
            pager.setCurrentItem(AppConstants.MainViewpagerType.valueOf(play[0]).ordinal());
            // Each of these pages is set up with exactly one folder, so one child means its folder
            // list has loaded.
            FreshApp.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return grid().getChildCount() == 1;
                }
            });
            tap(0);
            waitForCells(play[1]);
            // The first tap opens the folder and the second one plays its only file.
            tap(0);
            Intent intent = played();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(play[2], intent.getType());
            assertEquals("content://peltaren.android.gallerylocklite.fileprovider/external/" + play[3], intent.getData().toString());
            // The read grant is checked, along with the content URI, for each of the four pages.
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void aCameraVideoWhoseFileIsGoneTellsSoInsteadOfPlaying() throws Exception {
        File clip = image("Movies", "clip.mp4");
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", 100);
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        waitForCells("Movies (1)");
        tap(0);
        waitForCells("clip");
        // The file is deleted only after the cell is shown, so the tap finds a listed video with
        // nothing on disk.
        clip.delete();
        tap(0);
        // No activity may be started; the not-found dialog is shown instead.
        assertEquals(null, played());
        assertEquals(context.getString(R.string.str_dlg_not_found_video_file), dialogText());
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
    }

    // ---- MainAct's menu

    /** Opens the menu and taps the item that shows the label. */
    private void menu(String label) {
        // btn_first in the top bar opens the slide menu.
        main.findViewById(R.id.topView).findViewById(R.id.btn_first).performClick();
        View menu = main.findViewById(R.id.slideMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ArrayList<View> labelled = new ArrayList<>();
        menu.findViewsWithText(labelled, label, View.FIND_VIEWS_WITH_TEXT);
        // The first view carrying the label is taken, and its parent is clicked as the menu item.
        View item = (View) labelled.get(0).getParent();
        assertTrue(label, item.isShown());
        item.performClick();
        idle(100);
        // Every item is expected to close the menu.
        assertEquals(View.GONE, menu.getVisibility());
    }

    private AppConstants.GridViewType mode() {
        return ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getGridViewType();
    }

    @Test
    public void eachMenuItemDoesWhatItsLabelSays() throws Exception {
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        menu("Lock / Unlock");
        // On the camera roll "Lock / Unlock" switches the grid to lock mode, while on a locked
        // page the same item switches it to unlock mode.
        assertEquals(AppConstants.GridViewType.VIEWTYPE_LOCK, mode());
        menu("Delete");
        assertEquals(AppConstants.GridViewType.VIEWTYPE_DELETE, mode());
        menu("Lock a web image");
        assertEquals(WebImageLockActivity.class.getName(), played().getComponent().getClassName());

        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        idle(100);
        menu("Lock / Unlock");
        assertEquals(AppConstants.GridViewType.VIEWTYPE_UNLOCK, mode());
        menu("Import");
        // Import is expected to show a picker whose title asks for an exported zip file.
        assertEquals("Select Zip(Export) File", shadowOf(FreshApp.showing(AlertDialog.class)).getTitle().toString());
    }

    private void newFolder(String name) {
        menu("New folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle(100);
    }

    private void sort(String order) {
        menu("Sort");
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialSpinner spinner = dialog.findViewById(R.id.spnItem);
        // The spinner list is opened first, then the entry whose label equals the order is
        // clicked.
        spinner.performClick();
        ListView choices = spinner.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (order.equals(String.valueOf(choices.getAdapter().getItem(i)))) {
                choices.performItemClick(null, i, i);
            }
        }
        // The spinner must show the chosen order before the dialog is confirmed.
        assertEquals(order, spinner.getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        idle(100);
    }

    @Test
    public void newFolderFromTheMenuShowsOnTheCameraRollAndOnALockedPage() throws Exception {
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("DCIM/Camera", "a.png"), "image/png", 100);
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        waitForCells("Camera (1)");
        newFolder("Holiday");
        waitForCells("Camera (1)", "Holiday (0)");
        // A new folder on the camera roll is also a directory under Pictures, and it is listed
        // with a count of zero.
        assertTrue(new File(sdcard, "Pictures/Holiday").isDirectory());

        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_VIDEO.ordinal());
        idle(100);
        newFolder("Secret");
        waitForCells("Secret (0)");

        // Creating the same name again on the same page shows the exists message rather than a
        // second folder.
        newFolder("Secret");
        assertEquals(context.getString(R.string.str_dlg_exist_folder_msaage), dialogText());
    }

    @Test
    public void sortFromTheMenuReordersTheFoldersOfThePageAndTheFilesOfALockedFolder() throws Exception {
        // These give Beta 1 image, Alpha 2 and Gamma 3.
        String[] folders = {"Beta", "Alpha", "Alpha", "Gamma", "Gamma", "Gamma"};
        for (int i = 0; i < folders.length; i++) {
            rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image(folders[i], i + ".png"), "image/png",
                    1600000000 - i * 3600);
        }
        locked(1, "Trip", "beach");
        locked(1, "Trip", "alps");
        locked(1, "Zoo", "lion");
        for (String folder : new String[] {"Rock", "Blues"}) {
            new File(sdcard, folder).mkdirs();
            new FileOutputStream(new File(sdcard, folder + "/song.mp3")).close();
            // Blues gets the later time, so it leads before any sort.
            new File(sdcard, folder + "/song.mp3").setLastModified(folder.equals("Blues") ? 2000000L : 1000000L);
        }
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        waitForCells("Beta (1)", "Alpha (2)", "Gamma (3)");
        sort("Name (A to Z)");
        waitForCells("Alpha (2)", "Beta (1)", "Gamma (3)");
        sort("Size (largest first)");
        // Gamma, with 3 files, leads under the size order.
        waitForCells("Gamma (3)", "Alpha (2)", "Beta (1)");

        pager.setCurrentItem(AppConstants.MainViewpagerType.AUDIO.ordinal());
        waitForCells("Blues (1)", "Rock (1)");
        sort("Name (Z to A)");
        waitForCells("Rock (1)", "Blues (1)");

        pager.setCurrentItem(AppConstants.MainViewpagerType.LOCKED_IMAGE.ordinal());
        // Zoo's "lion" was registered last, so Zoo leads before sorting.
        waitForCells("Zoo (1)", "Trip (2)");
        sort("Name (A to Z)");
        waitForCells("Trip (2)", "Zoo (1)");
        tap(0);
        waitForCells("alps", "beach");
        // Sorting inside an open locked folder reorders its files.
        sort("Name (Z to A)");
        waitForCells("beach", "alps");
    }

    @Test
    public void startingTheMainScreenRemovesEmptyLockedFolders() throws Exception {
        locked(1, "Trip", "beach");
        File empty = new File(sdcard, ".SafeGallery/media/Gone");
        // An empty folder, with no database row, is made beside Trip, which holds a locked file
        // and a row.
        assertTrue(empty.mkdirs());
        start(AppConstants.MainViewpagerType.CAMERA_ROLL.ordinal());
        FreshApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !empty.exists();
            }
        });
        // Only the empty folder goes; Trip, which holds a file, stays.
        assertTrue(new File(sdcard, ".SafeGallery/media/Trip").isDirectory());
    }
}
