/*
 * Drives the recovery of a locked photo that has no database row through three entry points: the
 * daily alarm that MainAct schedules, the settings scan preference, and
 * NotRegisterLockMediaProcess called directly. A fourth test covers the promotion alarm. setUp
 * locks a JPEG with LockMediaFileHandler and deletes the original, so the hidden locked file is
 * the photo's only trace. Each recovery test runs the started LockMediaRecoveryService and ends
 * with assertRecovered. The alarm tests fire the shadow AlarmManager's pending intent by hand, so
 * MainAct or PromotionHandler must have scheduled that alarm first.
 */
package peltaren.android.gallerylocklite.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.act.PreferenceAct;
import peltaren.android.gallerylocklite.config.AppConfigPromotion;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.event.PromotionHandler;
import peltaren.android.gallerylocklite.process.NotRegisterLockMediaProcess;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.service.LockMediaRecoveryService;
import testsupport.FreshApp;

/** Recovery of locked files the database lost (daily alarm, settings scan, the process) and the promotion alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Id that the scan result notification is posted under; both daily-alarm tests poll for it and
     * read it by this id.
     */
    private static final int SCAN_RESULT_NOTIFICATION = 421986616;
    private SafeGalleryApplication app;
    private NotificationManager notifications;
    /**
     * Path returned by the lock step in setUp; assertRecovered expects the recovered row to point
     * at this same file.
     */
    private String lockedPath;

    @Before
    public void setUp() throws Exception {
        app = FreshApp.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a locked photo whose database row is lost: the lock step of the program without its row
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/beach.jpg");
        // FileOutputStream creates no parent folders, so DCIM/Trip must exist before the photo is
        // written.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A real 20x20 JPEG, so the lock step gets decodable image bytes rather than an empty
        // file.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CameraMediaInfo info = new CameraMediaInfo(CameraRollMediaType.IMAGE);
        info.setId(1);
        info.setData(photo.getAbsolutePath());
        info.setBucketDisplayName("Trip");
        info.setDateAdded(1500000000L);
        info.setDateModified(1500000000L);
        // The first element of the returned array is the locked file's path; only the file is
        // written here, and the test expects no folder row to exist for it.
        lockedPath = new LockMediaFileHandler().lockImageMediaFile(app, info, "20200101")[0];
        // Without the original, the photo survives only as the locked copy, which the recovery
        // must turn back into a row.
        photo.delete();
    }

    /**
     * Passes only with exactly one image folder, named after the bucket "Trip", whose first file
     * is the locked path. endsWith is used because the absolute storage root depends on the test
     * environment.
     */
    private void assertRecovered() {
        List<LockFolderVO> folders = AppDataManager.getManager().getLockImageFoldList();
        assertEquals(1, folders.size());
        LockFileVO file = folders.get(0).getMediaFileList().get(0);
        assertEquals("Trip", folders.get(0).getFoldName());
        assertEquals(lockedPath, file.getPath());
        assertTrue(file.getOriPath().endsWith("DCIM/Trip/beach.jpg"));
    }

    /**
     * Building MainAct schedules the daily scan, and the first waitFor polls until that alarm
     * exists. Sending its PendingIntent plays the alarm firing. The second waitFor is needed
     * because the scan posts its notification later, not during send().
     */
    private Notification scanByTheDailyAlarm() throws Exception {
        Robolectric.buildActivity(MainAct.class).setup();
        FreshApp.waitFor(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        FreshApp.waitFor(() -> shadowOf(notifications).getNotification(SCAN_RESULT_NOTIFICATION) != null);
        return shadowOf(notifications).getNotification(SCAN_RESULT_NOTIFICATION);
    }

    @Test
    public void theDailyScanNotifiesAndItsRecoverActionPutsTheFileBackOnTheLockedPage() throws Exception {
        Notification found = scanByTheDailyAlarm();
        // The big text is the format string filled with the number of files found, which is 1 for
        // the single photo from setUp.
        assertEquals(String.format(app.getString(R.string.noti_msg_title_recovery_data_cont), 1),
                found.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The scan only reports what it found; the vault stays empty until the user picks an
        // action.
        assertTrue(AppDataManager.getManager().getLockImageFoldList().isEmpty());

        // actions[0] is the recover action. It starts LockMediaRecoveryService, and runStarted
        // runs that service to the end.
        found.actions[0].actionIntent.send();
        FreshApp.runStarted(LockMediaRecoveryService.class);
        assertRecovered();
        // A finished recovery cancels the scan result notification.
        assertNull(shadowOf(notifications).getNotification(SCAN_RESULT_NOTIFICATION));
    }

    @Test
    public void theCancelActionDropsTheNotificationAndTheTargets() throws Exception {
        // actions[1] is the cancel action of the same notification.
        scanByTheDailyAlarm().actions[1].actionIntent.send();
        FreshApp.waitFor(() -> shadowOf(notifications).getNotification(SCAN_RESULT_NOTIFICATION) == null);
        // Cancel also clears the recovery target list kept in AppDataManager, so no stale targets
        // remain.
        assertNull(AppDataManager.getManager().getRecoveryTargetMediaList());
    }

    @Test
    public void theSettingsScanRecoversAfterTheUserConfirms() throws Exception {
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        // Calls the click handler with the scan preference, just as tapping that settings row
        // would.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("preferences.lock.media.scan"));
        // Both format arguments are 1 here, because one photo was locked into one folder.
        String message = String.format(app.getString(R.string.str_dlg_message_not_regist_lock_media), 1, 1);
        // Polls because the dialog text appears only after the scan. The null check skips any
        // latest dialog that lacks tvMsg.
        FreshApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString()));
        // The positive button confirms, which starts the recovery service.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        FreshApp.runStarted(LockMediaRecoveryService.class);
        assertRecovered();
    }

    @Test
    public void theSettingsScanIsRefusedWhileARecoveryRuns() throws Exception {
        // Marks a recovery as running in the shared AppDataManager, so the scan click must be
        // refused.
        AppDataManager.getManager().setRecovering(true);
        PreferenceAct settings = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("preferences.lock.media.scan"));
        // Read at once without waiting, because the refusal dialog is shown during the click
        // itself.
        assertEquals(app.getString(R.string.str_dlg_message_recovery_service_running),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void theNotRegisteredMediaProcessOffersTheRecovery() throws Exception {
        PreferenceAct act = Robolectric.buildActivity(PreferenceAct.class).setup().get();
        // Starts the scan directly on the activity, without going through the preference screen.
        new NotRegisterLockMediaProcess(act).findNotRegisterLockedMedia();
        FreshApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)); // the scan's progress, then the offer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FreshApp.runStarted(LockMediaRecoveryService.class);
        assertRecovered();
    }

    @Test
    public void thePromotionAlarmPostsItsNotificationAndRemembersIt() throws Exception {
        // Gson maps the JSON keys onto AppConfigPromotion; notify_delay 60000 means the alarm must
        // trigger at least 60000 ms after now.
        AppConfigPromotion promotion = new Gson().fromJson("{\"no\":7,\"title\":\"Spring\",\"messages\":{\"default\":"
                + "\"Half price\"},\"view_uri\":\"https://example.com/p\",\"notify_delay\":60000}", AppConfigPromotion.class);
        // Taken before the send call, so that now + 60000 is a safe lower bound for the trigger
        // time.
        long now = System.currentTimeMillis();
        PromotionHandler.sendPromotionNotification(app, promotion);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() >= now + 60000);
        // Firing the scheduled PendingIntent posts the notification under the promotion's no,
        // which is 7.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        FreshApp.waitFor(() -> shadowOf(notifications).getNotification(7) != null);
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Spring", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("promotion", shown.getChannelId());
        // After posting, the promotion number 7 is stored in AppInfoPreferencesManager.
        assertEquals(7, AppInfoPreferencesManager.getManager(app).getAppInfoPromotionNo());
    }
}
