/*
 * Checks that content shared by another app ends up locked. setUp starts a fresh application,
 * installs FakeMediaStore as the MediaStore provider and makes a camera folder. addImage and
 * media.add give each test real files with matching media rows, share wraps their content URIs in
 * a SEND or SEND_MULTIPLE intent, and lockedFiles flattens the program's locked folders. Each test
 * opens the share-receiving activity, presses lock, runs the background work and then checks the
 * locked lists, the original files and the media rows.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.LockShareAudioAct;
import peltaren.android.gallerylocklite.act.LockShareMediaAct;
import peltaren.android.gallerylocklite.act.WebImageLockActivity;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.service.MediaLockService;
import peltaren.android.gallerylocklite.view.dialog.AudioLockDialog;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.WebImageLockDialog;
import testsupport.FakeMediaStore;
import testsupport.FreshApp;

/** What another app shares to the program (images, videos, audio, a web address) gets locked. */
@RunWith(RobolectricTestRunner.class)
public class ShareToAppTest {
    private SafeGalleryApplication app;
    private FakeMediaStore media;
    /**
     * The field is set up for each test instance, using the external storage root that the
     * environment reports.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        media = FakeMediaStore.install();
        camera.mkdirs();
    }

    private Uri addImage(String name) throws Exception {
        File file = new File(camera, name);
        FileOutputStream out = new FileOutputStream(file);
        // A real 40x30 JPEG is written, so the file holds a decodable image rather than zero
        // bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(uri, media.add(uri, file, "image/jpeg", 1000));
    }

    private static Intent share(String type, Uri... uris) {
        // One URI goes into a single EXTRA_STREAM under ACTION_SEND. Two or more, or none, go into
        // a list under ACTION_SEND_MULTIPLE.
        if (uris.length == 1) {
            return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uris[0]);
        }
        ArrayList<Uri> list = new ArrayList<Uri>(java.util.Arrays.asList(uris));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType(type).putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
    }

    private static List<LockFileVO> lockedFiles(List<LockFolderVO> folders) {
        List<LockFileVO> files = new ArrayList<LockFileVO>();
        for (LockFolderVO folder : folders) {
            files.addAll(folder.getMediaFileList());
        }
        return files;
    }

    @Test
    public void sharedImagesAndVideosAreLockedIntoTheLockedPages() throws Exception {
        Uri image = addImage("one.jpg");
        File clip = new File(camera, "clip.mp4");
        // The video file is left empty; the test only needs it to exist before locking and be gone
        // afterwards.
        new FileOutputStream(clip).close();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri video = ContentUris.withAppendedId(videos, media.add(videos, clip, "video/mp4", 1000));
        LockShareMediaAct act = Robolectric.buildActivity(LockShareMediaAct.class, share("*/*", image, video)).setup().get();
        assertEquals(String.format(app.getString(R.string.str_dlg_message_media_lock_target), 2),
                ((TextView) act.findViewById(R.id.textLockTargetCount)).getText().toString());

        act.findViewById(R.id.btnLock).performClick();
        // Pressing lock finishes the activity, and the locking itself is checked only after
        // runStarted has run MediaLockService until it stops itself.
        assertTrue(act.isFinishing());
        FreshApp.runStarted(MediaLockService.class);

        List<LockFileVO> locked = lockedFiles(AppDataManager.getManager().getLockImageFoldList());
        locked.addAll(lockedFiles(AppDataManager.getManager().getLockVideoFoldList()));
        assertEquals(2, locked.size());
        for (LockFileVO file : locked) {
            // Each locked file must exist under a /.SafeGallery/ directory; its path becomes the
            // failure message.
            assertTrue(file.getPath(), file.getPath().contains("/.SafeGallery/") && new File(file.getPath()).exists());
        }
        assertFalse(new File(camera, "one.jpg").exists() || clip.exists());
        // Locking also deletes the media rows, so the image and video tables together hold 0 rows.
        assertEquals(0, media.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + media.count(videos));
    }

    @Test
    public void aSharedStreamThatCannotBeReadLocksNothing() throws Exception {
        // No row with id 99 exists in the fresh store, so the stream cannot be resolved and the
        // count shows 0.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99);
        LockShareMediaAct act = Robolectric.buildActivity(LockShareMediaAct.class, share("image/*", gone)).setup().get();
        assertEquals(String.format(app.getString(R.string.str_dlg_message_media_lock_target), 0),
                ((TextView) act.findViewById(R.id.textLockTargetCount)).getText().toString());
        act.findViewById(R.id.btnLock).performClick();
        FreshApp.runStarted(MediaLockService.class);
        assertTrue(AppDataManager.getManager().getLockImageFoldList().isEmpty());

        Uri audio = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 99);
        LockShareAudioAct audioAct = Robolectric.buildActivity(LockShareAudioAct.class, share("audio/*", audio)).setup().get();
        // An unreadable audio stream makes the audio activity finish by itself.
        assertTrue(audioAct.isFinishing());
    }

    @Test
    public void sharedAudioIsLockedThroughTheAudioLockDialog() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File song = new File(music, "song.mp3");
        new FileOutputStream(song).close();
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri shared = ContentUris.withAppendedId(audio, media.add(audio, song, "audio/mpeg", 1000));

        // setup() returns before the dialog is up, so showing() pumps the main looper until
        // AudioLockDialog appears.
        Robolectric.buildActivity(LockShareAudioAct.class, share("audio/*", shared)).setup();
        AudioLockDialog dialog = FreshApp.showing(AudioLockDialog.class);
        assertEquals(String.format(app.getString(R.string.str_dlg_message_media_lock_internal_target), 1),
                ((TextView) dialog.findViewById(R.id.twFirstMsg)).getText().toString());
        dialog.findViewById(R.id.btnLock).performClick();
        FreshApp.showing(SingleSelectItemCommonDialog.class).findViewById(R.id.btnPositive).performClick(); // the folder: keep
        // The lock finishes in the background, so the looper is pumped until the audio folder list
        // holds a file; waitFor fails after about 1000 rounds.
        FreshApp.waitFor(() -> !lockedFiles(AppDataManager.getManager().getLockAudioFoldList()).isEmpty());
        assertFalse(song.exists());
    }

    @Test
    public void aSharedWebAddressReachesTheWebImageLock() throws Exception {
        // The shared text has a leading space and a trailing newline; the URL field must show it
        // trimmed.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, " https://example.com/cat.png\n");
        WebImageLockActivity act = Robolectric.buildActivity(WebImageLockActivity.class, text).setup().get();
        assertEquals("https://example.com/cat.png", ((EditText) act.findViewById(R.id.etUrl)).getText().toString());
        act.findViewById(R.id.btnLock).performClick();
        // If WebImageLockDialog never shows, showing() fails with "timed out".
        FreshApp.showing(WebImageLockDialog.class);
    }
}
