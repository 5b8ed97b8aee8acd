/*
 * Round-trips the vault through an export zip. Three photos in two camera folders are locked with
 * MediaLockHandler and exported from the locked photo page through LockMediaExpertService. The
 * database and the .SafeGallery folder are then wiped, and the zip is imported back through
 * MainAct's menu and LockMediaImportService. vault() reduces the locked state to a sorted set of
 * type/folder/name strings and checks that each data file exists, so the states before and after
 * can be compared with one equals. The other tests cover a second export refused while one is
 * flagged as running, and a zip without the export layout that imports nothing.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.util.FileUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.DBConstants;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.process.LockMediaExportProcess;
import peltaren.android.gallerylocklite.service.LockMediaExpertService;
import peltaren.android.gallerylocklite.service.LockMediaImportService;
import peltaren.android.gallerylocklite.service.MediaLockHandler;
import testsupport.FreshApp;
import testsupport.MainActRig;

/** Export of the locked media as a zip and its import into an empty vault. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    private SafeGalleryApplication app;
    /**
     * External storage root; the test files, the export zip and the .SafeGallery folder all live
     * under it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
    }

    /**
     * Creates the file under storage together with its parent folders. With picture true it writes
     * a real 20x20 JPEG, otherwise three plain bytes.
     */
    private File file(String path, boolean picture) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        if (picture) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            out.write(new byte[] {1, 2, 3});
        }
        out.close();
        return file;
    }

    private static List<LockFolderVO> allFolders() {
        // Copies the image list into a new one, so that adding the video and audio folders leaves
        // the manager's own list unchanged.
        List<LockFolderVO> folders = new ArrayList<LockFolderVO>(AppDataManager.getManager().getLockImageFoldList());
        folders.addAll(AppDataManager.getManager().getLockVideoFoldList());
        folders.addAll(AppDataManager.getManager().getLockAudioFoldList());
        return folders;
    }

    /** type/folder/file of every locked file whose data is there. */
    private static TreeSet<String> vault() {
        TreeSet<String> vault = new TreeSet<String>();
        for (LockFolderVO folder : allFolders()) {
            for (LockFileVO file : folder.getMediaFileList()) {
                // The path serves as the failure message, so a missing data file names itself.
                assertTrue(file.getPath(), new File(file.getPath()).isFile());
                // The key leaves out the locked path, so after the import only type, folder name
                // and display name have to match.
                vault.add(folder.getType() + "/" + folder.getFoldName() + "/" + file.getDisplayName());
            }
        }
        return vault;
    }

    /** Picks the row of that name in the folder (or zip) list dialog of the export and import processes. */
    private static void pickRow(String name) throws Exception {
        // The dialog's custom view holds the ListView as its first child.
        ListView list = (ListView) ((ViewGroup) FreshApp.showing(AlertDialog.class).findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter rather than read from the list's children, so the
            // rows can be matched by their tvFolder text.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tvFolder)).getText().toString())) {
                // Clicks the matching row, passing i as both the position and the id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row carries the name, so a missing folder or zip fails the test
        // clearly.
        throw new AssertionError(name + " not listed");
    }

    private void importFrom(String zipName) throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // btn_first opens the menu, and lockedItem in that menu brings up the list of zips to
        // import.
        main.findViewById(R.id.btn_first).performClick(); // the menu
        main.findViewById(R.id.lockedItem).performClick();
        pickRow(zipName);
        // Runs the import service that picking the zip started, so vault() afterwards sees its
        // result.
        FreshApp.runStarted(LockMediaImportService.class);
    }

    @Test
    public void twoLockedFoldersExportedFromTheirPageImportIntoAnEmptyVaultWithTheSameFiles() throws Exception {
        MainActRig rig = new MainActRig();
        for (String path : new String[] {"DCIM/Trip/beach.jpg", "DCIM/Trip/sea.jpg", "DCIM/Home/cat.jpg"}) {
            rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(path, true), "image/jpeg", 1000);
        }
        List<CameraRollItem> media = new ArrayList<CameraRollItem>();
        // The folder list comes from the store the rig was filled with, Trip and Home here. All
        // their media are gathered so one lock call handles all three photos.
        for (CameraFolderInfo folder : AppDataManager.getManager().refreshCameraFolderList()) {
            media.addAll(folder.getMediaList());
        }
        new MediaLockHandler(app).lock("20200101", media);
        TreeSet<String> before = vault();
        // Three entries: two photos in Trip and one in Home.
        assertEquals(3, before.size());

        rig.start();
        // Page 2 is the locked photo page.
        GridView grid = rig.page(2, R.id.gridLockImage);
        // The long press starts the selection on the first folder, and the tap adds the second.
        rig.longPress(grid, 0);
        rig.tap(grid, 1); // both folders
        rig.panel(grid, R.id.btnExport);
        // Accepting the dialog exports to the storage root, which is where the zip is looked for
        // below.
        FreshApp.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // into the storage's root
        FreshApp.runStarted(LockMediaExpertService.class);
        // Finds the zip by its name pattern, safe_gallery_export_ followed by digits; exactly one
        // must be there.
        String[] zips = storage.list((dir, name) -> name.matches("safe_gallery_export_\\d+\\.zip"));
        assertEquals(1, zips.length);

        // an empty vault: no database, no locked files
        app.deleteDatabase(DBConstants.DB_NAME);
        FileUtil.deleteDir(new File(storage, ".SafeGallery").getAbsolutePath());
        // Starts the app again on the wiped state, so it opens an empty database.
        app = FreshApp.start();
        assertTrue(vault().isEmpty());

        importFrom(zips[0]);
        // TreeSet equality compares the sorted entries, so the import must recreate every type,
        // folder and name, and nothing extra.
        assertEquals(before, vault());
    }

    @Test
    public void anExportIsRefusedWhileOneRuns() throws Exception {
        AppDataManager.getManager().setExporting(true);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // A single empty folder is enough here, because the test expects the refusal before any
        // export service starts.
        new LockMediaExportProcess(main, null).executeExport(new ArrayList<LockVO>(Arrays.asList(new LockFolderVO())));
        assertEquals(app.getString(R.string.str_dlg_export_already_running),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        // started returns null because no export service was started.
        assertNull(FreshApp.started(LockMediaExpertService.class));
    }

    @Test
    public void aZipThatIsNotAnExportImportsNothing() throws Exception {
        // A valid zip holding only a text entry, so the import finds nothing it can use.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "holiday.zip")));
        zip.putNextEntry(new ZipEntry("notes.txt"));
        zip.write("hello".getBytes());
        zip.close();

        importFrom("holiday.zip");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.BACKUP_MEDIA_INVALID)));
        // The import result notification is read by its fixed id; its text must be the backup
        // error message.
        Notification result = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(421990471);
        assertEquals(app.getString(R.string.BACKUP_MEDIA_ERROR_MSG), result.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Nothing is written to the vault from the invalid zip.
        assertTrue(vault().isEmpty());
    }
}
