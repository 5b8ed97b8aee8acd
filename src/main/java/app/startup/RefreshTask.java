/*
 * Deletes shared lock images through a new LockMediaFileHandler in a parallel background task,
 * ignoring any exception so startup is never interrupted by it.
 */
package app.startup;

import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.common.os.ParallelAsyncTask;

public class RefreshTask extends ParallelAsyncTask<Void, Void, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            LockMediaFileHandler storage = new LockMediaFileHandler();
            storage.deleteShareLockImages();
        }
        catch (Exception ignored) {
        }

        return null;
    }
}
