/*
 * Binds one locked audio folder to a grid cell, either as a single folder icon or as up to three
 * audio placeholders. Unlike the camera folder cell it loads no thumbnails. Each slot shows a
 * generic music icon when the file exists on disk and a not-found icon when it does not. The
 * checkmark used by setItemSelectMode is chosen in setFolderInfo, so the selection display needs a
 * prior non-null bind.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

public class LockAudioFolderGridViewHolder 
{
	private View baseView;
	private FrameLayout lyThumbFolder;
	private FrameLayout lyFolder;
	private RelativeLayout[] lyThumbs;
	private LockMediaCachedImageView[] ivThumbs;
	private TextView tvNoImage;
	private TextView tvFolderName;
	private ImageView ivFolder;
	private ImageView ivChecked1;
	private ImageView ivChecked2;
	private ImageView ivChecked;
	/**
	 * Padding in pixels, read from a dimension resource and placed around the music icon in each
	 * slot.
	 */
	private int thumbPadding = 0;
	
	private LockFolderVO folderInfo;
	
	public LockAudioFolderGridViewHolder(View baseView) 
	{
		this.baseView = baseView;
		this.thumbPadding = this.baseView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_padding_grid_audio_golder_thumb);
		if(this.baseView != null)
		{
			FrameLayout lyThumb = (FrameLayout)this.baseView.findViewById(R.id.lyThumb);
			// Sets the thumbnail area's height to the grid column width; the cast requires
			// lyThumb's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lyThumb.getLayoutParams();
			params.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(params);
			
			this.lyThumbFolder = (FrameLayout)this.baseView.findViewById(R.id.lyThumbFolder);
			this.lyFolder = (FrameLayout)this.baseView.findViewById(R.id.lyFolder);
			this.lyThumbs = new RelativeLayout[] {
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb1),
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb2),
					(RelativeLayout)this.baseView.findViewById(R.id.lyThumb3)
			};
			this.ivThumbs = new LockMediaCachedImageView[] {
					(LockMediaCachedImageView)this.baseView.findViewById(R.id.ivThumb1),
					(LockMediaCachedImageView)this.baseView.findViewById(R.id.ivThumb2),
					(LockMediaCachedImageView)this.baseView.findViewById(R.id.ivThumb3)
			};
			
			this.tvNoImage = (TextView)this.baseView.findViewById(R.id.tvNoImage);
			this.tvFolderName = (TextView)this.baseView.findViewById(R.id.tvFolderName);
			this.ivChecked1 = (ImageView)this.baseView.findViewById(R.id.ivChecked1);
			this.ivChecked2 = (ImageView)this.baseView.findViewById(R.id.ivChecked2);
			this.ivFolder = (ImageView)this.baseView.findViewById(R.id.ivFolder);
		}
	}
	
	public void setFolderInfo(LockFolderVO folder, AppConstants.GridViewType tType, final boolean isFirstFolderLayout)
	{
		// A null folder hides the cell and leaves folderInfo pointing at the previous folder.
		if( folder == null )
		{
			this.baseView.setVisibility(View.GONE);
			return;	
		}
		else
			this.baseView.setVisibility(View.VISIBLE);
		
		this.folderInfo = folder;
		this.tvFolderName.setText( String.format("%s (%d)", 
				                                 this.folderInfo.getFoldName(), 
				                                 this.folderInfo.getMediaFileCount()) );
		
		if(isFirstFolderLayout)
		{
			this.lyThumbFolder.setVisibility(View.GONE);
			this.lyFolder.setVisibility(View.VISIBLE);
			// ivChecked2 belongs to the folder-icon layout; here the icon only varies by whether
			// the folder is on an additional SD card.
			this.ivChecked = this.ivChecked2;
			
			if( this.folderInfo.isAdditionalSDCard() )
                this.ivFolder.setImageResource(R.drawable.ic_lock_audio_folder_sd);
            else
                this.ivFolder.setImageResource(R.drawable.ic_lock_audio_folder);
		}
		else
		{
			this.lyFolder.setVisibility(View.GONE);
			this.lyThumbFolder.setVisibility(View.VISIBLE);
			this.ivChecked = this.ivChecked1;
			
			final int count = this.folderInfo.getMediaFileCount(); 
			// With no files, the no-audio text replaces the last slot's image view while
			// lyThumbs[2] itself stays visible.
			if( count == 0 )
			{
				this.tvNoImage.setVisibility(View.VISIBLE);
				this.tvNoImage.setText("No Audio");
				this.ivThumbs[2].setVisibility(View.GONE);
			}
			else
			{
				this.tvNoImage.setVisibility(View.GONE);
				this.ivThumbs[2].setVisibility(View.VISIBLE);
			}
			
			int fromIndex = 0;
			// fromIndex becomes min(count, 3), the number of slots to fill; with count 7 all three
			// slots show and the loop fills slots 2, 1 and 0 from files 0, 1 and 2.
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
				LockFileVO mediaInfo = this.folderInfo.getMediaFile(cacheIndex);
				// A missing entry skips its slot without resetting it, so that slot keeps whatever
				// image it showed in an earlier bind.
				if( mediaInfo == null )
					continue;
				else
				{
				    final File file = new File(mediaInfo.getPath());
					// The file is checked on disk on each bind, so a file removed since the folder
					// was loaded shows the not-found icon.
					if( file.exists() )
					{
						if( this.ivThumbs[index] != null )
						{
							this.ivThumbs[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
							// Padding is set only in this branch; the not-found branch leaves
							// whatever padding the view already had.
							this.ivThumbs[index].setPadding(this.thumbPadding, this.thumbPadding, this.thumbPadding, this.thumbPadding);
							this.ivThumbs[index].setImageResource(R.drawable.ic_audio_music);
						}
					}
					else
					{
						if( this.ivThumbs[index] != null )
						{
							this.ivThumbs[index].setScaleType(ImageView.ScaleType.FIT_CENTER);
							this.ivThumbs[index].setImageResource(R.drawable.ic_not_found);
						}
					}
				}
			}
		}
		
		// Runs for both layouts, after ivChecked has been set for the layout shown.
		this.setItemSelectMode(tType);
	}
	
	public LockFolderVO getFolderInfo()
	{
		return folderInfo;
	}

	public void setItemSelectMode(AppConstants.GridViewType tType)
	{
		if(this.ivChecked != null)
		{
			// Outside VIEWTYPE_VIEW the checkmark is shown, with an on or off background from the
			// folder's selected flag.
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
