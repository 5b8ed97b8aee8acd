/*
 * Stand-in for android-gif-drawable's GifDrawable: the served AAR decodes with native code that cannot load
 * under Robolectric. This one decodes the GIF with the platform (ImageDecoder, which animates it, or the
 * first frame through BitmapFactory) and draws it.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends DrawableWrapper {

    public GifDrawable(File file) throws IOException {
        super(decode(file));
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private static Drawable decode(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("not found gif file : " + file);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            } catch (IOException | RuntimeException e) {
                // fall back to the first frame
            }
        }
        Bitmap frame = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (frame == null) {
            throw new IOException("not a gif file : " + file);
        }
        return new BitmapDrawable(null, frame);
    }
}
