/*
 * Binds one locked audio file to a grid cell with a fixed music icon, its display name, an SD card
 * badge and a selection checkmark. setMediaInfo rebinds on every call, with no check for the same
 * instance.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

public class LockAudioGridViewHolder 
{
	private View baseView;
	private ImageView ivThumb;
	private ImageView ivChecked;
	private ImageView ivSDCard;
	private TextView tvMediaTitle = null;
	
	private LockFileVO mediaInfo;
	
	public LockAudioGridViewHolder(View baseView)
	{
		this.baseView = baseView;
		if(this.baseView != null)
		{
			RelativeLayout lyThumb = (RelativeLayout)this.baseView.findViewById(R.id.lyThumb);
			ViewGroup.LayoutParams params = lyThumb.getLayoutParams();
			params.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(params);
			
			this.ivThumb = (ImageView)this.baseView.findViewById(R.id.ivThumb);
			this.tvMediaTitle = (TextView)this.baseView.findViewById(R.id.tvMediaTitle);
			this.ivChecked = (ImageView)this.baseView.findViewById(R.id.ivChecked);
			this.ivSDCard = (ImageView)this.baseView.findViewById(R.id.ivSDCard);
		}
	}
	
	public void setMediaInfo(LockFileVO mInfo, AppConstants.GridViewType tType)
	{
		// A null item shows the error drawable and keeps the previous mediaInfo, title and badge.
		if( mInfo == null )
		{
			if( this.ivThumb != null )
			    this.ivThumb.setImageResource(R.drawable.ic_error_image);
			return;
		}
		
		this.mediaInfo = mInfo;
		// Called after mediaInfo is assigned because setItemSelectMode reads its selected flag
		// outside VIEWTYPE_VIEW.
		this.setItemSelectMode(tType);
		this.tvMediaTitle.setText(this.mediaInfo.getDisplayName());
		this.ivThumb.setImageResource(R.drawable.ic_audio_music);
		
		if( this.mediaInfo.isAdditionalSDCard() )
            this.ivSDCard.setVisibility(View.VISIBLE);
        else
            this.ivSDCard.setVisibility(View.GONE);
	}
	
	public LockFileVO getMediaInfo()
	{
		return this.mediaInfo;
	}
	
	public void setItemSelectMode(AppConstants.GridViewType tType)
	{
		// VIEWTYPE_VIEW hides the checkmark; any other view type shows it, so mediaInfo must be
		// set before a call with such a type.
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
}
