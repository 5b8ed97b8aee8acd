/*
 * Runs the lock jobs end to end through MainActRig, which holds the activity, the media store
 * entries and the storage root; results are checked in the app database through column(). Camera
 * media are locked through lockCameraFolder, audio through the audio page, and web images through
 * WebImageLockActivity fed by a local HttpServer. Each lock ends at a result dialog whose "Success
 * n / Error m" text is checked. Locked photo and web image files carry 1024 bytes in front of the
 * original bytes, which body() strips; locked video and audio files keep their bytes unchanged.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainActRig.column;
import static testsupport.MainActRig.idle;
import static testsupport.MainActRig.png;
import static testsupport.MainActRig.press;
import static testsupport.MainActRig.text;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.WebImageLockActivity;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import testsupport.MainActRig;

/** Locking camera media, device audio and a web image, run from MainAct's pages. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    private MainActRig rig;

    @Before
    public void startApp() throws Exception {
        rig = new MainActRig();
    }

    /**
     * Drops the first 1024 bytes; for example, a 1100-byte locked file yields its last 76 bytes.
     */
    private static byte[] body(String lockedPath) throws Exception {
        byte[] locked = Files.readAllBytes(new File(lockedPath).toPath());
        return Arrays.copyOfRange(locked, 1024, locked.length);
    }

    /** Long-presses the camera folder's two media and locks them into the suggested photo and video folders. */
    private String lockCameraFolder() {
        // The first tap opens the camera folder. The grid is fetched again afterwards because it
        // now lists the folder's media.
        GridView grid = rig.grid(R.id.gridCameraRoll);
        rig.tap(grid, 0);
        grid = rig.grid(R.id.gridCameraRoll);
        // The long press selects the first medium, and the tap adds the second.
        rig.longPress(grid, 0);
        rig.tap(grid, 1);
        // panel uses the selection panel's lock button; the presses that follow act on the dialogs
        // it opens.
        rig.panel(grid, R.id.btnLock);
        press(R.id.btnLock);
        press(R.id.btnPositive); // photo folder: keep the folder's own name
        press(R.id.btnPositive); // video folder
        // Reads tvResultCount from the dialog that holds btnConfirm, before that dialog is closed.
        String result = text(R.id.tvResultCount, R.id.btnConfirm);
        press(R.id.btnConfirm);
        return result;
    }

    @Test
    public void cameraPhotoAndVideoBecomeHiddenFilesWithRowsAndShowOnTheLockedPages() throws Exception {
        byte[] image = png(40);
        File photo = rig.file("DCIM/Camera/photo.png", image);
        File video = rig.file("DCIM/Camera/clip.mp4", new byte[] {1, 2, 3, 4});
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/png", 1000);
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 1001);
        rig.start();

        // Both media are locked, and neither fails.
        assertEquals("Success 2 / Error 0", lockCameraFolder());
        assertFalse(photo.exists() || video.exists());
        // Locking also removes the media from the media store, not just from storage.
        assertEquals(0, rig.store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, rig.store.count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // Types used by these tests: 1 for photos, 2 for video, 3 for web images and 4 for audio.
        String lockedPhoto = column("SELECT path FROM tbl_media_file WHERE type = 1 AND ori_path = ?", photo.getPath());
        String lockedVideo = column("SELECT path FROM tbl_media_file WHERE type = 2 AND ori_path = ?", video.getPath());
        assertTrue(lockedPhoto.startsWith(new File(rig.storage, ".SafeGallery/media").getPath()));
        assertTrue(lockedPhoto.endsWith(".slm"));
        // The header of the locked file begins with the original path.
        assertEquals(photo.getPath(), LockMediaFileHandler.readLockMediaHeader(lockedPhoto)[0]);
        assertArrayEquals(image, body(lockedPhoto));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(lockedVideo).toPath()));
        // column joins the values of several rows with commas; every thumbnail file must be
        // non-empty.
        for (String thumbnail : column("SELECT thum_path FROM tbl_media_file").split(",")) {
            assertTrue(thumbnail, new File(thumbnail).length() > 0);
        }
        // One Camera folder per type, ordered by type.
        assertEquals("Camera 1,Camera 2", column("SELECT fold_name || ' ' || type FROM tbl_media_fold ORDER BY type"));
        // Pages 2 and 3 are the locked photo and video grids, and each shows the one new folder.
        assertEquals(1, rig.page(2, R.id.gridLockImage).getCount());
        assertEquals(1, rig.page(3, R.id.gridLockVideo).getCount());
    }

    @Test
    public void lockWithNoFreeTargetFolderLeavesTheMediaWhereTheyWere() throws Exception {
        File photo = rig.file("DCIM/Camera/photo.png", png(8));
        File video = rig.file("DCIM/Camera/clip.mp4", new byte[] {1, 2, 3});
        rig.store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/png", 1000);
        rig.store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 1001);
        // A plain file named .SafeGallery stands where the lock folder must be created, so both
        // locks fail.
        rig.file(".SafeGallery", new byte[] {0}); // a plain file where the lock folder goes
        rig.start();

        assertEquals("Success 0 / Error 2", lockCameraFolder());
        assertTrue(photo.exists() && video.exists());
        assertEquals(1, rig.store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(1, rig.store.count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // column gives an empty string when there are no rows, so no file row was written.
        assertEquals("", column("SELECT path FROM tbl_media_file"));
        // After the failed lock the folder is reopened and lists both media again.
        assertEquals(2, rig.grid(R.id.gridCameraRoll).getCount()); // the folder's media are listed again
    }

    @Test
    public void deviceAudioLocksFromTheAudioPage() throws Exception {
        File song = rig.file("Music/Band/song.mp3", new byte[] {9, 8, 7});
        rig.store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, "audio/mpeg", 1000);
        rig.start();
        GridView grid = rig.page(0, R.id.gridAudio);
        rig.tap(grid, 0);
        grid = rig.grid(R.id.gridAudio);
        rig.longPress(grid, 0);
        rig.panel(grid, R.id.btnLock);
        press(R.id.btnLock);
        press(R.id.btnPositive);
        assertEquals("Success 1 / Error 0", text(R.id.tvResultCount, R.id.btnConfirm));
        press(R.id.btnConfirm);

        assertFalse(song.exists());
        assertEquals(0, rig.store.count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        String locked = column("SELECT path FROM tbl_media_file WHERE type = 4 AND ori_path = ?", song.getPath());
        // The audio file keeps its own extension and has .sla added after it.
        assertTrue(locked.endsWith(".mp3.sla"));
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(locked).toPath()));
        // The folder is named after the song's parent folder, Band.
        assertEquals("Band 4", column("SELECT fold_name || ' ' || type FROM tbl_media_fold"));
        assertEquals(1, rig.page(5, R.id.gridLockAudio).getCount());
    }

    /** Opens the web image lock from the slide menu and locks the URL the user types. */
    private Activity lockTypedUrl(String url) {
        // btn_first opens the slide menu, and topItem in it starts WebImageLockActivity.
        rig.main.findViewById(R.id.btn_first).performClick();
        rig.main.findViewById(R.id.topItem).performClick();
        // Lets the pending main-thread work run, so the started intent is recorded before it is
        // read.
        idle(200);
        // Builds the activity from the intent MainAct started, so it receives the same extras.
        Activity web = Robolectric.buildActivity(WebImageLockActivity.class,
                shadowOf(rig.main).getNextStartedActivity()).setup().get();
        ((EditText) web.findViewById(R.id.etUrl)).setText(url);
        web.findViewById(R.id.btnLock).performClick();
        idle(300);
        press(R.id.btnLock);
        press(R.id.btnPositive);
        return web;
    }

    @Test
    public void imageOfATypedUrlIsDownloadedAndLocked() throws Exception {
        byte[] image = png(300);
        // Port 0 lets the system pick a free port; it is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pics/cat.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            rig.start();
            lockTypedUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/pics/cat.png");
            assertEquals("Success 1 / Error 0", text(R.id.tvResultCount, R.id.btnConfirm));
            press(R.id.btnConfirm);
        } finally {
            server.stop(0);
        }

        // Type 3 marks web image rows.
        String locked = column("SELECT path FROM tbl_media_file WHERE type = 3");
        assertTrue(locked.endsWith(".slw"));
        assertArrayEquals(image, body(locked));
        assertTrue(new File(column("SELECT thum_path FROM tbl_media_file")).length() > 0);
        // The downloaded copy that the lock was made from is deleted afterwards.
        assertFalse(new File(column("SELECT ori_path FROM tbl_media_file")).exists()); // the downloaded copy
        // The folder is named after the URL's host.
        assertEquals("127.0.0.1 3", column("SELECT fold_name || ' ' || type FROM tbl_media_fold"));
        assertEquals(1, rig.page(4, R.id.gridLockWebImage).getCount());
    }

    @Test
    public void webUrlThatFailsLocksNothing() throws Exception {
        // Binds and then releases a free port, so the download meets a closed port and fails.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close(); // nothing listens on the port any more
        rig.start();

        lockTypedUrl("http://127.0.0.1:" + port + "/pics/cat.png");

        assertEquals("Success 0 / Error 1", text(R.id.tvResultCount, R.id.btnConfirm));
        press(R.id.btnConfirm);
        assertEquals("", column("SELECT path FROM tbl_media_file"));
        // Pictures/SafeGallery, where the download would land, must be empty after the failure.
        assertEquals(0, new File(rig.storage, "Pictures/SafeGallery").list().length);
    }
}
