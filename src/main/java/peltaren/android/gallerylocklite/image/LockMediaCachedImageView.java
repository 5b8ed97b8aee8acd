/*
 * Shows a thumbnail or full image of a locked media file, loaded by a BitmapCache from a file path
 * with a rotation angle. setLockThumbnail or setLockImage records the media id and passes this
 * view to the cache as its listener. Completions are accepted only for the latest id, while
 * failures are not filtered by id. Both are posted to SelfHandler, which, on the constructing
 * thread, sets the bitmap center-cropped or shows a placeholder icon.
 */
package peltaren.android.gallerylocklite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.image.cache.BitmapCache;
import peltaren.android.gallerylocklite.image.cache.OnLoadCameraRollBitmapListener;

public class LockMediaCachedImageView extends ImageView implements
		OnLoadCameraRollBitmapListener {
	/**
	 * Latest requested id, 0 until a setter runs; only completions carrying it are shown.
	 */
	private long mediaId;
	private SelfHandler selfHandler;

	public LockMediaCachedImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mediaId = 0;
		selfHandler = new SelfHandler(LockMediaCachedImageView.this);
	}

	public LockMediaCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mediaId = 0;
		selfHandler = new SelfHandler(LockMediaCachedImageView.this);
	}

	public LockMediaCachedImageView(Context context) {
		super(context);

		mediaId = 0;
		selfHandler = new SelfHandler(LockMediaCachedImageView.this);
	}

	public long getMediaId() {
		return mediaId;
	}

	/**
	 * The id is stored before the null-cache check, so with no cache, an earlier request's late
	 * result is still rejected.
	 */
	public void setLockThumbnail(long mediaId, String thumbnailPath,
			int rotationAngle, BitmapCache cache) {
		this.mediaId = mediaId;

		if (cache == null) {
			return;
		}

		cache.loadLockThumbnailBitmap(mediaId, thumbnailPath, rotationAngle,
				LockMediaCachedImageView.this);
	}

	/**
	 * The path and rotation angle go to the cache unchanged; this view does no rotation itself.
	 */
	public void setLockImage(long mediaId, String imagePath, int rotationAngle,
			BitmapCache cache) {
		this.mediaId = mediaId;

		if (cache == null) {
			return;
		}

		cache.loadLockImageBitmap(mediaId, imagePath, rotationAngle,
				LockMediaCachedImageView.this);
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
			// 1, 2: 썸네일, 3: 원본 이미지
			switch (loadedType) {
			case 1:
			case 2:
				message = Message.obtain(selfHandler,
						R.id.handle_msg_thumbnail_image_load_complete,
						loadedBitmap);
				break;
			case 3:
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
		// Codes 1 and 2 lead to the no-thumbnail icon and 3 to the no-image icon; other codes do
		// nothing.
		switch (loadedType) {
		case 1:
		case 2:
			selfHandler.sendEmptyMessage(R.id.handle_msg_thumbnail_image_load_fail);
			break;
		case 3:
			selfHandler.sendEmptyMessage(R.id.handle_msg_original_image_load_fail);
			break;
		}
	}

	static class SelfHandler extends Handler {
		/**
		 * Weak, so that queued messages do not keep a discarded view alive.
		 */
		WeakReference<LockMediaCachedImageView> refer;

		SelfHandler(LockMediaCachedImageView thumbnailImageView) {
			refer = new WeakReference<LockMediaCachedImageView>(
					thumbnailImageView);
		}

		@Override
		public void handleMessage(Message msg) {
			LockMediaCachedImageView imageView = refer.get();
			if (imageView == null) {
				return;
			}

			switch (msg.what) {
			case R.id.handle_msg_thumbnail_image_load_complete:
			case R.id.handle_msg_original_image_load_complete:
				Bitmap loadedBitmap = (Bitmap) msg.obj;
				// Null or recycled bitmaps are skipped, keeping the current image, because drawing
				// a recycled bitmap throws.
				if (loadedBitmap == null || loadedBitmap.isRecycled()) {
					return;
				}
				
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap((Bitmap) msg.obj);
				break;
			case R.id.handle_msg_thumbnail_image_load_fail:
				imageView.setImageResource(R.drawable.ic_no_thumbnail);
				break;
			case R.id.handle_msg_original_image_load_fail:
				imageView.setImageResource(R.drawable.ic_no_image);
				break;
			}
		}
	}
}
