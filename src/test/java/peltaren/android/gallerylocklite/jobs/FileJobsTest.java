/*
 * Runs unlock, delete, move and rename the way a user does on MainAct's pages, then checks the
 * files, the database rows, the media-store rows and the scanner calls they leave. MainActRig owns
 * the emulated storage, the fake media store, grid access and dialog helpers; a new one is made
 * before each test. A test seeds files with photo or video, starts the app with rig.start or with
 * lockCameraRollAndStart, opens a folder and selects an item, presses a panel button, answers the
 * dialog and asserts on disk and through SQL read by column.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.MainActRig.column;
import static testsupport.MainActRig.dialog;
import static testsupport.MainActRig.idle;
import static testsupport.MainActRig.png;
import static testsupport.MainActRig.press;
import static testsupport.MainActRig.shown;
import static testsupport.MainActRig.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.service.MediaLockHandler;
import peltaren.android.gallerylocklite.view.dialog.folderchooser.FolderChooserAdapter;
import testsupport.MainActRig;

/** Unlock, delete, move and rename, run from MainAct's pages down to the files and rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileJobsTest {
    /**
     * Replaced before each test, so no test sees another's files, rows or activity.
     */
    private MainActRig rig;

    @Before
    public void startApp() throws Exception {
        rig = new MainActRig();
    }

    private File photo(String path) throws Exception {
        File file = rig.file(path, png(16));
        // The last argument is derived from the file name, so two photos get different values.
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png", file.getName().hashCode());
        return file;
    }

    private File video(String path) throws Exception {
        // Three bytes: nothing decodes the video; tests only compare the bytes after a move.
        File file = rig.file(path, new byte[] {5, 6, 7});
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4", 1000);
        return file;
    }

    /** Locks the whole camera roll with the program's lock handler (the lock job), then starts MainAct. */
    private void lockCameraRollAndStart() throws Exception {
        List<CameraRollItem> media = new ArrayList<>();
        // Gathers every media item of every camera folder, so the whole roll is locked in one
        // call.
        for (CameraFolderInfo folder : AppDataManager.getManager().refreshCameraFolderList()) {
            media.addAll(folder.getMediaList());
        }
        // The lock time has the same 14-digit form that DateUtil.DEFAULT_SIMPLE produces in
        // CommonLibraryTest.
        new MediaLockHandler(RuntimeEnvironment.getApplication()).lock("20240501120000", media);
        // Started after locking, so MainAct's first load already sees the locked rows.
        rig.start();
    }

    /** The grid position of the item whose file, folder or name ends with the text. */
    private static int find(GridView grid, String text) {
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Takes a path or name by item type and matches on its end: "photo.png" matches
            // ".../DCIM/Camera/photo.png", and "" matches the first item, since every string ends
            // with it.
            String label = item instanceof CameraMediaInfo ? ((CameraMediaInfo) item).getData()
                    : item instanceof CameraFolderInfo ? ((CameraFolderInfo) item).getBucketDisplayName()
                    : item instanceof LockFolderVO ? ((LockFolderVO) item).getFoldName()
                    : item instanceof LockFileVO ? ((LockFileVO) item).getOriPath()
                    : item instanceof AudioFileInfo ? ((AudioFileInfo) item).getPath() : String.valueOf(item);
            if (label.endsWith(text)) {
                return i;
            }
        }
        // Fails the test naming the missing text instead of returning an index.
        throw new AssertionError("no " + text + " on the page");
    }

    /** Opens the folder on a page and long-presses one of its items; returns the page's grid. */
    private GridView select(GridView grid, String folder, String item) {
        int gridId = grid.getId();
        rig.tap(grid, find(grid, folder));
        // Fetched again by id so the long press hits the grid as it shows the folder's items.
        grid = rig.grid(gridId);
        rig.longPress(grid, find(grid, item));
        return grid;
    }

    /** Taps the confirm button of the dialog on top once the screen has drawn it, as a phone has before a tap. */
    private static void confirmOnTheDrawnDialog() {
        shown(R.id.btnConfirm);
        View screen = dialog().getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; the drawing itself is thrown away.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        press(R.id.btnConfirm);
    }

    private void unlock(String expectedResult) {
        press(R.id.btnUnlock);
        // The result label counts successes and errors, such as "Success 1 / Error 0".
        assertEquals(expectedResult, text(R.id.tvResultCount, R.id.btnConfirm));
        press(R.id.btnConfirm);
    }

    @Test
    public void unlockRestoresThePhotoToItsOriginalFolder() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        video("DCIM/Camera/clip.mp4");
        lockCameraRollAndStart();
        assertFalse(photo.getParentFile().exists()); // the lock took the emptied folder away
        // Type 1 rows are images, as the lock helper in ImageViewersTest also writes them.
        String locked = column("SELECT path FROM tbl_media_file WHERE type = 1");
        String thumbnail = column("SELECT thum_path FROM tbl_media_file WHERE type = 1");

        GridView grid = select(rig.page(2, R.id.gridLockImage), "Camera", "photo.png");
        rig.panel(grid, R.id.btnUnlock);
        unlock("Success 1 / Error 0");

        assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
        // Unlock removes both the locked copy and its thumbnail.
        assertFalse(new File(locked).exists() || new File(thumbnail).exists());
        assertEquals("", column("SELECT path FROM tbl_media_file WHERE type = 1"));
        // Only the video's folder row remains: Camera with type 2.
        assertEquals("Camera 2", column("SELECT fold_name || ' ' || type FROM tbl_media_fold"));
        // The restored path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
        assertEquals(0, rig.page(2, R.id.gridLockImage).getCount());
    }

    @Test
    public void unlockOfAFolderChosenInUnlockModePutsItsVideoInTheFolderChosenInTheChooser() throws Exception {
        File video = video("DCIM/Camera/clip.mp4");
        File saved = new File(rig.storage, "Saved");
        saved.mkdirs();
        lockCameraRollAndStart();

        GridView grid = rig.page(3, R.id.gridLockVideo);
        // The slide menu's common item turns the pages to unlock mode, in which a tap on a folder
        // selects the whole folder.
        rig.main.findViewById(R.id.btn_first).performClick();
        rig.main.findViewById(R.id.commonItem).performClick(); // unlock mode
        idle(200);
        rig.tap(grid, find(grid, "Camera")); // the whole folder
        rig.panel(grid, R.id.btnUnlock);
        dialog().findViewById(R.id.lySelectFolder).performClick();
        idle(300);
        ListView folders = (ListView) shown(R.id.ltvFileChooser);
        // Lays the list out so getChildAt returns a view for each position clicked below.
        MainActRig.layout(folders);
        for (int i = 0; i < folders.getCount(); i++) {
            // Clicks the chooser row whose path is the Saved folder.
            if (((FolderChooserAdapter) folders.getAdapter()).getItem(i).getPath().equals(saved.getPath())) {
                folders.performItemClick(folders.getChildAt(i), i, i);
            }
        }
        press(R.id.btnSelect);
        // The dialog now shows the chosen path as the target.
        assertEquals(saved.getPath(), text(R.id.tvSelectPath, R.id.btnUnlock));
        unlock("Success 1 / Error 0");

        File restored = new File(saved, "clip.mp4");
        assertArrayEquals(new byte[] {5, 6, 7}, Files.readAllBytes(restored.toPath()));
        assertFalse(video.exists());
        // Both strings are empty only when no file row and no folder row remain.
        assertEquals("", column("SELECT path FROM tbl_media_file") + column("SELECT fold_name FROM tbl_media_fold"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(restored.getPath()));
    }

    @Test
    public void unlockWhoseOriginalFolderCannotBeMadeAgainGoesToPictures() throws Exception {
        photo("DCIM/Camera/photo.png");
        lockCameraRollAndStart();
        // Removes DCIM, left empty once the lock took Camera away.
        new File(rig.storage, "DCIM").delete();
        // A plain file under the same name stops the DCIM/Camera folder from being made again.
        rig.file("DCIM", new byte[] {0}); // DCIM is gone and a plain file holds its name

        GridView grid = select(rig.page(2, R.id.gridLockImage), "Camera", "photo.png");
        rig.panel(grid, R.id.btnUnlock);
        unlock("Success 1 / Error 0");

        // The fallback target is Pictures/SafeGallery.
        assertTrue(new File(rig.storage, "Pictures/SafeGallery/photo.png").exists());
        assertEquals("", column("SELECT path FROM tbl_media_file"));
    }

    @Test
    public void deleteOfACameraVideoRemovesItsFileAndItsRowOnly() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        File video = video("DCIM/Camera/clip.mp4");
        rig.start();

        GridView grid = select(rig.grid(R.id.gridCameraRoll), "Camera", "clip.mp4");
        rig.panel(grid, R.id.btnDelete);
        confirmOnTheDrawnDialog();

        assertFalse(video.exists());
        assertTrue(photo.exists());
        // Only the video's row goes; the photo's row in the images table stays.
        assertEquals(0, rig.store.count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, rig.store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void deleteOfDeviceAudioRemovesTheFileItsRowAndTheEmptyFolder() throws Exception {
        File song = rig.file("Music/Band/song.mp3", new byte[] {9});
        rig.store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, "audio/mpeg", 1000);
        rig.start();

        // Empty text matches the first item: the one audio folder.
        GridView grid = select(rig.page(0, R.id.gridAudio), "", "song.mp3"); // in the one audio folder
        rig.panel(grid, R.id.btnDelete);
        confirmOnTheDrawnDialog();

        // Song and folder are gone, since the folder held nothing else.
        assertFalse(song.getParentFile().exists());
        assertEquals(0, rig.store.count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void deleteOfLockedMediaRemovesTheFilesTheRowsAndTheEmptyFolder() throws Exception {
        photo("DCIM/Camera/photo.png");
        lockCameraRollAndStart();
        File locked = new File(column("SELECT path FROM tbl_media_file"));
        File thumbnail = new File(column("SELECT thum_path FROM tbl_media_file"));

        GridView grid = select(rig.page(2, R.id.gridLockImage), "Camera", "photo.png");
        rig.panel(grid, R.id.btnDelete);
        confirmOnTheDrawnDialog();

        // The locked file, its thumbnail and the lock folder that held them are all removed.
        assertFalse(locked.exists() || thumbnail.exists() || locked.getParentFile().exists());
        assertEquals("", column("SELECT path FROM tbl_media_file") + column("SELECT fold_name FROM tbl_media_fold"));
        assertEquals(0, rig.grid(R.id.gridLockImage).getCount());
    }

    @Test
    public void moveTakesACameraPhotoToAnotherFolder() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        photo("Pictures/Trips/beach.png");
        rig.start();

        GridView grid = select(rig.grid(R.id.gridCameraRoll), "Camera", "photo.png");
        rig.panel(grid, R.id.btnMove);
        press(R.id.btnPositive); // the one other photo folder: Trips
        confirmOnTheDrawnDialog();

        File moved = new File(rig.storage, "Pictures/Trips/photo.png");
        // The bytes arrive unchanged, and DCIM/Camera is removed once empty.
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        assertFalse(photo.getParentFile().exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getPath()));
        // The bucket id is the hash of the folder path in lower case, as computed here; Trips then
        // holds beach and photo.
        String trips = String.valueOf(moved.getParent().toLowerCase().hashCode()); // its bucket id
        assertEquals(2, AppDataManager.getManager().getCameraFolderInfo(trips).getMediaCount());
    }

    @Test
    public void moveTakesLockedMediaToAnotherLockFolder() throws Exception {
        photo("DCIM/Camera/photo.png");
        photo("Pictures/Trips/beach.png");
        lockCameraRollAndStart();

        GridView grid = select(rig.page(2, R.id.gridLockImage), "Camera", "photo.png");
        rig.panel(grid, R.id.btnMove);
        press(R.id.btnPositive); // the one other lock folder: Trips
        confirmOnTheDrawnDialog();

        // The moved file's row now carries the number of the Trips folder row.
        assertEquals(column("SELECT no FROM tbl_media_fold WHERE fold_name = 'Trips'"),
                column("SELECT fold_no FROM tbl_media_file WHERE ori_path LIKE '%photo.png'"));
        // Trips holds beach and the moved photo.
        assertEquals(2, AppDataManager.getManager().getLockImageFolderByFolderName("Trips").getMediaFileCount());
    }

    @Test
    public void moveFromTheOnlyLockFolderOffersNoTargetAndMovesNothing() throws Exception {
        photo("DCIM/Camera/photo.png");
        lockCameraRollAndStart();

        GridView grid = select(rig.page(2, R.id.gridLockImage), "Camera", "photo.png");
        rig.panel(grid, R.id.btnMove);
        press(R.id.btnPositive); // no other lock folder to choose

        // With no other folder to choose, Camera keeps its one file.
        assertEquals(1, AppDataManager.getManager().getLockImageFolderByFolderName("Camera").getMediaFileCount());
    }

    private void rename(String name) {
        EditText field = (EditText) shown(R.id.editText);
        // Types the new name without extension; the rename keeps the file's own extension, as
        // holiday.mp4 shows.
        field.setText(name);
        press(R.id.btnConfirm);
    }

    @Test
    public void renameOfACameraVideoChosenFromTheSlideMenuRenamesTheFileAndRescansIt() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        File video = video("DCIM/Camera/clip.mp4");
        rig.start();
        GridView grid = rig.grid(R.id.gridCameraRoll);
        // The first tap opens Camera; the slide menu item then turns on rename mode, in which a
        // tap selects the item.
        rig.tap(grid, 0);
        rig.main.findViewById(R.id.btn_first).performClick();
        rig.main.findViewById(R.id.imageVideoItem).performClick(); // rename mode
        idle(200);
        grid = rig.grid(R.id.gridCameraRoll);
        rig.tap(grid, find(grid, "clip.mp4"));
        rig.panel(grid, R.id.btnRename);
        rename("holiday");

        File renamed = new File(video.getParentFile(), "holiday.mp4");
        assertTrue(renamed.exists() && !video.exists() && photo.exists());
        // The old video row is gone and the renamed file was handed to the scanner, so a new row
        // is expected from the scan.
        assertEquals(0, rig.store.count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, rig.store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed.getPath()));
    }

    @Test
    public void renameOfACameraVideoThatTheDiskRefusesKeepsItsMediaEntry() throws Exception {
        File video = video("DCIM/Camera/clip.mp4");
        // A folder named holiday.mp4 makes the rename fail, so the video keeps its media-store
        // row.
        rig.file("DCIM/Camera/holiday.mp4/note.txt", new byte[] {1}); // a folder already holds the new name
        rig.start();

        GridView grid = select(rig.grid(R.id.gridCameraRoll), "Camera", "clip.mp4");
        rig.panel(grid, R.id.btnRename);
        rename("holiday");

        assertTrue(video.exists());
        assertEquals(1, rig.store.count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void renameOfACameraVideoToTheNameOfAnotherFileOverwritesNeither() throws Exception {
        File video = video("DCIM/Camera/clip.mp4");
        File other = rig.file("DCIM/Camera/holiday.mp4", new byte[] {1, 2});
        rig.start();

        GridView grid = select(rig.grid(R.id.gridCameraRoll), "Camera", "clip.mp4");
        rig.panel(grid, R.id.btnRename);
        rename("holiday");

        // The rename is refused: clip.mp4 stays and holiday.mp4 keeps its two bytes.
        assertTrue(video.exists());
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(other.toPath()));
    }

    @Test
    public void renameOfACameraFolderRenamesItOnDiskAndRescansTheStorage() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        rig.start();

        GridView grid = rig.grid(R.id.gridCameraRoll);
        rig.longPress(grid, find(grid, "Camera"));
        rig.panel(grid, R.id.btnRename);
        rename("Holiday");

        assertTrue(new File(rig.storage, "DCIM/Holiday/photo.png").exists());
        assertFalse(photo.getParentFile().exists());
        // A folder rename rescans the storage root, not the single folder.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(rig.storage.getPath()));
        // The only camera folder now shows the new name.
        assertEquals("Holiday", AppDataManager.getManager().getCameraFolderList().get(0).getBucketDisplayName());
    }

    @Test
    public void renameOfACameraFolderThatTheDiskRefusesKeepsItsName() throws Exception {
        File photo = photo("DCIM/Camera/photo.png");
        // A folder already named Holiday blocks the rename, and the name stays Camera.
        rig.file("DCIM/Holiday/note.txt", new byte[] {1}); // a folder already holds the new name
        rig.start();

        GridView grid = rig.grid(R.id.gridCameraRoll);
        rig.longPress(grid, find(grid, "Camera"));
        rig.panel(grid, R.id.btnRename);
        rename("Holiday");

        assertTrue(photo.exists());
        assertEquals("Camera", AppDataManager.getManager().getCameraFolderList().get(0).getBucketDisplayName());
    }

    @Test
    public void renameOfALockFolderAndALockedFileChangesTheirRows() throws Exception {
        photo("DCIM/Camera/photo.png");
        lockCameraRollAndStart();

        GridView grid = rig.page(2, R.id.gridLockImage);
        // The folder is renamed first; the file is then selected inside it under its new name,
        // Vault.
        rig.longPress(grid, find(grid, "Camera"));
        rig.panel(grid, R.id.btnRename);
        rename("Vault");
        grid = select(rig.grid(R.id.gridLockImage), "Vault", "photo.png");
        rig.panel(grid, R.id.btnRename);
        rename("beach");

        assertEquals("Vault", column("SELECT fold_name FROM tbl_media_fold"));
        // The file rename changes only display_name; the path is not read here.
        assertEquals("beach", column("SELECT display_name FROM tbl_media_file"));
    }
}
