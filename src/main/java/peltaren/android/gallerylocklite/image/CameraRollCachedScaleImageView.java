/*
 * Variant of the camera-roll cached view built on ScaleImageView, asking a BitmapCache for a
 * thumbnail or full image in the same way. Only completion callbacks whose id matches the latest
 * request are passed as messages to SelfHandler. SelfHandler hands the bitmap to ScaleImageView
 * along with the maximum zoom read from AppDataManager. After each such message the optional
 * OnLoadCompleteListener is told, so a caller can react once loading ends. Load failures are
 * ignored here.
 */
package peltaren.android.gallerylocklite.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.widget.imageview.ScaleImageView;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.image.cache.BitmapCache;
import peltaren.android.gallerylocklite.image.cache.OnLoadCameraRollBitmapListener;

public class CameraRollCachedScaleImageView extends ScaleImageView implements OnLoadCameraRollBitmapListener {
	private CameraRollMediaStore.CameraRollMediaType mediaType;
	private long mediaId;
	private SelfHandler selfHandler;
	/**
	 * Optional; when null, no one is told that a result has been handled.
	 */
	private OnLoadCompleteListener listener;
	
	public CameraRollCachedScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZoomInToSmall(true);
		
		mediaId = 0;
		mediaType = null;
		selfHandler = new SelfHandler(CameraRollCachedScaleImageView.this);
	}
	
	public long getMediaId() {
		return this.mediaId;
	}
	
	/**
	 * Stores the id and type first, so stale callbacks are rejected even when cache is null; types
	 * other than IMAGE and VIDEO start no load.
	 */
	public void setThumbnail(long mediaId, int thumbnailSize, BitmapCache cache, CameraRollMediaStore.CameraRollMediaType mType) {
		this.mediaId = mediaId;
		this.mediaType = mType;
		
		if(cache == null) {
			return;
		}
		
		// 이미지 로드
		switch(mediaType) {
		case IMAGE:
			cache.loadImageThumbnailBitmap(mediaId, thumbnailSize, CameraRollCachedScaleImageView.this);
			break;
		case VIDEO:
			cache.loadVideoThumbnailBitmap(mediaId, thumbnailSize, CameraRollCachedScaleImageView.this);
			break;
		}
	}

	public void setImage(long mediaId, String imagePath, int deviceWidth, BitmapCache cache) {
		this.mediaId = mediaId;
		this.mediaType = CameraRollMediaStore.CameraRollMediaType.IMAGE;
		
		if(cache == null) {
			return;
		}
		
		// 이미지 로드
		cache.loadImageBitmap(mediaId, imagePath, deviceWidth, CameraRollCachedScaleImageView.this);		
	}
	
	public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onLoadStart(long mediaId) {}

	@Override
	public void onLoadComplete(long mediaId, Bitmap loadedBitmap, boolean isFlash, int loadedType) {
		// 현재 뷰와 id가 같으면 메시지전송
		
		if(mediaId == this.mediaId) {
			Message message = null;
			// 11, 12: 썸네일, 13: 원본 이미지
			switch(loadedType) {
			case 11:
			case 12:
				message = Message.obtain(selfHandler, R.id.handle_msg_thumbnail_image_load_complete, loadedBitmap);
				break;
			case 13:
				message = Message.obtain(selfHandler, R.id.handle_msg_original_image_load_complete, loadedBitmap);
				break;
			}
			message.sendToTarget();
		}
	}

	@Override
	public void onLoadFail(long mediaId, String message, int loadedType) {
	}

	static class SelfHandler extends Handler {
		WeakReference<CameraRollCachedScaleImageView> refer;
		
		SelfHandler(CameraRollCachedScaleImageView thumbnailImageView) {
			refer = new WeakReference<CameraRollCachedScaleImageView>(thumbnailImageView);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CameraRollCachedScaleImageView imageView = refer.get();
			if(imageView == null) {
				return;
			}
			
			switch(msg.what) {
			case R.id.handle_msg_thumbnail_image_load_complete:
			case R.id.handle_msg_original_image_load_complete:
				Bitmap loadedBitmap = (Bitmap) msg.obj;
				if(loadedBitmap != null && !loadedBitmap.isRecycled()) {
					// The maximum zoom is read at display time, so a changed setting applies from
					// the next loaded bitmap.
					imageView.setImageBitmap((Bitmap) msg.obj, true, null, AppDataManager.getManager().getMaxZoomImageViewer());
				}
				
				// Runs even when the bitmap was null or recycled, so the listener learns that
				// loading ended either way.
				if(imageView.listener != null) {
					imageView.listener.onloadComplete();
				}
				break;
			}
		}
	};
}
