/*
 * Unlocks the media listed by AppDataManager on a background task, with one notification that
 * shows progress and then a summary. startService sets the unlocking flag, reads the list and
 * posts the first notification, then either starts MediaUnlockAsyncTask or stops at once. The task
 * passes the list to MediaUnlockHandler with no save folder, and completeUnlockMedia, registered
 * as its listener, updates the counters and posts progress messages to SelfHandler. Afterwards the
 * task sorts the lock data for four media types and stops the service after one second. onDestroy
 * shows the summary, clears the flag, refreshes the camera folder list and broadcasts the change.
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
import java.util.List;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 *
 * Unlocking management Service
 *
 */
public class MediaUnlockService extends Service implements MediaUnlockHandler.OnMediaUnlockListener {

    /**
     * Start, progress and completion all notify under this one ID, so each notify replaces the
     * previous notification.
     */
    private final int NOTIFICATION_ID = 421988628;

    // Message
    private final static int MESSAGE_SELF_STOP = 421990449;
    private final static int MESSAGE_PROGRESS_NOTIFICATION = 421990450;

    private NotificationManager notiMgr = null;
    private NotificationCompat.Builder notiBuilder = null;

    // Numbers of Unlock targets
    private List<LockFileVO> unlockTargetMediaList = null;
    /**
     * Set from the list size in startService; it is the progress maximum, and onDestroy only shows
     * a summary when it is above zero.
     */
    private int unlockTargetMediaCount = 0;

    // Status of unlock processing
    private int unlockedProcessCount = 0;
    private int unlockSuccessCount = 0;
    /**
     * Each callback adds one to exactly one of these and to unlockedProcessCount; if
     * doInBackground throws, unlockErrorCount is overwritten with unlockTargetMediaCount.
     */
    private int unlockErrorCount = 0;

    /**
     * Constructed with the service, so progress and stop messages run on the service's thread
     * rather than on the worker thread.
     */
    private SelfHandler selfHandler = new SelfHandler(this);

    static class SelfHandler extends Handler {

        /**
         * Held weakly so that the one-second delayed stop does not keep a destroyed service
         * reachable; once it is collected, messages are ignored.
         */
        WeakReference<MediaUnlockService> refer = null;

        SelfHandler(MediaUnlockService target) {
            refer = new WeakReference<MediaUnlockService>(target);
        }

        @Override
        public void handleMessage(Message msg) {

            MediaUnlockService target = refer.get();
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

        // No extras are read; every start command reloads the target list and may launch a new
        // task.
        startService();

        return START_STICKY;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {

        // An empty run shows no summary, so the empty-target text stays in the notification.
        if(unlockTargetMediaCount > 0) {
            String progressText = String.format(
                    getString(R.string.str_unlock_notification_complete_text)
                    , unlockSuccessCount, unlockErrorCount);
            notiBuilder.setContentTitle(getString(R.string.str_unlock_notification_title_complete));
            notiBuilder.setContentText(progressText).setProgress(0, 0, false);
            notiBuilder.setAutoCancel(true);
            notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
        }

        AppDataManager.getManager().setUnlocking(false);

        Toast.makeText(this, R.string.str_toast_media_unlock_complete, Toast.LENGTH_SHORT).show();

        // CameraRoll update
        AppDataManager.getManager().refreshCameraFolderList();
        sendBroadcast(new Intent("gallery_lock.action.camera.data.changed"));

        super.onDestroy();
    }

    /**
     * Service execution start
     */
    private void startService() {

        AppDataManager.getManager().setUnlocking(true);

        // Media setting to utilize
        unlockTargetMediaList = AppDataManager.getManager().getUnlockTargetMediaList();
        // A null list is treated as empty, which takes the immediate-stop branch below.
        if(unlockTargetMediaList == null) unlockTargetMediaList = new ArrayList<>();
        unlockTargetMediaCount = unlockTargetMediaList.size();

        notiBuilder = buildNotification();

        if(unlockTargetMediaCount == 0) {
            notiBuilder.setContentText(getString(R.string.str_empty_target));
        }

        notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());

        // Unlocking
        if(unlockTargetMediaCount > 0) {
            // Unlock Background processing start
            try{
                new MediaUnlockAsyncTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
            } catch(Exception e) {
                // If an error occurs when running the asyncTask, stop Service immediately
                Log.e("safegallery", "MediaUnlockAsyncTask start fail.", e);
                // No task is running, so the service is stopped at once and onDestroy reports the
                // current counts.
                selfHandler.sendEmptyMessage(MESSAGE_SELF_STOP);
            }
        } else {
            // Unlike the lock service, an empty run stops without delay.
            selfHandler.sendEmptyMessage(MESSAGE_SELF_STOP);
        }
    }

    /**
     * Notification Configuration
     */
    private NotificationCompat.Builder buildNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Tapping the notification sends the same camera-data-changed broadcast that onDestroy
        // sends.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0
                , new Intent("gallery_lock.action.camera.data.changed"), 0);
        builder.setContentIntent(pi);

        // Basics
        builder.setContentTitle(getString(R.string.str_unlock_notification_title))
                .setContentText(String.format(getString(R.string.str_unlock_notification_text)
                        , unlockedProcessCount, unlockTargetMediaCount))
                .setSmallIcon(R.drawable.icon);

        // Progress
        builder.setProgress(unlockTargetMediaCount, unlockedProcessCount, false);

        return builder;
    }

    /**
     * Notification progress update
     */
    private void progressNotification() {
        // Runs through SelfHandler; with 2 of 5 items done, the text and the bar both show 2 of 5.
        notiBuilder.setContentText(String.format(getString(R.string.str_unlock_notification_text)
                , unlockedProcessCount, unlockTargetMediaCount))
                .setProgress(unlockTargetMediaCount, unlockedProcessCount, false);
        notiMgr.notify(NOTIFICATION_ID, notiBuilder.build());
    }

    /**
     * Media Unlock Process AsyncTask
     *
     */
    private class MediaUnlockAsyncTask extends ParallelAsyncTask<Void[], Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void[]... params) {

            try {
                MediaUnlockHandler lockHandler = new MediaUnlockHandler(MediaUnlockService.this);
                // The service is registered as the listener, so completeUnlockMedia receives the
                // result of each item.
                lockHandler.setOnMediaUnlockListener(MediaUnlockService.this);

                // Select and Unlock (no save folder: each file goes back to its original path)
                lockHandler.unlock(unlockTargetMediaList, null);
            } catch (Exception e) {
                // If all errors processing are a failure
                unlockErrorCount = unlockTargetMediaCount;
            }

            // Make a completion message
            selfHandler.sendEmptyMessage(MESSAGE_PROGRESS_NOTIFICATION);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Sort LockData (the targets may be of any type: 1 image, 2 video, 3 web image, 4 audio)
            AppDataManager.getManager().sortLockData(AppConstants.IMAGE_TYPE);
            AppDataManager.getManager().sortLockData(AppConstants.VIDEO_TYPE);
            AppDataManager.getManager().sortLockData(AppConstants.WEB_IMAGE_TYPE);
            AppDataManager.getManager().sortLockData(AppConstants.AUDIO_TYPE);

            // Service completes after 1 second.
            selfHandler.sendEmptyMessageDelayed(MESSAGE_SELF_STOP, 1000);
        }
    }

    @Override
    public void completeUnlockMedia(LockFileVO fileVo, boolean isUnlockSuccess) {

        // Increment of unlock processing
        unlockedProcessCount++;

        if (isUnlockSuccess) {
            unlockSuccessCount++;
        } else {
            unlockErrorCount++;
        }

        // Counters are changed here, but the notification is updated only when SelfHandler handles
        // this message.
        selfHandler.sendEmptyMessage(MESSAGE_PROGRESS_NOTIFICATION);
    }
}
