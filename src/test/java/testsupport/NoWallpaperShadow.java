package testsupport;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so any use
 * of WallpaperManager fails to load. This one stands for a device with no wallpaper set.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {

    @Implementation
    protected Drawable getFastDrawable() {
        // Callers of getFastDrawable get null and must handle it.
        return null;
    }
}
