package peltaren.android.gallerylocklite.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.camera.media.CameraPhotoInfo;

import app.imageloader.ImageLoaderHelper;

import app.io.FailReason;

import listener.ImageLoadingListener;

import peltaren.android.gallerylocklite.R;

/**
 * Thumbnail cell for a camera-roll entry. It is its own loading listener and shows placeholders
 * while loading and on failure.
 */
public class CameraRollCachedImageView extends ImageView implements ImageLoadingListener
{
	private CameraPhotoInfo info;

	public CameraRollCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call after setInfo. Setting info alone loads nothing, and a null info leaves the current
	 * image.
	 */
	public void refreshImage() {
		if(info != null) {
			// Reset before every load, since the placeholders set in the callbacks share this
			// view.
			setScaleType(ScaleType.CENTER_CROP);
			// Only IMAGE and VIDEO load anything. Any other type keeps the previous picture.
			switch(info.getMediaType()) {
				case IMAGE:
					ImageLoaderHelper.displayImageThumbnail(info.getId(), info.getOrientation(), this, this, null);
					break;
				case VIDEO:
					ImageLoaderHelper.displayVideoThumbnail(info.getId(), info.getOrientation(), this, this, null);
					break;
			}
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		setImageResource(R.drawable.pattern_cache);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		setImageResource(R.drawable.cache_pattern_loading);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{}

	public CameraPhotoInfo getInfo() {
		return info;
	}

	public void setInfo(CameraPhotoInfo info) {
		this.info = info;
	}
}
