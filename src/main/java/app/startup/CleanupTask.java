/*
 * Removes empty directories through SafeGalleryStorage on a background task, swallowing any
 * exception so a failed cleanup never reaches the caller.
 */
package app.startup;

import app.ads.SafeGalleryStorage;
import app.task.BackgroundTask;

public class CleanupTask extends BackgroundTask<Void, Void, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // 빈 폴더 삭제
        try {
            SafeGalleryStorage safeGalleryStorage = new SafeGalleryStorage();
            safeGalleryStorage.deleteEmptyDirs();
        }
        catch (Exception ignored) {
        }

        return null;
    }
}
