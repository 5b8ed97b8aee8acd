/*
 * Variant of the locked-media cached view built on ScaleImageView, loading a locked file's
 * thumbnail or full image through a BitmapCache with a path and rotation angle. An int media type
 * decides whether setLockThumbnail loads anything at all. Completions for the latest id are posted
 * to SelfHandler. SelfHandler passes the bitmap to ScaleImageView with the maximum zoom from
 * AppDataManager, then notifies the optional OnLoadCompleteListener. Failures are ignored.
 */
package peltaren.android.gallerylocklite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import peltaren.android.common.widget.imageview.ScaleImageView;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.image.cache.BitmapCache;
import peltaren.android.gallerylocklite.image.cache.OnLoadCameraRollBitmapListener;

public class LockMediaCachedScaleImageView extends ScaleImageView
		implements OnLoadCameraRollBitmapListener {
	private long mediaId;
	/**
	 * Type code: setLockThumbnail stores the caller's value and setLockImage always stores 3.
	 */
	private int mediaType;
	private SelfHandler selfHandler;
	private OnLoadCompleteListener listener;

	public LockMediaCachedScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZoomInToSmall(true);

		mediaId = 0;
		selfHandler = new SelfHandler(LockMediaCachedScaleImageView.this);
	}

	public long getMediaId() {
		return mediaId;
	}

	/**
	 * Example: with mediaType 3 the id is recorded but no load starts, so the view keeps its
	 * current image.
	 */
	public void setLockThumbnail(long mediaId, String thumbnailPath,
			int rotationAngle, BitmapCache cache, int mediaType) {
		this.mediaId = mediaId;
		this.mediaType = mediaType;

		if (cache == null) {
			return;
		}

		// 이미지 로드
		switch (this.mediaType) {
		case 1:
		case 2:
			cache.loadLockThumbnailBitmap(mediaId, thumbnailPath,
					rotationAngle, LockMediaCachedScaleImageView.this);
			break;

		default:
			break;
		}
	}

	public void setLockImage(long mediaId, String mediaPath, int rotationAngle,
			BitmapCache cache) {
		this.mediaId = mediaId;
		this.mediaType = 3;

		if (cache == null) {
			return;
		}

		// 이미지 로드
		cache.loadLockImageBitmap(mediaId, mediaPath, rotationAngle,
				LockMediaCachedScaleImageView.this);
	}

	public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
		this.listener = listener;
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
	public void onLoadFail(long mediaId, String message, int loadedType) {
	}

	static class SelfHandler extends Handler {
		WeakReference<LockMediaCachedScaleImageView> refer;

		SelfHandler(LockMediaCachedScaleImageView thumbnailImageView) {
			refer = new WeakReference<LockMediaCachedScaleImageView>(
					thumbnailImageView);
		}

		@Override
		public void handleMessage(Message msg) {
			LockMediaCachedScaleImageView imageView = refer.get();
			if (imageView == null) {
				return;
			}

			switch (msg.what) {
			case R.id.handle_msg_thumbnail_image_load_complete:
			case R.id.handle_msg_original_image_load_complete:
				Bitmap loadedBitmap = (Bitmap) msg.obj;
				if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
					// The maximum zoom is read each time a bitmap is shown.
					imageView.setImageBitmap((Bitmap) msg.obj, true, null,
							AppDataManager.getManager().getMaxZoomImageViewer());
				}

				// Called even if no bitmap was set, marking the end of loading.
				if (imageView.listener != null) {
					imageView.listener.onloadComplete();
				}
				break;
			}
		}
	}
}
