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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifDrawable extends DrawableWrapper {

    public GifDrawable(File file) throws IOException {
        super(decode(file));
        start();
    }

    /**
     * Unlike the library, which requires a stream that supports mark, any stream is read to its
     * end here.
     */
    public GifDrawable(InputStream stream) throws IOException {
        super(decode(readAll(stream)));
        start();
    }

    private void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Drawable decode(byte[] data) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Any format the platform decodes, PNG or JPEG too, is accepted here, unlike the
                // library, which takes only GIF data.
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
            } catch (IOException | RuntimeException e) {
                // fall back to the first frame
            }
        }
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) {
            throw new IOException("not a gif stream");
        }
        return new BitmapDrawable(null, frame);
    }

    private static Drawable decode(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("not found gif file : " + file);
        }
        InputStream in = new FileInputStream(file);
        try {
            return decode(readAll(in));
        } finally {
            in.close();
        }
    }
}
