/*
 * Decodes image files from local paths and keeps the bitmaps in an in-memory map, so later
 * requests for the same path and sample size reuse them. The drawable methods wrap a cached bitmap
 * in a new BitmapDrawable each time. One instance is created lazily by getInstance.
 */
package peltaren.android.common.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import peltaren.android.common.util.FileUtil;

public class SoftDrawableManager {

	protected final String LOG_TAG = "peltaren_common";
	protected String LOG_PREFIX = "[mgr.SoftDrawableManager]";
	
	private static SoftDrawableManager manager;

	/**
	 * Keys are the path alone for full-size decodes and the path followed by the sample size for
	 * sampled ones; for example "/a.png" with 4 gives "/a.png4".
	 */
	private Map<String, Bitmap> localBitmap = null;
	private Map<String, Drawable> localDrawable = null;

	private SoftDrawableManager() {
		// bitmap map for local image
		localBitmap = new HashMap<String, Bitmap>();
		localDrawable = new HashMap<String, Drawable>();
	}

	public static SoftDrawableManager getInstance() {

		if (manager == null) {
			manager = new SoftDrawableManager();
		}
		return manager;
	}

	public Bitmap fetchBitmapFromLocal(String localPath) {

		Bitmap bitmap = null;
		if ((localPath != null) && (FileUtil.exists(localPath))) {
			bitmap = localBitmap.get(localPath);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(localPath);
				// If decoding fails a null is stored, and the next call decodes again because a
				// null lookup counts as a miss.
				localBitmap.put(localPath, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap fetchBitmapFromLocal(String localPath, int sampleSize) {

		Bitmap bitmap = null;
		if ((localPath != null) && (FileUtil.exists(localPath))) {
			bitmap = localBitmap.get(localPath + sampleSize);

			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 4 decodes the image at a quarter of its width and height.
				options.inSampleSize = sampleSize;

				bitmap = BitmapFactory.decodeFile(localPath, options);
				localBitmap.put(localPath + sampleSize, bitmap);
			}
		}
		return bitmap;
	}

	public Drawable fetchDrawableFromLocal(String localPath) {

		Drawable drawable = localDrawable.get(localPath);
		if (drawable == null) {
			Bitmap bitmap = fetchBitmapFromLocal(localPath);

			drawable = fetchDrawable(bitmap);
		}
		return drawable;
	}

	public Drawable fetchDrawableFromLocal(String localPath, int sampleSize) {

		Drawable drawable = localDrawable.get(localPath + sampleSize);
		if (drawable == null) {
			Bitmap bitmap = fetchBitmapFromLocal(localPath, sampleSize);

			drawable = fetchDrawable(bitmap);
		}
		return drawable;
	}

	private Drawable fetchDrawable(Bitmap bitmap) {

		// Null in gives null out; otherwise the drawable returned is the one just created.
		if (bitmap == null) {
			return null;
		}

		Drawable drawable = null;
		SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(
				new BitmapDrawable(bitmap));
		drawable = drawableRef.get();

		return drawable;
	}
}
