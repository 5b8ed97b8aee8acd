/*
 * Checks storage and preference pieces directly, without driving screens. It covers the DAOs over
 * the database that DBAdapter opens, the stored passcode and auth-type rules of
 * PreferencesManager, the parsing of AppConfig JSON, the dots LockPatternView reports, and the
 * stream read through the lock-image scheme. FreshApp.start runs before each test.
 */
package peltaren.android.gallerylocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import peltaren.android.gallerylocklite.cache.SafeGalleryImageDownloader;
import peltaren.android.gallerylocklite.config.AppConfig;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.pattern.LockPatternView;
import testsupport.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class StorageAndSettingsTest {
    /**
     * This is read once per test instance, and JUnit creates a new instance for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startTheProgramAfresh() throws Exception {
        FreshApp.start();
    }

    @Test
    public void lockedFileAndItsFolderAreWrittenAndReadBackThroughTheDaos() throws Exception {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase db = dbAdapter.open(true);
        LockFolderVO folder = new LockFolderVO();
        folder.setType(1);
        folder.setFoldName("Trip");
        folder.setOriFoldName("/sdcard/DCIM/Trip");
        new LockFolderDAO(db).insertMediaFold(folder);
        // The folder is read back by type and name to get the number the database assigned it,
        // which the file row needs as its folder number.
        LockFolderVO stored = new LockFolderDAO(db).selectMediaFoldByName(1, "Trip");

        LockFileVO file = new LockFileVO();
        file.setFoldNo(stored.getNo());
        file.setDisplayName("beach");
        file.setPath("/sdcard/.SafeGallery/media/1.slm");
        file.setOriPath("/sdcard/DCIM/Trip/beach.jpg");
        file.setThumPath("/sdcard/.SafeGallery/media/1.slt");
        file.setRotation(90);
        new LockFileDAO(db).insertMediaFile(file);

        List<LockFileVO> files = new LockFileDAO(db).selectMediaFileInFold(stored.getNo());
        assertEquals(1, files.size());
        assertEquals("beach", files.get(0).getDisplayName());
        assertEquals(90, files.get(0).getRotation());
        assertTrue(new LockFileDAO(db).existLockMediaFile("/sdcard/.SafeGallery/media/1.slm"));
        // The same name under type 2 returns null, so the folder lookup matches on both type and
        // name.
        assertNull(new LockFolderDAO(db).selectMediaFoldByName(2, "Trip"));

        // Deleting by the stored number makes the path check false again.
        new LockFileDAO(db).deleteMediaFile(files.get(0).getNo());
        assertFalse(new LockFileDAO(db).existLockMediaFile("/sdcard/.SafeGallery/media/1.slm"));
        dbAdapter.close();
    }

    @Test
    public void defaultPasscodeIsTheDigestOf0000AndThePatternFlagDecidesTheAuthType() throws Exception {
        PreferencesManager prefs = PreferencesManager.getManager(context);
        assertEquals("4a86a02257a879bda6a7a3a4f7d72b6c", prefs.getPasswd()); // the MD5 hex of 0000
        assertEquals(AppConstants.AUTH_TYPE.PASSWORD, prefs.getAuthType());

        // The pattern flag overrides the stored type. With the flag set, getAuthType reports
        // PATTERN even though TEXT_PASSWORD was stored, and clearing the flag brings the stored
        // type back.
        prefs.setAuthType(AppConstants.AUTH_TYPE.TEXT_PASSWORD);
        prefs.setIsUsePatternPassword(true);
        assertEquals(AppConstants.AUTH_TYPE.PATTERN, prefs.getAuthType());
        prefs.setIsUsePatternPassword(false);
        assertEquals(AppConstants.AUTH_TYPE.TEXT_PASSWORD, prefs.getAuthType());
    }

    @Test
    public void appConfigComesFromTheStoredJsonWithDefaultsForTheRestAndForBadJson() {
        AppInfoPreferencesManager prefs = AppInfoPreferencesManager.getManager(context);
        // Fields present in the JSON are taken from it. The interstitial frequency, absent here,
        // falls back to 5.
        prefs.setAppConfigJson("{\"reward_ads_free_days\":3,\"invalid_version_codes\":[7]}");
        AppConfig config = prefs.getAppConfig();
        assertEquals(3, config.getReward_ads_free_days());
        assertEquals(7, (int) config.getInvalid_version_codes().get(0));
        assertEquals(5, config.getInterstitial_viewer_show_frequency());

        // Unparseable JSON yields a config of defaults, in which the free days are 1.
        prefs.setAppConfigJson("{not json");
        assertEquals(1, prefs.getAppConfig().getReward_ads_free_days());
    }

    @Test
    public void patternDrawnOnThePadIsReportedWithTheDotsItPassesOver() {
        LockPatternView pad = new LockPatternView(context, null);
        // With a 300 by 300 layout each dot cell is 100 px, so the dot centres lie at 50, 150 and
        // 250.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        final String[] detected = new String[1];
        pad.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // For this pattern, patternToString gives each cell as the digit row * 3 + column,
                // so the expected result reads as dot indices.
                detected[0] = pad.patternToString(pattern);
            }
        });
        // top-left, across to top-right (over the top-middle dot), down to bottom-right (over the right-middle dot)
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 250, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 250, 250);
        touch(pad, MotionEvent.ACTION_UP, 250, 250);
        assertEquals("01258", detected[0]);
    }

    /**
     * Calls onTouchEvent directly, without dispatch, with both the down time and the event time
     * set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void lockImageSchemeReadsTheImageBehindItsHeader() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        File lockFile = new File(context.getCacheDir(), "1.slm");
        try (FileOutputStream out = new FileOutputStream(lockFile)) {
            // A 1024-byte block of zeros comes before the PNG, so decoding succeeds only if the
            // stream starts past that header. Getting back a 40 by 30 bitmap shows that it does.
            out.write(new byte[1024]);
            out.write(png.toByteArray());
        }

        // wrap turns the file path into a URI of the lock-image scheme, which getStream then
        // opens.
        InputStream in = new SafeGalleryImageDownloader(context, 1000, 1000)
                .getStream(SafeGalleryImageDownloader.Scheme.LOCK_IMAGE.wrap(lockFile.getAbsolutePath()), null);
        Bitmap decoded = BitmapFactory.decodeStream(in);
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
    }
}
