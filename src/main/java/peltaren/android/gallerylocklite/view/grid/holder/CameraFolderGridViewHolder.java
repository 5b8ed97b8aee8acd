/*
 * Binds one camera-roll folder to a grid cell. The cell's child views are looked up once in the
 * constructor and reused on each bind. setFolderInfo picks one of two layouts: a single folder
 * icon when isFirstFolderLayout is true, or a stack of up to three thumbnails otherwise. It then
 * calls setItemSelectMode to show the checkmark. The checkmark view depends on the layout chosen,
 * so setItemSelectMode has no effect until setFolderInfo has run with a non-null folder.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public class CameraFolderGridViewHolder 
{
	private View baseView;
	private FrameLayout lyThumbFolder;
	private FrameLayout lyFolder;
	/**
	 * The three thumbnail slots, index 0 to 2, each paired with the image view at the same index
	 * in ivThumbs.
	 */
	private RelativeLayout[] lyThumbs;
	private CameraRollCachedImageView[] ivThumbs;
	private TextView tvNoImage;
	private TextView tvFolderName;
	private ImageView ivVideoFolder;
	private ImageView ivFolder;
	private ImageView ivChecked1;
	private ImageView ivChecked2;
	/**
	 * Points at ivChecked2 in the folder-icon layout and at ivChecked1 in the thumbnail layout;
	 * stays null until the first non-null bind.
	 */
	private ImageView ivChecked;
	private ImageView ivSDCard;
	
	private CameraFolderInfo folderInfo;
	
	public CameraFolderGridViewHolder(View baseView) 
	{
		this.baseView = baseView;
		
		if(this.baseView != null)
		{
			FrameLayout lyThumb = (FrameLayout)this.baseView.findViewById(R.id.lyThumb);
			// Sets the thumbnail area's height to the grid column width so each cell is as tall as
			// its column is wide; the cast requires lyThumb's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lyThumb.getLayoutParams();
			params.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(params);
			
			lyThumbFolder = (FrameLayout)this.baseView.findViewById(R.id.lyThumbFolder);
			lyFolder = (FrameLayout)this.baseView.findViewById(R.id.lyFolder);
			
			lyThumbs = new RelativeLayout[] {
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb1),
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb2),
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb3)
			};
			ivThumbs = new CameraRollCachedImageView[] {
					(CameraRollCachedImageView)this.baseView.findViewById(R.id.ivThumb1),
					(CameraRollCachedImageView)this.baseView.findViewById(R.id.ivThumb2),
					(CameraRollCachedImageView)this.baseView.findViewById(R.id.ivThumb3)
			};
			
			tvNoImage = (TextView)this.baseView.findViewById(R.id.tvNoImage);
			tvFolderName = (TextView)this.baseView.findViewById(R.id.tvFolderName);
			ivVideoFolder = (ImageView)this.baseView.findViewById(R.id.ivVideoFolder);
			ivChecked1 = (ImageView)this.baseView.findViewById(R.id.ivChecked1);
			ivChecked2 = (ImageView)this.baseView.findViewById(R.id.ivChecked2);
			ivFolder = (ImageView)this.baseView.findViewById(R.id.ivFolder);
			ivSDCard = (ImageView)this.baseView.findViewById(R.id.ivSDCard);
		}
	}
	
	public void setFolderInfo(CameraFolderInfo folder, AppConstants.GridViewType tType, final boolean isFirstFolderLayout)
	{
		// A null folder hides the whole cell and keeps the previous folderInfo, so getFolderInfo
		// may still return the earlier folder.
		if( folder == null )
		{
			this.baseView.setVisibility(View.GONE);
			return;	
		}
		else
		{
			this.baseView.setVisibility(View.VISIBLE);
		}
		
		this.folderInfo = folder;
		this.tvFolderName.setText( String.format("%s (%d)", 
				                                 this.folderInfo.getBucketDisplayName(), 
				                                 this.folderInfo.getMediaCount()) );
		
		if(isFirstFolderLayout)
		{
			this.lyThumbFolder.setVisibility(View.GONE);
			this.lyFolder.setVisibility(View.VISIBLE);
			this.ivChecked = this.ivChecked2;
			
			// The folder icon is chosen from two flags, video-or-photo and additional SD card or
			// not, giving four drawables.
			if( this.folderInfo.isContainsVideo() )
			{
			    if( this.folderInfo.isAdditionalSDCard() )
			        this.ivFolder.setImageResource(R.drawable.ic_camera_roll_photo_video_folder_sd);
                else
                    this.ivFolder.setImageResource(R.drawable.ic_camera_roll_photo_video_folder);
			}
			else
			{
			    if( this.folderInfo.isAdditionalSDCard() )
			        this.ivFolder.setImageResource(R.drawable.ic_camera_roll_photo_folder_sd);
                else
                    this.ivFolder.setImageResource(R.drawable.ic_camera_roll_photo_folder);
			}
		}
		else
		{
			this.lyFolder.setVisibility(View.GONE);
			this.lyThumbFolder.setVisibility(View.VISIBLE);
			this.ivChecked = this.ivChecked1;

			final int count = this.folderInfo.getMediaCount();
			// An empty folder shows the no-media text in place of the last thumbnail; for a folder
			// type other than IMAGE or VIDEO the text is left as it was from the previous bind.
			if( count == 0 )
			{
				this.tvNoImage.setVisibility(View.VISIBLE);
				switch( this.folderInfo.getFolderType() )
				{
					case IMAGE:
						this.tvNoImage.setText("No Images");
						break;
						
					case VIDEO:
						this.tvNoImage.setText("No Videos");
						break;
						
					default:
						break;
				}
				this.ivThumbs[2].setVisibility(View.GONE);
			}
			else
			{
				this.tvNoImage.setVisibility(View.GONE);
				this.ivThumbs[2].setVisibility(View.VISIBLE);
			}
			
			// fromIndex ends up as the number of slots to fill, min(count, 3), and the loop below
			// fills slots 2 down to 3 - fromIndex; for count 0 the loop does not run at all.
			int fromIndex = 0;
			switch( count )
			{
				case 0:
					this.lyThumbs[0].setVisibility(View.GONE);
					this.lyThumbs[1].setVisibility(View.GONE);
					this.lyThumbs[2].setVisibility(View.VISIBLE);
					fromIndex = 0;
					break;
					
				case 1:
					this.lyThumbs[0].setVisibility(View.GONE);
					this.lyThumbs[1].setVisibility(View.GONE);
					this.lyThumbs[2].setVisibility(View.VISIBLE);
					fromIndex = 1;
					break;
					
				case 2:
					this.lyThumbs[0].setVisibility(View.GONE);
					this.lyThumbs[1].setVisibility(View.VISIBLE);
					this.lyThumbs[2].setVisibility(View.VISIBLE);
					fromIndex = 2;
					break;
					
				default:
					this.lyThumbs[0].setVisibility(View.VISIBLE);
					this.lyThumbs[1].setVisibility(View.VISIBLE);
					this.lyThumbs[2].setVisibility(View.VISIBLE);
					fromIndex = 3;
					break;
			}
			
			// thumbnails fill from the last slot backwards
			for(int index = 2, cacheIndex = 0; index >= (3-fromIndex); --index, ++cacheIndex)
			{
				CameraMediaInfo mediaInfo = this.folderInfo.getMediaList().get(cacheIndex);
				if( this.ivThumbs[index] != null )
				{
					// The loading drawable is set first, so a null media entry leaves that
					// placeholder instead of a thumbnail from an earlier bind.
					this.ivThumbs[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
					this.ivThumbs[index].setImageResource(R.drawable.ic_image_loading);
				    if( mediaInfo != null )
				    {
				        // 이미지 캐싱 기능 적용 
				        this.ivThumbs[index].setInfo(mediaInfo);
				        this.ivThumbs[index].showThumbnail();
				    }
				}
			}
			
			if( this.folderInfo.isContainsVideo() )
			    this.ivVideoFolder.setVisibility(View.VISIBLE);
			else
			    this.ivVideoFolder.setVisibility(View.GONE);
			
			if( this.folderInfo.isAdditionalSDCard() )
			    this.ivSDCard.setVisibility(View.VISIBLE);
			else
			    this.ivSDCard.setVisibility(View.GONE);
		}
		
		// Runs for both layouts, after ivChecked has been pointed at the checkmark of the layout
		// just shown.
		this.setItemSelectMode(tType);
	}
	
	public CameraFolderInfo getFolderInfo()
	{
		return folderInfo;
	}

	public void setItemSelectMode(AppConstants.GridViewType tType)
	{
		// Any view type other than VIEWTYPE_VIEW counts as selection mode and shows the checkmark,
		// with an on or off background taken from the folder's selected flag.
		if(this.ivChecked != null)
		{
			if(tType == AppConstants.GridViewType.VIEWTYPE_VIEW)
				this.ivChecked.setVisibility(View.GONE);
			else
			{
				this.ivChecked.setVisibility(View.VISIBLE);
				if(this.folderInfo.isSelected())
					this.ivChecked.setBackgroundResource(R.drawable.ic_check_on);
				else
					this.ivChecked.setBackgroundResource(R.drawable.ic_check_off);
			}
		}
	}
	
}
