package app.startup;

import app.ads.SafeGalleryStorage;
import app.task.BackgroundTask;

public class RefreshTask extends BackgroundTask<Void, Void, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            SafeGalleryStorage storage = new SafeGalleryStorage();
            // Errors are ignored, and nothing reports whether the clearing worked.
            storage.clearShareDir();
        }
        catch (Exception ignored) {
        }

        return null;
    }
}
