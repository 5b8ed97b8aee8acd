/*
 * Binds one camera media item to a grid cell showing its thumbnail, title, SD card and video
 * badges, and a selection checkmark. setMediaInfo does a full rebind only when given a different
 * instance. For the same instance it reloads the thumbnail only when the orientation has changed,
 * using the rotation field to remember the last value shown.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public class CameraMediaGridViewHolder
{
	private View baseView = null;
	private CameraRollCachedImageView ivThumb = null;
	private ImageView ivVideoFolder = null;
	private ImageView ivChecked = null;
	private ImageView ivSDCard = null;
	private TextView tvMediaTitle = null;
	
	private CameraMediaInfo mediaInfo = null;
	/**
	 * Orientation of mediaInfo as last displayed; compared on each rebind of the same instance to
	 * decide whether the thumbnail must be reloaded.
	 */
	private int rotation = 0;
	
	public CameraMediaGridViewHolder(View baseView)
	{
		this.baseView = baseView;
		if(this.baseView != null)
		{
			// Makes the thumbnail area as tall as the grid column is wide.
			RelativeLayout lyThumb = (RelativeLayout)this.baseView.findViewById(R.id.lyThumb);
			ViewGroup.LayoutParams params = lyThumb.getLayoutParams();
			params.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(params);
			
			this.ivThumb = (CameraRollCachedImageView)this.baseView.findViewById(R.id.ivThumb);
			this.tvMediaTitle = (TextView)this.baseView.findViewById(R.id.tvMediaTitle);
			this.ivVideoFolder = (ImageView)this.baseView.findViewById(R.id.ivVideoFolder);
			this.ivChecked = (ImageView)this.baseView.findViewById(R.id.ivChecked);
			this.ivSDCard = (ImageView)this.baseView.findViewById(R.id.ivSDCard);
		}
	}
	
	public void setMediaInfo(CameraMediaInfo mInfo, AppConstants.GridViewType tType)
	{
		// A null item shows the error drawable and returns, leaving mediaInfo, the title and every
		// badge as they were.
		if( mInfo == null )
		{
			if( this.ivThumb != null )
			{
				this.ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
				this.ivThumb.setImageResource(R.drawable.ic_error_image);
			}
			return;
		}
		
		if(this.mediaInfo != mInfo)
		{
			this.mediaInfo = mInfo;
			this.rotation = this.mediaInfo.getOrientation();
			// Called only after mediaInfo is assigned, since setItemSelectMode reads
			// mediaInfo.isSelected outside VIEWTYPE_VIEW.
			this.setItemSelectMode(tType);
			
			this.tvMediaTitle.setText(this.mediaInfo.getTitle());
			displayThumbnail();
			
			if( this.mediaInfo.isAdditionalSDCard() )
			    this.ivSDCard.setVisibility(View.VISIBLE);
			else
			    this.ivSDCard.setVisibility(View.GONE);
			
			switch(this.mediaInfo.getMediaType())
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
		else
		{
			// If the orientation went from 0 to 90 since the last bind, the thumbnail is reloaded;
			// otherwise only the checkmark and title are refreshed.
			if(this.rotation != this.mediaInfo.getOrientation())
			{
				this.rotation = this.mediaInfo.getOrientation();
				displayThumbnail();
			}
				
			this.setItemSelectMode(tType);
			this.tvMediaTitle.setText(this.mediaInfo.getTitle());
		}
	}
	
	public CameraMediaInfo getMediaInfo()
	{
		return this.mediaInfo;
	}
	
	/**
	 * Needs mediaInfo set whenever tType is not VIEWTYPE_VIEW, since the checkmark background
	 * comes from its selected flag.
	 */
	public void setItemSelectMode(AppConstants.GridViewType tType)
	{
		if(tType == AppConstants.GridViewType.VIEWTYPE_VIEW)
			this.ivChecked.setVisibility(View.GONE);
		else
		{
			this.ivChecked.setVisibility(View.VISIBLE);
			if(this.mediaInfo.isSelected())
				this.ivChecked.setBackgroundResource(R.drawable.ic_check_on);
			else
				this.ivChecked.setBackgroundResource(R.drawable.ic_check_off);
		}
	}
	
	private void displayThumbnail()
	{
		// Shows the loading drawable, then hands mediaInfo to the caching image view to load its
		// thumbnail.
		if( this.ivThumb != null )
		{
			this.ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.ivThumb.setImageResource(R.drawable.ic_image_loading);
		    if( this.mediaInfo != null )
		    {
		        // 이미지 캐싱 기능 적용 
		        this.ivThumb.setInfo(this.mediaInfo);
		        this.ivThumb.showThumbnail();
		    }
		}
	}
}
