/*
 * Hands the bitmap to the target unchanged and ignores the load options.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.io.LoadSource;

public final class PassThroughProcessor implements BitmapProcessor {
	@Override
	public void process(Bitmap bitmap, target.ImageTarget callback, LoadSource options) {
		callback.setImageBitmap(bitmap);
	}
}
