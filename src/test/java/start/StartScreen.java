/*
 * Renders the launcher activity's first screen to a PNG. The storage permissions are granted
 * first, the activity is set up and made visible, and pending main-looper work is run. The
 * window's decor view is then drawn into a bitmap, saved, and its path is printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import peltaren.android.gallerylocklite.act.AuthAct;

/**
 * The start command (see README): launches the launcher activity under Robolectric, draws its screen
 * to target/start-screen.png and prints where it is. Not part of the test suite (run with -Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Only the permissions are granted here; the program's managers are not reset as
        // FreshApp.start does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // visible() attaches the window, so the decor view is laid out and has a non-zero size to
        // draw.
        Activity launcher = Robolectric.buildActivity(AuthAct.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = launcher.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // view must have been laid out first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is resolved against the working directory; FileOutputStream fails if the target
        // directory does not exist.
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen (" + launcher.getClass().getSimpleName() + "): " + png.getAbsolutePath());
    }
}
