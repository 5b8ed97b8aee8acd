/*
 * Keeps one shared ImageLoaderHelper and offers static calls that show content thumbnails, files
 * and lock images in an ImageView. Each call copies a base option set from AppSettings, adds a
 * preprocessor that rotates or transforms the decoded bitmap, wraps the source in a Downloader
 * scheme and hands it to the shared instance. init must run first, because the display calls use
 * instance directly and it stays null until init sets it. The static sizes and timeouts are read
 * only while init builds the config.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import core.DisplayOptions;
import core.ImageLoader;
import core.ImageLoaderConfig;

import app.io.TaskOrder;

import app.util.BitmapUtils;

public class ImageLoaderHelper extends ImageLoader {

	/**
	 * volatile lets the unlocked null check in init see a write made by another thread.
	 */
	private static volatile ImageLoaderHelper instance;

	// 分配内存
	public static int memoryCacheSize = 30 * 1024 * 1024;
	/**
	 * Both timeouts are passed to DefaultDownloader only on the first init; changing them later
	 * has no effect.
	 */
	public static int connectTimeout = 5000;
	public static int readTimeout = 20000;

	/**
	 * Build with AppSettings.rotateOptions
	 */
	public static void displayImageThumbnail(long id, final int degree, ImageView imageView, listener.ImageLoadingListener imageLoadingListener, listener.ProgressListener progressListener) {
		// degree is captured by the anonymous transformer, so each call carries its own rotation.
		DisplayOptions options = new core.DisplayOptions.Builder()
				.copyFrom(AppSettings.rotateOptions)
				.preProcessor(new transform.BitmapTransformer() {
					@Override
					public Bitmap transform(Bitmap bitmap) {
						return BitmapUtils.rotateBitmap(bitmap, degree);
					}
		}).build();

		// The media id becomes a string before wrapping, so id 42 is passed to wrap as "42".
		instance.displayImage(download.Downloader.Scheme.CONTENT_IMAGE_THUMBNAIL.wrap(String.valueOf(id)), imageView, options, imageLoadingListener, progressListener);
	}

	/**
	 * Build with AppSettings.rotateOptions
	 */
	public static void displayVideoThumbnail(long id, final int degree, ImageView imageView, listener.ImageLoadingListener imageLoadingListener, listener.ProgressListener progressListener) {
		DisplayOptions options = new core.DisplayOptions.Builder()
				.copyFrom(AppSettings.rotateOptions)
				.preProcessor(new transform.BitmapTransformer() {
					@Override
					public Bitmap transform(Bitmap bitmap) {
						return BitmapUtils.rotateBitmap(bitmap, degree);
					}
		}).build();

		// Same as the image thumbnail path except for the video thumbnail scheme.
		instance.displayImage(download.Downloader.Scheme.CONTENT_VIDEO_THUMBNAIL.wrap(String.valueOf(id)), imageView, options, imageLoadingListener, progressListener);
	}

	/**
	 * Build with AppSettings.transformOptions
	 */
	public static void displayFileBlurred(String file, final int radius, final boolean vertical, final boolean horizontal, ImageView imageView, listener.ImageLoadingListener imageLoadingListener, listener.ProgressListener progressListener) {
		DisplayOptions options = new core.DisplayOptions.Builder()
				.copyFrom(AppSettings.transformOptions)
				.preProcessor(new transform.BitmapTransformer() {
					@Override
					public Bitmap transform(Bitmap bitmap) {
						// radius and the two booleans go to transformBitmap unchanged for every
						// decoded bitmap of this request.
						return BitmapUtils.transformBitmap(bitmap, radius, vertical, horizontal);
					}
		}).build();

		instance.displayImage(download.Downloader.Scheme.FILE.wrap(file), imageView, options, imageLoadingListener, progressListener);
	}

	/**
	 * Build with AppSettings.transformOptions
	 */
	public static void displayLockImage(String file, final int radius, final boolean vertical, final boolean horizontal, ImageView imageView, listener.ImageLoadingListener imageLoadingListener, listener.ProgressListener progressListener) {
		DisplayOptions options = new core.DisplayOptions.Builder()
				.copyFrom(AppSettings.transformOptions)
				.preProcessor(new transform.BitmapTransformer() {
			@Override
			public Bitmap transform(Bitmap bitmap) {
				return BitmapUtils.transformBitmap(bitmap, radius, vertical, horizontal);
			}
		}).build();

		// Same transform as displayFileBlurred; only the LOCK_IMAGE scheme differs.
		instance.displayImage(download.Downloader.Scheme.LOCK_IMAGE.wrap(file), imageView, options, imageLoadingListener, progressListener);
	}


	/**
	 * Build with AppSettings.rotateOptions
	 */
    public static void displayFileRotated(String file, final int degree, ImageView imageView, listener.ImageLoadingListener imageLoadingListener, listener.ProgressListener progressListener) {
        DisplayOptions options = new core.DisplayOptions.Builder()
                .copyFrom(AppSettings.rotateOptions)
                .preProcessor(new transform.BitmapTransformer() {
                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        return BitmapUtils.rotateBitmap(bitmap, degree);
                    }
                }).build();

        // Same rotation as the thumbnail calls, but the source is a file path under the FILE
        // scheme.
        instance.displayImage(download.Downloader.Scheme.FILE.wrap(file), imageView, options, imageLoadingListener, progressListener);
    }

	public static final void init(Context context) {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized(ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoaderHelper();
					// Four worker threads, tasks ordered LIFO, and the timeouts and cache size
					// taken from the static fields.
					ImageLoaderConfig config = new ImageLoaderConfig.Builder(context)
							.threadPoolSize(4)
							.threadPriority(3)
							.memoryCache(new cache.WeakBitmapCache())
							.denyMultipleSizes()
							.fileNameGenerator(new naming.CacheKeyGenerator())
							.cacheSize(memoryCacheSize)
							.tasksOrder(TaskOrder.LIFO)
							.downloader(new download.DefaultDownloader(context, connectTimeout, readTimeout)).enableLogging()
							.build();

					instance.configure(config);
				}
			}
		}
		// Runs on every call, even when the instance already exists.
		logging.Logger.setEnabled(true);
	}
}
