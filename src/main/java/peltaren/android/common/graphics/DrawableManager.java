/*
 * Loads Drawables from the app's assets, a local file path or an HTTP URL, and keeps URL results
 * in a map shared by all callers. fetchFromURL checks the map under its lock, downloads with an
 * HTTP GET on a miss and stores the result. fetchFromURLOnThread does the same off the calling
 * thread: it shows a placeholder first and posts the result back through a Handler. One instance
 * is created lazily and keeps the first Context passed in.
 */
package peltaren.android.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import peltaren.android.common.resource.AssetsFileReader;
import peltaren.android.common.util.LogUtil;

public class DrawableManager {

	protected final String LOG_TAG = "peltaren_common";
	protected String LOG_PREFIX = "[mgr.DrawableManager]";

	private static DrawableManager manager = null;

	private Context context;
	private AssetsFileReader assetsReader = null;

	/**
	 * Cache keyed by the full URL string; every read and write locks on the map itself because
	 * worker threads and the caller both use it.
	 */
	private final HashMap<String, Drawable> drawableMap;

	protected DrawableManager(Context context) {
		drawableMap = new HashMap<String, Drawable>();
		this.context = context;
		assetsReader = new AssetsFileReader(context);
	}

	public static DrawableManager getManager(Context context) {
		if (manager == null) {
			manager = new DrawableManager(context);
		}

		return manager;
	}

	public Drawable fetchFromAssets(String location) {

		Drawable img = null;
		if (location != null) {
			try {
				// A missing asset or a decode error gives null: IOException is caught, and
				// decodeStream returns null for data it cannot decode.
				Bitmap bitmap = BitmapFactory.decodeStream(assetsReader.openAssetFile(location));
				if (bitmap != null) {
					img = new BitmapDrawable(context.getResources(), bitmap);
				}
			} catch (IOException ioe) {
				img = null;
			}
		}
		return img;
	}

	public Drawable fetchFromLocal(String localPath) {

		Drawable img = null;
		if (localPath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(localPath);
			if (bitmap != null) {
				img = new BitmapDrawable(bitmap);
			}
		}
		return img;
	}

	public Drawable fetchFromURL(String url) {

		Drawable d = null;
		if (url == null) {
			return null;
		}

		synchronized (drawableMap) {
			d = drawableMap.get(url);
		}
		// A miss is either no entry or a null one, and only a miss starts a download; the remove
		// clears a stored null before the new result is put.
		if (d == null) {
			synchronized (drawableMap) {
				drawableMap.remove(url);
			}

			try {
				// Any failure in the request or decode is logged and yields null, and nothing is
				// cached in that case.
				d = Drawable.createFromStream(fetch(url), "src");
				synchronized (drawableMap) {
					drawableMap.put(url, d);
				}

			} catch(Exception e) {
				LogUtil.e(LOG_TAG, LOG_PREFIX, "fetchFromURL failed", e);
				d = null;
			}
		}

		return d;
	}

	public void fetchFromURLOnThread(final String url,
			final ImageView imageView, final int loadingImageResource) {

		if (url == null) {
			return;
		}

		// image cache
		Drawable cacheImage;
		synchronized (drawableMap) {
			cacheImage = drawableMap.get(url);
		}
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
			return;
		} else {
			synchronized (drawableMap) {
				drawableMap.remove(url);
			}
		}
		
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, normally the UI thread, and the ImageView is updated
		// there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {

				// A failed download leaves the loading image in place.
				if (message.obj != null) {
					imageView.setImageDrawable((Drawable) message.obj);
				}
			}
		};

		// set loading image
		imageView.setImageDrawable(context.getResources()
				.getDrawable(loadingImageResource));

		// make thread & run for download image
		Thread thread = new Thread() {

			@Override
			public void run() {

				// The download runs on the worker thread; cache access is synchronized on
				// drawableMap.
				Drawable image = fetchFromURL(url);
				Message message = handler.obtainMessage(1, image);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	private InputStream fetch(String url) throws MalformedURLException,
			IOException {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		HttpResponse response = httpClient.execute(request);
		return response.getEntity().getContent();
	}
}
