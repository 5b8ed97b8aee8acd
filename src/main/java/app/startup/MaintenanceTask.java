package app.startup;

import android.os.Handler;

import app.ads.LockDataManager;
import app.task.BackgroundTask;

public class MaintenanceTask extends BackgroundTask<Integer, Void, Void> {

    private static void runDeferred() {
        LockDataManager data = LockDataManager.getInstance();
        data.loadAlbums();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Integer... params) {
        // Only the first parameter is read; null, empty or a code outside 0 to 5 does nothing.
        if (params != null && params.length >= 1) {
            switch (params[0]) {
                case 0:
                    LockDataManager.getInstance().loadMediaFolders();
                    break;

                case 1: // Handler를 통해 나중에 실행
                    // Code 1 does not load inline; it posts album loading to the looper of the
                    // thread running this method.
                    new Handler().post(() -> runDeferred());
                    break;

                case 2:
                    LockDataManager.getInstance().loadAudioFolders();
                    break;

                case 3:
                    LockDataManager.getInstance().loadCameraFolders();
                    break;

                case 4:
                    LockDataManager.getInstance().loadLockedFolders();
                    break;

                case 5:
                    LockDataManager.getInstance().loadCustomFolders();
                    break;
            }
        }

        return null;
    }
}
