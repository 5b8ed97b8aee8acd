/*
 * Extends the Universal Image Loader downloader so that three custom URI prefixes open streams:
 * MediaStore image and video thumbnails looked up by numeric id, and locked image files.
 * Scheme.wrap builds such a URI. getStreamFromOtherSource matches the prefix back, strips it, and
 * dispatches, and any URI without a match goes to the base class. Thumbnails are re-encoded to PNG
 * in memory, while a locked file is read from disk after its fixed-length header is skipped.
 */
package peltaren.android.gallerylocklite.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import peltaren.android.common.lock.media.LockMediaFileConstants;
import peltaren.android.gallerylocklite.data.AppDataManager;

/**
 * 통합갤러리 이미지 다운로더: 기본 scheme 에 더해 MediaStore 썸네일(id)과 보호 이미지(헤더 뒤의 원본)를 읽는다.
 */
public class SafeGalleryImageDownloader extends BaseImageDownloader
{
	/** 통합갤러리 전용 uri scheme */
	public enum Scheme
	{
		/** 'Camera Roll' 이미지 썸네일 (MediaStore 이미지 id) */
		CONTENT_IMAGE_THUMBNAIL("sgthumbimage"),
		/** 'Camera Roll' 동영상 썸네일 (MediaStore 동영상 id) */
		CONTENT_VIDEO_THUMBNAIL("sgthumbvideo"),
		/** 보호 이미지 파일 경로 */
		LOCK_IMAGE("sglockimage");

		private final String uriPrefix;

		Scheme(String scheme)
		{
			this.uriPrefix = scheme + "://";
		}

		public String wrap(String path)
		{
			return uriPrefix + path;
		}

		private static Scheme ofUri(String uri)
		{
			for (Scheme scheme : values())
			{
				// The first prefix that matches, in declaration order, is returned; null means the
				// URI is not one of these schemes.
				if (uri.startsWith(scheme.uriPrefix)) return scheme;
			}
			return null;
		}
	}

	public SafeGalleryImageDownloader(Context context, int connectTimeout, int readTimeout)
	{
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException
	{
		Scheme scheme = Scheme.ofUri(imageUri);
		if (scheme == null)
		{
			return super.getStreamFromOtherSource(imageUri, extra);
		}

		// The value is the id or path that follows the prefix. A thumbnail id that is not numeric
		// makes Long.parseLong throw NumberFormatException.
		String value = imageUri.substring(scheme.uriPrefix.length());
		switch (scheme)
		{
			case CONTENT_IMAGE_THUMBNAIL:
				return toStream(MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(value),
						AppDataManager.getManager().getCameraRollImageThumbnailType(), null), imageUri);
			case CONTENT_VIDEO_THUMBNAIL:
				return toStream(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(value),
						AppDataManager.getManager().getCameraRollVideoThumbnailType(), null), imageUri);
			default:
				// the locked file is the original image behind a fixed-size header
				InputStream in = new BufferedInputStream(new FileInputStream(value), BUFFER_SIZE);
				// A short skip means the file is smaller than the header. The stream is closed
				// before the throw so the file handle is not kept open.
				if (in.skip(LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH) != LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH)
				{
					in.close();
					throw new IOException("lock media header is broken : " + value);
				}
				return in;
		}
	}

	private static InputStream toStream(Bitmap bitmap, String imageUri) throws FileNotFoundException
	{
		if (bitmap == null)
		{
			// A missing thumbnail becomes an IOException, so the loader sees a failed load instead
			// of a null stream.
			throw new FileNotFoundException("no thumbnail : " + imageUri);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For PNG, the quality argument of 100 has no effect, because the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
