/*
 * Binds a single camera media item to a gallery thumbnail cell, showing its cached thumbnail and a
 * video badge for videos.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.ImageView;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public class CameraImageViewThumbGalleryHolder 
{
	private View baseView = null;
	private CameraRollCachedImageView ivThumb;
	private ImageView ivVideoFolder;
	private CameraMediaInfo mediaInfo = null;
	
	public CameraImageViewThumbGalleryHolder(View baseView)
	{
		this.baseView = baseView;
		if(this.baseView != null)
		{
			this.ivThumb = (CameraRollCachedImageView)this.baseView.findViewById(R.id.ivThumb);
			this.ivVideoFolder = (ImageView)this.baseView.findViewById(R.id.ivVideoFolder);
		}
	}
	
	public CameraMediaInfo getMediaInfo()
	{
		return this.mediaInfo;
	}
	
	public void setMediaInfo(CameraMediaInfo mInfo)
	{
		// Compared by reference: rebinding the same instance returns at once and does not reload
		// the thumbnail, while an equal but different instance reloads it.
		if( this.mediaInfo == mInfo )
			return;
		
		this.mediaInfo = mInfo;
		
		if( this.ivThumb != null )
		{
			this.ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The loading drawable is set first, so a null item leaves the placeholder rather than
			// the previous item's thumbnail.
			this.ivThumb.setImageResource(R.drawable.ic_image_loading);
		    if( this.mediaInfo != null )
		    {
		        // 이미지 캐싱 기능 적용 
		        this.ivThumb.setInfo(this.mediaInfo);
		        this.ivThumb.showThumbnail();
		    }
		}
		
		// The video badge is updated only when a mediaInfo is set.
		if( this.mediaInfo != null )
		switch( this.mediaInfo.getMediaType() )
		{
			case IMAGE:
				this.ivVideoFolder.setVisibility(View.GONE);
				break;
				
			case VIDEO:
				this.ivVideoFolder.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
		}
	}

}
