/*
 * Holds the views of one camera media cell and fills them from a CameraPhotoInfo. bind remembers
 * the bound object and its orientation in contentVersion. Rebinding the same object reloads the
 * thumbnail only when the orientation has changed. A different object refreshes the title,
 * thumbnail, sdcard badge and video badge. loadThumbnail puts a default image in place before
 * passing the item to the cached image view for a refresh.
 */
package app.gallery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.media.CameraPhotoInfo;
import app.ads.LockDataManager;
import app.model.ViewMode;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public class MediaViewHolder2 {
	private View rootView = null;
	private CameraPhotoInfo item = null;
	private TextView titleView = null;
	private CameraRollCachedImageView thumbnail = null;
	private ImageView videoBadge = null;
	private ImageView selectionIndicator = null;
	
	/** icon shown for files on an additional sdcard */
	private ImageView lockBadge = null;
	
	/**
	 * Orientation of the bound item when its thumbnail was last loaded. For example, an item bound
	 * at 0 and later reported at 90 triggers one reload and stores 90.
	 */
	private int contentVersion = 0;
	
	public MediaViewHolder2(View rootView) {
		this.rootView = rootView;
		
		if(rootView != null) {
			// 부모 레이아웃
			RelativeLayout root = (RelativeLayout) rootView.findViewById(2131362302);
			ViewGroup.LayoutParams rootParam = root.getLayoutParams();
			rootParam.height = LockDataManager.getInstance().getItemWidth();
			root.setLayoutParams(rootParam);
			
			
			thumbnail = (CameraRollCachedImageView) rootView.findViewById(R.id.img_item_content);
			
			titleView = (TextView) rootView.findViewById(R.id.txt_item_file_name);
			videoBadge = (ImageView) rootView.findViewById(2131362250);
			selectionIndicator = (ImageView) rootView.findViewById(R.id.img_item_check);
			lockBadge = (ImageView) rootView.findViewById(2131362238);
		}
	}
	
	
	/**
	 * Resets the view to the default picture first, so a reused view drops its previous image. It
	 * then hands over the item and asks the view to refresh; with no item, the default stays.
	 */
	private void loadThumbnail() {
		// thumbnail
    	if(thumbnail != null) {
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumbnail.setImageResource(R.drawable.thumb_img_default);
			
			if(this.item != null) {
				thumbnail.setInfo(item);
				thumbnail.refreshImage();
			}
		}
	}
	
	
	public CameraPhotoInfo getItem() {
		return this.item;
	}
	
	
	public void updateSelection(ViewMode viewType) {
		if(viewType == ViewMode.VIEWTYPE_VIEW) {
			selectionIndicator.setVisibility(View.GONE);
		} else {
			selectionIndicator.setVisibility(View.VISIBLE);
			if(item.isSelected()) {
				selectionIndicator.setBackgroundResource(R.drawable.indi_select_on);
			} else {
				selectionIndicator.setBackgroundResource(R.drawable.indi_select_off);
			}
		}
	}
	

	/**
	 * A null info blanks the thumbnail and returns, keeping item, contentVersion, title and badges
	 * from before.
	 */
	public void bind(CameraPhotoInfo info, ViewMode viewType) {
		if(info == null) {
			if(thumbnail != null) {
				thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
				thumbnail.setImageResource(R.drawable.blank);
			}
			return;
		}
		
		// same item: reload the thumbnail only if its orientation changed
		if(this.item == info) {
			if (this.contentVersion != info.getOrientation()) {
				this.contentVersion = info.getOrientation();
				
				// reset thumbnail
				loadThumbnail();
			}
			
			updateSelection(viewType);
			// 파일 이름 표시.
			titleView.setText(this.item.getTitle());
		} else {
			this.item = info;
			this.contentVersion = info.getOrientation();
			
			// item and contentVersion are set before updateSelection, which reads the item's
			// selected state.
			updateSelection(viewType);
			titleView.setText(this.item.getTitle());
	    	
			// thumbnail
			loadThumbnail();
	    	
	    	if (this.item.isAdditionalSdcard()) {
	    		lockBadge.setVisibility(View.VISIBLE);
			} else {
				lockBadge.setVisibility(View.GONE);
			}
	    	
	    	// Only IMAGE and VIDEO set the video badge; any other type leaves it as an earlier
	    	// bind set it.
	    	switch (this.item.getMediaType()) {
			case IMAGE:
				this.videoBadge.setVisibility(View.GONE);
				break;
			case VIDEO:
				this.videoBadge.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
