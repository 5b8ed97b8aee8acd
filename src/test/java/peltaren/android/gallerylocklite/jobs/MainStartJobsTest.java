/*
 * Checks what starting MainAct sets off: the start-up dialogs and the daily scan alarm, the block
 * on listed version codes, the one-time migration of the old lock folder, the in-app purchase
 * restore and the ad-free time warning. Each test sets preferences, database rows or files through
 * FreshApp and the preference managers before MainAct is built. The tests poll with
 * FreshApp.waitFor because the dialogs and services appear after the start-up work runs.
 * shownDialogs turns every dialog Robolectric recorded into a "ClassName: message" string, so a
 * check can match either a dialog's class or its text.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.service.LockMediaMigrationService;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import testsupport.FreshApp;

/** What MainAct starts: the start-up checks, the migration, the purchase restore, the ad-free warning. */
@RunWith(RobolectricTestRunner.class)
public class MainStartJobsTest {
    private SafeGalleryApplication app;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
    }

    private MainAct startMain() {
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** Each shown dialog by class, with its message where it has one. */
    private static List<String> shownDialogs() {
        List<String> shown = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a tvMsg view give only their class name.
            TextView msg = dialog.findViewById(R.id.tvMsg);
            shown.add(dialog.getClass().getSimpleName() + (msg == null ? "" : ": " + msg.getText()));
        }
        return shown;
    }

    @Test
    public void startUpChecksShowTheirDialogsAndSetTheDailyRecoveryScanAlarm() throws Exception {
        PreferencesManager prefs = PreferencesManager.getManager(app);
        // Hiding the icon and setting the quick launch number makes the hide notice appear with
        // "2580" in its text.
        prefs.setAppIconHide(true);
        prefs.setQuickLanunchNumber("2580");
        // Storing latest version code 2 leads to the update message, which is among the expected
        // dialogs.
        AppInfoPreferencesManager.getManager(app).setAppInfoLatestVersionCode(2);
        long start = System.currentTimeMillis();

        startMain();
        // Waits for at least eight dialogs; seven strings are checked against them below.
        FreshApp.waitFor(() -> shownDialogs().size() >= 8);

        String shown = shownDialogs().toString();
        for (String expected : new String[] {"UseGuideDialog", "AppInfoDialog", "PasswordQNADialog",
                app.getString(R.string.str_dlg_register_market_comment_message),
                String.format(app.getString(R.string.str_dlg_app_hide_notice_main), "2580"),
                app.getString(R.string.str_dlg_app_update_message), app.getString(R.string.str_dlg_app_notice_msg)}) {
            // contains runs on the joined string, so each expected text may match anywhere inside
            // any entry.
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The next alarm carries the action of the scan for unregistered locked media.
        assertEquals("gallery_lock.action.scan.not.register.lock.media",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        // The alarm must trigger no earlier than 300000 ms after the start.
        assertTrue(alarm.getTriggerAtMs() >= start + 300000L);
        // The scan date is stored no earlier than the start.
        assertTrue(CheckPreferencesManager.getManager(app).getNotRegisterLockMediaScanDate() >= start);
    }

    @Test
    public void aBlockedVersionStopsTheLaterChecksAndItsDialogsNoClosesTheApp() throws Exception {
        // The config lists version code 1 as invalid, and the test expects this to make MainAct
        // show the block dialog.
        AppInfoPreferencesManager.getManager(app).setAppConfigJson("{\"invalid_version_codes\":[1]}");
        app = FreshApp.start(); // the next start reads the stored config

        MainAct main = startMain();
        String blocked = app.getString(R.string.str_dlg_invalid_version_message);
        // A one-element array, so the lambda can store the dialog it finds.
        Dialog[] block = {null};
        FreshApp.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView msg = dialog.findViewById(R.id.tvMsg);
                // Keeps the last matching dialog found, or the previous value when none matches.
                block[0] = msg != null && blocked.equals(msg.getText().toString()) ? dialog : block[0];
            }
            return block[0] != null;
        });
        // The negative button, no, finishes the activity.
        block[0].findViewById(R.id.btnNegative).performClick();

        assertTrue(main.isFinishing());
        // No alarm is set, which shows that the checks after the block did not run.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void theOldLockFolderIsMigratedOnceOnTheFirstStart() throws Exception {
        // Builds the old folder .gallery_lock/media/20150101 with an empty media file and an empty
        // thumbnail file.
        File old = new File(Environment.getExternalStorageDirectory(), ".gallery_lock/media/20150101");
        old.mkdirs();
        File media = new File(old, "cat.jpg.slm");
        File thumb = new File(old, "cat.jpg.slt");
        new FileOutputStream(media).close();
        new FileOutputStream(thumb).close();
        // Writes one folder row and one file row that point into the old folder.
        DBAdapter db = new DBAdapter(app);
        SQLiteDatabase sql = db.open(true);
        ContentValues folder = new ContentValues();
        folder.put("fold_name", "20150101");
        folder.put("ori_fold_path", "/sdcard/DCIM");
        folder.put("reg_dt", "20150101");
        ContentValues row = new ContentValues();
        // insert returns the new row id, which becomes the file row's fold_no.
        row.put("fold_no", sql.insert("tbl_media_fold", null, folder));
        row.put("display_name", "cat");
        row.put("path", media.getAbsolutePath());
        row.put("thum_path", thumb.getAbsolutePath());
        row.put("ori_path", "/sdcard/DCIM/cat.jpg");
        row.put("reg_dt", "20150101");
        sql.insert("tbl_media_file", null, row);
        db.close();

        MainAct main = startMain();
        // Building MainAct starts the migration service, and runStarted runs it to the end.
        FreshApp.runStarted(LockMediaMigrationService.class);
        assertTrue(CheckPreferencesManager.getManager(app).isCompletedMigrationLockData());

        sql = db.open(false);
        Cursor cursor = sql.rawQuery("SELECT path, thum_path FROM tbl_media_file", null);
        cursor.moveToFirst();
        File moved = new File(cursor.getString(0));
        // The row's path now lies under /.SafeGallery/media/.
        assertTrue(moved.getAbsolutePath(), moved.getAbsolutePath().contains("/.SafeGallery/media/"));
        assertTrue(moved.exists() && new File(cursor.getString(1)).exists());
        // The migration moves the old file rather than copying it.
        assertFalse(media.exists());
        cursor.close();
        db.close();
        // the open locked photo page shows the moved file without a restart
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        GridView page = main.findViewById(R.id.gridLockImage);
        // Polls until the already open page shows the migrated file.
        FreshApp.waitFor(() -> page.getCount() == 1
                && moved.getPath().equals(((LockFolderVO) page.getAdapter().getItem(0)).getMediaFileList().get(0).getPath()));

        // A second start must not start the migration, since the completed flag is now set.
        startMain();
        assertNull(FreshApp.started(LockMediaMigrationService.class));
    }

    @Test
    public void aMigrationThatFindsNoStorageIsTriedAgainOnTheNextStart() throws Exception {
        // Unmounted storage means the migration finds no storage to work on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Runs the service lifecycle directly: create, one start command with startId 1, then
        // destroy.
        Robolectric.buildService(LockMediaMigrationService.class).create().startCommand(0, 1).destroy();

        // The completed flag stays false, so the next start tries the migration again.
        assertFalse(CheckPreferencesManager.getManager(app).isCompletedMigrationLockData());
    }

    /** MainAct's purchase restore against the stand-in store, holding the given purchases. */
    private void restoreWith(String... purchases) {
        // The store object holds the given purchase JSON strings.
        IInAppBillingService.StandIn store = new IInAppBillingService.StandIn();
        for (String purchase : purchases) {
            store.addPurchase(purchase);
        }
        // Binding the billing intent with the vending package now returns this store object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        startMain();
    }

    @Test
    public void theAdFreePurchaseRestoreFindsNothingPaidWithTheStandInStore() throws Exception {
        // The ad-free flag is set first, so the restore has to clear it.
        AppInfoPreferencesManager.getManager(app).setAdsFreeByInApp(true);
        restoreWith();
        FreshApp.waitFor(() -> !AppInfoPreferencesManager.getManager(app).isAdsFreeByInApp());
    }

    @Test
    public void theAdFreePurchaseRestoreSetsAdFreeForABoughtAdFreeProduct() throws Exception {
        // A purchase of the app's own ad-free product with purchaseState 0, which the test expects
        // to set ad-free.
        restoreWith("{\"productId\":\"" + app.getString(R.string.inapp_product_id_ad_free) + "\",\"packageName\":\""
                + app.getPackageName() + "\",\"purchaseState\":0}");
        FreshApp.waitFor(() -> AppInfoPreferencesManager.getManager(app).isAdsFreeByInApp());
    }

    @Test
    public void theWarningThatAdFreeTimeRunsOutShowsOnceWithLessThanSixHoursLeft() throws Exception {
        AdsPreferencesManager ads = AdsPreferencesManager.getManager(app);
        // Grants 3600000 ms, one hour, of ad-free time from now, which is below the six-hour
        // limit.
        ads.addAdsFreeUseLimitTime(3600000L, System.currentTimeMillis()); // as a rewarded video grants it

        startMain();
        FreshApp.waitFor(() -> shownDialogs().contains("SelectAdFreeDialog"));
        // The flag is cleared once the dialog has shown, so the warning appears only once.
        assertFalse(ads.isShowAdFreeUseRemainDialog());
    }
}
