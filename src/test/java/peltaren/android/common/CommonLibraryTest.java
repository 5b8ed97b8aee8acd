/*
 * Checks helpers of the common library under Robolectric, one test each: moving and renaming
 * files, scanning folders for audio, grouping media-store rows into camera folders, formatting
 * dates, timing out on a silent time server, showing an icon text view's sub text, and keeping one
 * random order per comparator. Tests that need files build them under the emulated external
 * storage with write, and the camera-roll test installs a FakeMediaStore before adding rows, so
 * each test sets up its own data.
 */
package peltaren.android.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioScanner;
import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.util.DateUtil;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.widget.textview.IconTextView;
import peltaren.android.gallerylocklite.data.sort.RandomTextComparator;
import testsupport.FakeMediaStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonLibraryTest {
    /**
     * The Robolectric application, used wherever a library call needs a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes any missing parent folders, then writes the text as UTF-8 bytes, replacing an existing
     * file of that name; returns the file so callers can chain it into media-store rows.
     */
    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void moveFileMovesTheBytesAndRenamesInPlace() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File source = write(new File(root, "DCIM/a"), "one.jpg", "pixels");
        File target = new File(root, "DCIM/b/one.jpg");
        target.getParentFile().mkdirs();

        // The File overload must report success, remove the source and leave the same bytes at the
        // target in the other folder.
        assertTrue(FileUtil.moveFile(source, target));
        assertFalse(source.exists());
        assertArrayEquals("pixels".getBytes("UTF-8"), Files.readAllBytes(target.toPath()));

        // The String overload renames inside one folder; list()[0] being two.jpg shows one.jpg is
        // no longer there.
        assertTrue(FileUtil.moveFile(target.getAbsolutePath(), new File(target.getParentFile(), "two.jpg").getAbsolutePath()));
        assertEquals("two.jpg", target.getParentFile().list()[0]);
    }

    @Test
    public void audioScannerListsFoldersWithAudioAndSkipsNoMediaFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Music/Band"), "song.mp3", "a");
        // A picture beside the song: the expected count of 1 for Band shows that only audio files
        // are counted.
        write(new File(root, "Music/Band"), "cover.jpg", "b");
        write(new File(root, "Recordings"), "memo.m4a", "c");
        write(new File(root, "Calls"), "call.3gp", "e");
        File hidden = new File(root, "Secret");
        write(hidden, "private.mp3", "d");
        // The empty .nomedia marker is why Secret is missing from the expected list, though it
        // holds an mp3.
        write(hidden, ".nomedia", "");

        List<String> found = new ArrayList<>();
        for (AudioDirectoryInfo dir : new AudioScanner().scanAudioFiles()) {
            found.add(dir.getName() + ":" + dir.getAudioFileCount() + ":" + dir.getAudioFile(0).getName());
        }
        // Sorting with null uses natural String order, so the assertion does not depend on the
        // scanner's folder order.
        found.sort(null);
        assertEquals("[Band:1:song.mp3, Calls:1:call.3gp, Recordings:1:memo.m4a]", found.toString());
    }

    @Test
    public void cameraRollGroupsMediaStoreRowsByFolderAndSkipsMissingFiles() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, write(new File(root, "DCIM/Camera"), "1.jpg", "x"), "image/jpeg", 1);
        long second = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, write(new File(root, "DCIM/Camera"), "2.jpg", "x"), "image/jpeg", 2);
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, write(new File(root, "Pictures/Trip"), "3.jpg", "x"), "image/jpeg", 3);
        // This row points at a file that was never written; Trip's count of 1 rather than 2 shows
        // that such rows are dropped.
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "Pictures/Trip/gone.jpg"), "image/jpeg", 4);

        List<String> folders = new ArrayList<>();
        for (CameraFolderInfo folder : CameraRollMediaStore.getBucketImages(context, null)) {
            folders.add(folder.getBucketDisplayName() + ":" + folder.getMediaCount());
        }
        folders.sort(null);
        assertEquals("[Camera:2, Trip:1]", folders.toString());

        // Deletes by the id that add returned for 2.jpg; four rows minus this one leaves the count
        // of 3.
        assertTrue(CameraRollMediaStore.deleteImage(context, second));
        assertEquals(3, store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void dateUtilFormatsTheLockDateAndFileDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based constants, so MARCH gives 03 in the output; milliseconds
        // stay at their current value but neither format prints them.
        cal.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        assertEquals("20240305070809", DateUtil.format(cal.getTime(), DateUtil.DEFAULT_SIMPLE));
        assertEquals("2024/03/05 07:08:09", DateUtil.format(cal.getTime(), DateUtil.SIMPLE1));
    }

    @Test
    public void timeServerThatDoesNotAnswerEndsInATimeout() throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        // Holds loopback UDP port 123 and never reads or replies, so the request to localhost gets
        // no answer.
        try (DatagramSocket silent = new DatagramSocket(123, InetAddress.getLoopbackAddress())) {
            Future<Long> time = thread.submit(() -> DateUtil.getTimeFromTimeServer("localhost"));
            // Bounded so a hang ends the test with an uncaught TimeoutException instead of
            // blocking the run forever.
            time.get(60, TimeUnit.SECONDS);
            // Reached only if the call returned a time although nothing answered.
            fail("a time without an answer");
        } catch (ExecutionException expected) {
            // The Future wraps what the call threw, so the timeout is found as the cause.
            assertTrue(expected.getCause() instanceof SocketTimeoutException);
        } finally {
            // Interrupts the worker in case the call is still running when the test ends.
            thread.shutdownNow();
        }
    }

    @Test
    public void iconTextViewShowsASubTextGivenInCode() {
        // An empty attribute set gives the view no sub text from XML.
        IconTextView view = new IconTextView(context, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, view.getSubTextView().getVisibility()); // none in the XML

        view.setSubText("Sub");
        assertEquals(View.VISIBLE, view.getSubTextView().getVisibility());
    }

    @Test
    public void randomTextOrderIsTheSameOnEverySortWithOneComparator() {
        List<String> names = new ArrayList<>();
        // A hundred distinct names make it very unlikely that two different random orders match by
        // chance.
        for (int i = 0; i < 100; i++) {
            names.add("name" + i);
        }
        RandomTextComparator random = new RandomTextComparator();
        // Both copies start from the same input order, so only the comparator could make them
        // differ.
        List<String> once = new ArrayList<>(names);
        once.sort(random);
        List<String> again = new ArrayList<>(names);
        again.sort(random);
        assertEquals(once, again);
    }
}
