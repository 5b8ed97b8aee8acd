package peltaren.android.gallerylocklite.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 갤러리 이미지 로더 상수 인터페이스
 */
public interface SafeGalleryImageLoaderConstants
{
	/////////////////////////////////////////////////////////////////////////////
	// 갤러리 이미지 로더 전용 이미지 헬퍼 옵션
	/////////////////////////////////////////////////////////////////////////////

	/** 'Camera Roll' 용 이미지 로딩 옵션 */
	public static final DisplayImageOptions CAMERA_ROLL_IMAGE_OPTIONS =
			new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(false)
	.considerExifParams(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();

	/** 보호 이미지용 이미지 로딩 옵션 */
	public static final DisplayImageOptions LOCK_IMAGE_OPTIONS =
			new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(false)
	.considerExifParams(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();
}
