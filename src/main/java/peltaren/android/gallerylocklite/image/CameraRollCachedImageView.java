/*
 * Shows a camera-roll image or video thumbnail, or a full image, that a BitmapCache loads and
 * reports back through the OnLoadCameraRollBitmapListener callbacks. setThumbnail or setImage
 * first records the requested media id and type, then hands this view to the cache as the
 * listener. Completion callbacks for any id other than the latest are dropped, so a view reused
 * for a new item does not show an older item's bitmap. Accepted results travel as messages to
 * SelfHandler, which changes the view on the thread that constructed it.
 */
package peltaren.android.gallerylocklite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.image.cache.BitmapCache;
import peltaren.android.gallerylocklite.image.cache.OnLoadCameraRollBitmapListener;

public class CameraRollCachedImageView extends ImageView implements
		OnLoadCameraRollBitmapListener {
	/**
	 * Kind of the latest request; it picks the cache loader in setThumbnail and is null until a
	 * setter runs.
	 */
	private CameraRollMediaStore.CameraRollMediaType mediaType;
	/**
	 * Id of the latest request, 0 until a setter runs; onLoadComplete compares each callback
	 * against it.
	 */
	private long mediaId;
	/**
	 * Bound to the Looper of the constructing thread; load results reach the view only through
	 * messages to it.
	 */
	private SelfHandler selfHandler;

	public CameraRollCachedImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mediaId = 0;
		mediaType = null;
		selfHandler = new SelfHandler(CameraRollCachedImageView.this);
	}

	public CameraRollCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mediaId = 0;
		mediaType = null;
		selfHandler = new SelfHandler(CameraRollCachedImageView.this);
	}

	public CameraRollCachedImageView(Context context) {
		super(context);

		mediaId = 0;
		mediaType = null;
		selfHandler = new SelfHandler(CameraRollCachedImageView.this);
	}

	public long getMediaId() {
		return mediaId;
	}

	/**
	 * The id and type are stored before the null-cache check, so even without a cache, late
	 * callbacks for the previous id are rejected.
	 */
	public void setThumbnail(long mediaId, int thumbnailSize,
			BitmapCache cache, CameraRollMediaStore.CameraRollMediaType mType) {
		this.mediaId = mediaId;
		this.mediaType = mType;

		if (cache == null) {
			return;
		}

		switch (this.mediaType) {
		case IMAGE:
			cache.loadImageThumbnailBitmap(mediaId, thumbnailSize,
					CameraRollCachedImageView.this);
			break;
		case VIDEO:
			cache.loadVideoThumbnailBitmap(mediaId, thumbnailSize,
					CameraRollCachedImageView.this);
			break;
		default:
			break;
		}
	}

	public void setImage(long mediaId, String imagePath, int deviceWidth,
			BitmapCache cache) {
		this.mediaId = mediaId;
		this.mediaType = CameraRollMediaStore.CameraRollMediaType.IMAGE;

		if (cache == null) {
			return;
		}

		cache.loadImageBitmap(mediaId, imagePath, deviceWidth,
				CameraRollCachedImageView.this);
	}

	@Override
	public void onLoadStart(long mediaId) {
	}

	@Override
	public void onLoadComplete(long mediaId, Bitmap loadedBitmap,
			boolean isFlash, int loadedType) {
		// 현재 뷰와 id가 같으면 메시지전송

		if (mediaId == this.mediaId) {
			Message message = null;
			// 11, 12: 썸네일, 13: 원본 이미지
			switch (loadedType) {
			case 11:
			case 12:
				message = Message.obtain(selfHandler,
						R.id.handle_msg_thumbnail_image_load_complete,
						loadedBitmap);
				break;
			case 13:
				message = Message.obtain(selfHandler,
						R.id.handle_msg_original_image_load_complete,
						loadedBitmap);
				break;
			}
			message.sendToTarget();
		}
	}

	@Override
	public void onLoadFail(long mediaId, String failReason, int loadedType) {
		Log.d("safegallery", "loadType : " + loadedType);
		Log.d("safegallery", "message : " + failReason);
		switch (loadedType) {
		case 11:
		case 12:
			selfHandler.sendEmptyMessage(R.id.handle_msg_thumbnail_image_load_fail);
			break;
		case 3:
			selfHandler.sendEmptyMessage(R.id.handle_msg_original_image_load_fail);
			break;
		}
	}

	static class SelfHandler extends Handler {
		/**
		 * Weak, so messages still queued do not keep a discarded view alive; once it is collected
		 * they are ignored.
		 */
		WeakReference<CameraRollCachedImageView> refer;

		SelfHandler(CameraRollCachedImageView thumbnailImageView) {
			refer = new WeakReference<CameraRollCachedImageView>(
					thumbnailImageView);
		}

		@Override
		public void handleMessage(Message msg) {
			CameraRollCachedImageView imageView = refer.get();
			if (imageView == null) {
				return;
			}

			switch (msg.what) {
			case R.id.handle_msg_thumbnail_image_load_complete:
			case R.id.handle_msg_original_image_load_complete:
				Bitmap loadedBitmap = (Bitmap) msg.obj;
				// A null or recycled bitmap leaves the current image in place, since drawing a
				// recycled bitmap throws.
				if (loadedBitmap == null || loadedBitmap.isRecycled()) {
					return;
				}
				
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap((Bitmap) msg.obj);
				break;
			case R.id.handle_msg_thumbnail_image_load_fail:
				imageView.setImageResource(R.drawable.ic_no_thumbnail);
				break;
			case R.id.handle_msg_original_image_not_exist:
				imageView.setImageResource(R.drawable.ic_no_image);
				break;
			}
		}
	}
}
