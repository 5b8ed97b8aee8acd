/*
 * Refreshes one folder list in the AppDataManager singleton, chosen by an integer code passed to
 * execute. Codes 0 and 2 to 5 refresh inline on the task's background thread. Code 1 hands its
 * refresh to the main thread through runDeferred instead.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;

import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.common.os.ParallelAsyncTask;

public class MaintenanceTask extends ParallelAsyncTask<Integer, Void, Void> {

    /**
     * Static and parameterless, so the posted lambda captures nothing from the task. It runs on
     * the main thread when the main looper reaches the post.
     */
    private static void runDeferred() {
        AppDataManager data = AppDataManager.getManager();
        data.refreshCameraFolderList();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Integer... params) {
        // Only the first parameter is read. A null or empty array, or a code outside 0 to 5,
        // returns without refreshing anything.
        if (params != null && params.length >= 1) {
            switch (params[0]) {
                case 0:
                    AppDataManager.getManager().refreshAudioFolderList();
                    break;

                case 1: // Handler를 통해 나중에 실행
                    // Code 1 does not load inline; it posts album loading to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> runDeferred());
                    break;

                case 2:
                    AppDataManager.getManager().refreshLockImageFolderList();
                    break;

                case 3:
                    AppDataManager.getManager().refreshLockVideoFolderList();
                    break;

                case 4:
                    AppDataManager.getManager().refreshLockWebImageFolderList();
                    break;

                case 5:
                    AppDataManager.getManager().refreshLockAudioFolderList();
                    break;
            }
        }

        return null;
    }
}
