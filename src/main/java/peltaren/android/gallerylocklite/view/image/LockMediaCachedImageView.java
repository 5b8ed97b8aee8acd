/*
 * Shows a locked file's stored thumbnail: showLockThumbnail passes the record's thumbnail path,
 * rotation and two flip flags to SafeGalleryImageLoader, with this view as both target and
 * listener.
 */
package peltaren.android.gallerylocklite.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * Thumbnail cell for a locked file. It acts as its own loading listener so placeholders
 * appear during loading and after failure.
 */
public class LockMediaCachedImageView extends ImageView implements ImageLoadingListener
{
	private LockFileVO info;

	public LockMediaCachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showLockThumbnail() {
		// With no record set, nothing is requested and the current image stays.
		if(info != null) {
			// The flip fields are integers, and only 1 means flipped; for example, getFlipVer()
			// returning 1 passes true and 0 passes false.
			SafeGalleryImageLoader.loadLockThumbnailForPath(info.getThumPath(), info.getRotation(), info.getFlipVer() == 1, info.getFlipHor() == 1, this, this, null);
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

	public LockFileVO getInfo() {
		return info;
	}

	/**
	 * Setting the record does not reload; call showLockThumbnail afterwards.
	 */
	public void setInfo(LockFileVO info) {
		this.info = info;
	}
}
