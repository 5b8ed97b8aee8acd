/*
 * Camera-roll thumbnail: after setInfo, showThumbnail asks SafeGalleryImageLoader for an image or
 * video thumbnail by the item's ID and orientation. The view is its own loading listener, showing
 * a loading pattern while loading and a fallback pattern on failure.
 */
package peltaren.android.gallerylocklite.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;

public class CameraRollCachedImageView extends ImageView implements ImageLoadingListener
{
	private CameraMediaInfo info;

	public CameraRollCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showThumbnail() {
		// Nothing loads until setInfo has given an item; media types other than IMAGE and VIDEO
		// load nothing and keep the current image.
		if(info != null) {
			// Center crop is set before loading so the placeholders and the thumbnail all fill the
			// cell the same way.
			setScaleType(ScaleType.CENTER_CROP);
			switch(info.getMediaType()) {
				case IMAGE:
					SafeGalleryImageLoader.loadThumbnailForCameraRoll(info.getId(), info.getOrientation(), this, this, null);
					break;
				case VIDEO:
					SafeGalleryImageLoader.loadThumbnailForCameraRollVideo(info.getId(), info.getOrientation(), this, this, null);
					break;
			}
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The fallback pattern stays until another load is started.
		setImageResource(R.drawable.pattern_cache);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		setImageResource(R.drawable.cache_pattern_loading);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{}

	public CameraMediaInfo getInfo() {
		return info;
	}

	/**
	 * Setting the item does not start a load; call showThumbnail afterwards.
	 */
	public void setInfo(CameraMediaInfo info) {
		this.info = info;
	}
}
