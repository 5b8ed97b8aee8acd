/*
 * Rebuilds a locked item's thumbnail file at the item's stored thumbnail path. An image is decoded
 * from the lock file after the header is skipped, first for bounds only and then with a
 * power-of-two sample size. A video is passed to ThumbnailUtils by its path. Both paths then
 * center-crop to a THUMB_SIZE square and write a JPEG, and they throw if nothing could be decoded.
 */
package peltaren.android.gallerylocklite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import peltaren.android.common.lock.media.LockMediaFileConstants;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * 잠금 미디어의 썸네일(.slt)을 다시 만든다. (잠금 시 만들지 못했거나 지워진 경우)
 */
public class LockMediaThumbnailUtil {

	/**
	 * 잠금 이미지(헤더 + 원본)로 썸네일을 만든다.
	 */
	public static void makeLockImageThumbnail(LockFileVO lockFileVO) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeLockImage(lockFileVO.getPath(), options);

		// decode no larger than needed for the thumbnail
		options.inSampleSize = 1;
		// The sample size doubles while one more halving still keeps the shorter side at or above
		// THUMB_SIZE. For example, with a shorter side of 3000 and a THUMB_SIZE of 200,
		// 3000/2=1500, /4=750, /8=375 and /16=187, so the loop stops at 8.
		int shorter = Math.min(options.outWidth, options.outHeight);
		while (shorter / (options.inSampleSize * 2) >= LockMediaFileHandler.THUMB_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
		// memory for the decoded image.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		saveThumbnail(decodeLockImage(lockFileVO.getPath(), options), lockFileVO.getThumPath());
	}

	/**
	 * 잠금 동영상(헤더 없이 옮겨진 원본)으로 썸네일을 만든다.
	 */
	public static void makeLockVideoThumbnail(LockFileVO lockFileVO) throws IOException {
		saveThumbnail(ThumbnailUtils.createVideoThumbnail(lockFileVO.getPath(), MediaStore.Video.Thumbnails.MINI_KIND),
				lockFileVO.getThumPath());
	}

	private static Bitmap decodeLockImage(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			// The header must be skipped in full, so that BitmapFactory reads only the original
			// image bytes.
			if (in.skip(LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH) != LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH) {
				throw new IOException("lock media header is broken : " + path);
			}
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static void saveThumbnail(Bitmap source, String thumbPath) throws IOException {
		if (source == null) {
			throw new FileNotFoundException("can not decode media for thumbnail : " + thumbPath);
		}
		// extractThumbnail scales and center-crops the source to the square, so both images and
		// videos end up with the same thumbnail shape.
		Bitmap thumb = ThumbnailUtils.extractThumbnail(source, LockMediaFileHandler.THUMB_SIZE, LockMediaFileHandler.THUMB_SIZE);
		FileOutputStream out = new FileOutputStream(thumbPath);
		try {
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
