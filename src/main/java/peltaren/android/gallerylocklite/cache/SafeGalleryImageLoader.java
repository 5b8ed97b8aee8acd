package peltaren.android.gallerylocklite.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.L;
import peltaren.android.common.util.BitmapUtil;

/**
 * 통합갤러리 ImageLoader
 */
public class SafeGalleryImageLoader extends ImageLoader
{
	/////////////////////////////////////////////////////////////////////////////
	// public 상수
	/////////////////////////////////////////////////////////////////////////////

	/** 이미지 로더 쓰레드 풀 사이즈 */
	public static final int IMAGE_LOADER_THREAD_POOL_SIZE = 4;

	/** 이미지 로더 연결 대기 시간(단위:밀리초, 디폴트:5000ms) */
	public static int IMAGE_LOADER_CONNECT_TIME_OUT = 5000;

	/** 이미지 로더 읽기 대기 시간(단위:밀리초, 디폴트:20000ms) */
	public static int IMAGE_LOADER_READ_TIME_OUT   = 20000;

	/** 이미지 로더 디스크 캐시 할당 크기(단위:바이트, 디폴트:30MB) */
	public static int IMAGE_LOADER_DISK_CACHE_SIZE = 30 * 1024 * 1024;


	/////////////////////////////////////////////////////////////////////////////
	// private 멤버변수
	/////////////////////////////////////////////////////////////////////////////

	/** 갤러리 이미지 로더 */
	private static volatile SafeGalleryImageLoader imageLoader;


	/////////////////////////////////////////////////////////////////////////////
	// public method
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * 갤러리 이미지 로더를 생성한다.
	 * @param context 컨텍스트
	 */
	public final static void createImageLoader(Context context)
	{
		// 이미지 로더 생성 ( Double-Checked Locking 패턴 사용 )
		if (imageLoader==null)
		{
			// Locks on the base ImageLoader class, so any other code that synchronizes on
			// ImageLoader.class contends with this creation. The second null check inside the lock
			// stops two threads from both building a loader.
			synchronized (ImageLoader.class)
			{
				if (imageLoader==null)
				{
					// The field is assigned before init runs, so a thread that passes the outer
					// null check in that gap can get a loader whose configuration has not been set
					// yet. Keep init ahead of publication if this order is changed.
					imageLoader = new SafeGalleryImageLoader();

					// 이미지 로딩 환경 설정
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(IMAGE_LOADER_THREAD_POOL_SIZE)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.memoryCache(new WeakMemoryCache())
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(IMAGE_LOADER_DISK_CACHE_SIZE)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(new SafeGalleryImageDownloader(context, IMAGE_LOADER_CONNECT_TIME_OUT, IMAGE_LOADER_READ_TIME_OUT))
					.writeDebugLogs()
					.build();

					// This runs only on the first call. Later calls with a different context keep
					// the configuration built here, including the timeouts and disk cache size
					// read from the static fields at that moment.
					imageLoader.init(config);
				}
			}
		}


		////////////////////////////////
		// 전역 로그
		////////////////////////////////
		L.writeLogs(true);
	}


	/**
	 * 갤러리 이미지 로더를 반환한다.
	 * @return 갤러리 이미지 로더
	 */
	public static SafeGalleryImageLoader getImageLoader()
	{
		// Returns null until createImageLoader has run. Every static load method below
		// dereferences this field directly and would throw if it is called before then.
		return imageLoader;
	}


	/**
	 * 'Camera Roll' 이미지 로딩
	 * @param id 이미지 ID
	 * @param rotation 회전 파라미터
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadThumbnailForCameraRoll(long id, final int rotation,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 이미지 로딩 옵션
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(SafeGalleryImageLoaderConstants.CAMERA_ROLL_IMAGE_OPTIONS)
		.postProcessor(new BitmapProcessor()
		{
			// Each call builds a new processor that captures its own rotation. The display options
			// therefore differ on every call, and rotated results do not share the base options
			// object.
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				// 회전 처리
				return BitmapUtil.rotateBitmap(bitmap, rotation);
			}
		})
		.build();

		// 이미지 로딩
		imageLoader.displayImage(
				SafeGalleryImageDownloader.Scheme.CONTENT_IMAGE_THUMBNAIL.wrap(String.valueOf(id)),
				imageView,
				options,
				listener,
				progressListener);
	}


	/**
	 * 'Camera Roll' 동영상 썸네일 로딩
	 * @param id 동영상 ID
	 * @param rotation 회전 파라미터
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadThumbnailForCameraRollVideo(long id, final int rotation,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 이미지 로딩 옵션
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(SafeGalleryImageLoaderConstants.CAMERA_ROLL_IMAGE_OPTIONS)
		.postProcessor(new BitmapProcessor()
		{
			// Same rotation step as the image thumbnail. Only the content scheme passed to
			// displayImage differs, so the URI is the only thing that tells a video thumbnail
			// apart from an image thumbnail with the same id.
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				// 회전 처리
				return BitmapUtil.rotateBitmap(bitmap, rotation);
			}
		})
		.build();

		// 이미지 로딩
		imageLoader.displayImage(
				SafeGalleryImageDownloader.Scheme.CONTENT_VIDEO_THUMBNAIL.wrap(String.valueOf(id)),
				imageView,
				options,
				listener,
				progressListener);
	}


	/**
	 * 이미지 파일 로딩
	 * @param path 파일 경로
	 * @param rotation 회전 파라미터
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadImageForPath(String path, final int rotation,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 이미지 로딩 옵션
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(SafeGalleryImageLoaderConstants.CAMERA_ROLL_IMAGE_OPTIONS)
		.postProcessor(new BitmapProcessor()
		{
			// Uses the camera-roll options even for plain file paths, so memory caching stays on
			// and disk caching stays off here too.
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				// 회전 처리
				return BitmapUtil.rotateBitmap(bitmap, rotation);
			}
		})
		.build();

		// 이미지 로딩
		imageLoader.displayImage(
				ImageDownloader.Scheme.FILE.wrap(path),
				imageView,
				options,
				listener,
				progressListener);
	}


	/**
	 * 보호 이미지 파일 로딩
	 * @param path 파일 경로
	 * @param rotation 회전 파라미터
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadLockImageForPath(String path, int rotation,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
			{
		// 보호 이미지 로딩
		loadLockImageForPath(path, rotation, false, false,
				imageView, listener, progressListener);
			}


	/**
	 * 보호 이미지 파일 로딩
	 * @param path 파일 경로
	 * @param rotation 회전 파라미터
	 * @param flipVer 상하 대칭 변환 여부
	 * @param flipHor 좌우 대칭 변환 여부
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadLockImageForPath(String path,
			final int rotation, final boolean flipVer, final boolean flipHor,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 이미지 로딩 옵션
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(SafeGalleryImageLoaderConstants.LOCK_IMAGE_OPTIONS)
		.postProcessor(new BitmapProcessor()
		{
			// Rotation and both flips are applied in a single call after decoding. The order in
			// which they combine is decided inside BitmapUtil.
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				// 회전/대칭 변환 처리
				return BitmapUtil.rotateBitmap(bitmap, rotation,
						flipVer, flipHor);
			}
		})
		.build();

		// 이미지 로딩
		imageLoader.displayImage(
				SafeGalleryImageDownloader.Scheme.LOCK_IMAGE.wrap(path),
				imageView,
				options,
				listener,
				progressListener);
	}


	/**
	 * 보호 이미지 파일의 썸네일 로딩
	 * @param path 파일 경로
	 * @param rotation 회전 파라미터
	 * @param flipVer 상하 대칭 변환 여부
	 * @param flipHor 좌우 대칭 변환 여부
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadLockThumbnailForPath(String path, final int rotation,
			final boolean flipVer, final boolean flipHor,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 이미지 로딩 옵션
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cloneFrom(SafeGalleryImageLoaderConstants.LOCK_IMAGE_OPTIONS)
		.postProcessor(new BitmapProcessor()
		{
			// This thumbnail path uses the lock-image options but wraps the path with the FILE
			// scheme instead of LOCK_IMAGE. The file is therefore read through the plain file
			// downloader.
			@Override
			public Bitmap process(Bitmap bitmap)
			{
				// 회전/대칭 변환 처리
				return BitmapUtil.rotateBitmap(bitmap, rotation,
						flipVer, flipHor);
			}
		})
		.build();

		// 이미지 로딩
		imageLoader.displayImage(
				ImageDownloader.Scheme.FILE.wrap(path),
				imageView,
				options,
				listener,
				progressListener);
	}


	/**
	 * 보호 이미지 파일의 썸네일 로딩
	 * @param path 파일 경로
	 * @param rotation 회전 파라미터
	 * @param imageView 이미지 뷰
	 * @param listener 이미지 로더 이벤트 리스너
	 * @param progressListener 이미지 로더 진행 상태 리스너
	 */
	public static void loadLockThumbnailForPath(String path, int rotation,
			ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener)
	{
		// 보호 이미지 로딩
		loadLockThumbnailForPath(path, rotation, false, false,
				imageView, listener, progressListener);
	}
}
