/*
 * Locks a batch of camera-roll items listed by AppDataManager on a background task, with one
 * notification that shows progress and then a summary. startService sets the locking flag, reads
 * the target list and posts the first notification, then either starts MediaLockAsyncTask or
 * schedules a stop. The task passes the list to MediaLockHandler, and completeLockMedia,
 * registered as its listener, updates the counters and posts a progress message to SelfHandler.
 * When the task ends it sorts the lock data and asks SelfHandler to stop the service. onDestroy
 * then shows the summary, clears the flag and broadcasts that camera data changed.
 */
package peltaren.android.gallerylocklite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.DateUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;

/**
 *
 * Locking management Service
 *
 */
public class MediaLockService extends Service implements MediaLockHandler.OnMediaLockListener {

    /**
     * Start, progress and completion all notify under this one ID, so each notify replaces the
     * previous notification instead of adding another.
     */
    private final int NOTIFICATION_ID = 421990448;

    // Message
    private final static int MESSAGE_SELF_STOP = 421990449;
    private final static int MESSAGE_PROGRESS_NOTIFICATION = 421990450;

    private NotificationManager notiMgr = null;
    private NotificationCompat.Builder notiBuilder = null;

    // Numbers of lock targets
    private List<CameraRollItem> lockTargetMediaList = null;
    /**
     * Set from the list size in startService; it is the progress maximum, and onDestroy only shows
     * a summary when it is above zero.
     */
    private int lockTargetMediaCount = 0;

    // Status of lock processing
    private int lockedProcessCount = 0; //ProgressCnt
    /**
     * Each callback adds one to exactly one of these and to lockedProcessCount; if doInBackground
     * throws, lockErrorCount is overwritten with lockTargetMediaCount instead.
     */
    private int lockSuccessCount = 0;
    private int lockErrorCount = 0;

    // Specific folder selection
    private int selectLockPhotoFolderNo = -1;
    /**
     * -1 means no folder was chosen; both values come from the start intent and go unchanged to
     * MediaLockHandler.
     */
    private int selectLockVideoFolderNo = -1;

    /**
     * Constructed with the service, so its messages run on the thread that created the service
     * rather than on the task's worker thread.
     */
    private SelfHandler selfHandler = new SelfHandler(this);

    static class SelfHandler extends Handler {
        /**
         * Held weakly so that a pending delayed message does not keep a destroyed service
         * reachable; once the service is collected, messages are ignored.
         */
        WeakReference<MediaLockService> refer = null;

        SelfHandler(MediaLockService target) {
            refer = new WeakReference<MediaLockService>(target);
        }

        @Override
        public void handleMessage(Message msg) {

            MediaLockService target = refer.get();
            if(target != null) {

                switch (msg.what) {
                    case MESSAGE_PROGRESS_NOTIFICATION:
                        target.progressNotification();
                        break;
                    case MESSAGE_SELF_STOP:
                        target.stopSelf();
                        break;
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        notiMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int,
     * int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Missing extras default to -1, the same as the null-intent branch.
            selectLockPhotoFolderNo = intent.getIntExtra("gallery_lock.photo.lock.folder.no", -1);
            selectLockVideoFolderNo = intent.getIntExtra("gallery_lock.video.lock.folder.no", -1);
        } else {
            selectLockPhotoFolderNo = -1;
            selectLockVideoFolderNo = -1;
        }

        startService();

        // With START_STICKY the system may restart the service with a null intent, which resets
        // both folder selections to -1.
        return START_STICKY;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {

        // An empty run shows no summary, so the empty-target text set in startService stays in the
        // notification.
        if(lockTargetMediaCount > 0) {
            String progressText = String.format(
                    getString(R.string.str_lock_notification_complete_text)
                    , lockSuccessCount, lockErrorCount);
            notiBuilder.setContentTitle(getString(R.string.str_lock_notification_title_complete));
            notiBuilder.setContentText(progressText).setProgress(0, 0, false);
            notiBuilder.setAutoCancel(true);
            notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
        }

        AppDataManager.getManager().setLocking(false);

        Toast.makeText(this, R.string.str_toast_media_lock_complete, Toast.LENGTH_SHORT).show();

        // CameraRoll update
        sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));

        super.onDestroy();
    }

    /**
     * Service execution start
     */
    private void startService() {

        // The flag is set before the list is read and is cleared only in onDestroy, whichever way
        // the run ends.
        AppDataManager.getManager().setLocking(true);

        // Media setting to utilize
        lockTargetMediaList = AppDataManager.getManager().getLockTargetMediaList();
        // A null list is treated as empty, so the count below becomes 0 and no task starts.
        if (lockTargetMediaList == null) lockTargetMediaList = new ArrayList<>();
        lockTargetMediaCount = lockTargetMediaList.size();

        notiBuilder = buildNotification();

        if (lockTargetMediaCount == 0) {
            notiBuilder.setContentText(getString(R.string.str_empty_target));
        }

        notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());

        // Lock Processing
        if (lockTargetMediaCount > 0) {
            // Lock Background Processing Start
            try {
                new MediaLockAsyncTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                // If an error occurs when running the asyncTask, stop Service immediately
                Log.e("safegallery", "MediaLockAsyncTask start fail.", e);
                // No task is running, so the service is stopped at once and onDestroy reports the
                // current counts.
                selfHandler.sendEmptyMessage(MESSAGE_SELF_STOP);
            }
        } else {
            // With nothing to lock, the service stops after one second.
            selfHandler.sendEmptyMessageDelayed(MESSAGE_SELF_STOP, 1000);
        }
    }

    /**
     * Notification Configuration
     */
    private NotificationCompat.Builder buildNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Tapping the notification sends the same camera-data-changed broadcast that onDestroy
        // sends.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                new Intent("gallery_lock.action.camera.data.changed"), 0);
        builder.setContentIntent(pi);

        // Basics
        builder.setContentTitle(getString(R.string.str_lock_notification_title))
                .setContentText(String.format(getString(R.string.str_lock_notification_text)
                        , lockedProcessCount, lockTargetMediaCount))
                .setSmallIcon(R.drawable.icon);

        // Progress
        builder.setProgress(lockTargetMediaCount, lockedProcessCount, false);

        return builder;
    }

    /**
     * Notification progress update
     */
    private void progressNotification() {
        // Runs on the service thread through SelfHandler; with 3 of 10 items done, the text and
        // the bar both show 3 of 10.
        notiBuilder.setContentText(String.format(getString(R.string.str_lock_notification_text)
                , lockedProcessCount, lockTargetMediaCount))
                .setProgress(lockTargetMediaCount, lockedProcessCount, false);
        notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
    }

    /**
     * Media Lock Process AsyncTask
     *
     */
    private class MediaLockAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {

        private Date lockDt = null;
        private String targetFoldName = null;

        public MediaLockAsyncTask() {
            lockDt = new Date();
            // The folder name is computed once from the task's creation time, so every item in one
            // run uses the same target folder.
            targetFoldName = DateUtil.format(lockDt, 1);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void[]... params) {

            try {
                MediaLockHandler mediaLockHandler = new MediaLockHandler(
                        MediaLockService.this, selectLockPhotoFolderNo, selectLockVideoFolderNo);
                // The service is registered as the listener, so completeLockMedia receives the
                // result of each item and drives the counters.
                mediaLockHandler.setOnMediaLockListener(MediaLockService.this);

                // Select and Lock
                mediaLockHandler.lock(targetFoldName, lockTargetMediaList);
            } catch (Exception e) {
                // If all errors processing are a failure
                lockErrorCount = lockTargetMediaCount;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Sort LockData (camera media are locked into image (1) and video (2) folders only)
            AppDataManager.getManager().sortLockData(AppConstants.IMAGE_TYPE);
            AppDataManager.getManager().sortLockData(AppConstants.VIDEO_TYPE);
            // The stop is queued only after both sorts, so onDestroy and the broadcast come after
            // the data is sorted.
            selfHandler.sendEmptyMessage(MESSAGE_SELF_STOP);
        }
    }

    @Override
    public void completeLockMedia(CameraMediaInfo mediaInfo, boolean isLockSuccess) {

        // Increment of lock processing
        lockedProcessCount++;

        if (isLockSuccess) {
            lockSuccessCount++;
        } else {
            lockErrorCount++;
        }

        // Counters are changed here, but the notification is updated only when SelfHandler handles
        // this message.
        selfHandler.sendEmptyMessage(MESSAGE_PROGRESS_NOTIFICATION);
    }
}
