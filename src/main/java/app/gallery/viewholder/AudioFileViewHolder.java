/*
 * Caches the widgets of one audio file cell in the gallery and fills them from a LockFileVO. The
 * constructor looks up the views once and sizes the container. bind stores the file, sets the
 * name, a fixed audio drawable and the SD-card badge, and calls updateSelection. updateSelection
 * can later be called on its own to redraw the select icon when the view mode changes.
 */
package app.gallery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.LockDataManager;
import app.model.ViewMode;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

public class AudioFileViewHolder {
	/*******************************
	 * Field
	 *******************************/
	private View		itemView		= null;
	private TextView	nameText		= null;
	private ImageView	thumbnail		= null;
	private ImageView	selectIcon		= null;
	
	/**
	 * Last non-null file passed to bind. updateSelection reads its selected flag, so that method
	 * needs a prior bind with a real file before it runs.
	 */
	private LockFileVO	file			= null;

	private ImageView sdCardIcon = null;

	/*******************************
	 * ViewHolder
	 * @param itemView
	 *******************************/
	public AudioFileViewHolder(View itemView) {
		this.itemView = itemView;
		if (this.itemView != null) {
            RelativeLayout containerlayout = (RelativeLayout)itemView.findViewById(R.id.layoutGalleryFolderItemMediaContainer);
            ViewGroup.LayoutParams layoutParams = containerlayout.getLayoutParams();

            // The container is made as tall as the item width LockDataManager reports, so each
            // cell's height follows that shared grid size.
            layoutParams.height = LockDataManager.getInstance().getItemWidth();

            containerlayout.setLayoutParams(layoutParams);

            thumbnail = (ImageView)itemView.findViewById(R.id.ivGalleryImageItemImage);
			nameText = (TextView)itemView.findViewById(R.id.tvGalleryImageItemImageName);
			selectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryMediaItemSelectIcon);
			sdCardIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListSDCardIcon);
		}
	}

	/*******************************
	 * getFile
	 *******************************/
	public LockFileVO getFile() {
		return file;
	}
	
	/*******************************
	 * Update UI By Active State
	 *******************************/
	public void updateSelection(ViewMode viewType) {
		// Any mode other than VIEWTYPE_VIEW counts as select mode, which shows the icon.
		if (viewType == ViewMode.VIEWTYPE_VIEW) { // view
			selectIcon.setVisibility(View.GONE);
		} else { // select
			selectIcon.setVisibility(View.VISIBLE);
			
			if (file.isSelected()) { // on
				selectIcon.setBackgroundResource(R.drawable.btn_select);
			}
			else {
				selectIcon.setBackgroundResource(R.drawable.btn_unselect);
			}
		}
		
	}
	
	/*******************************
	 * Bind Holder
	 *******************************/
	public void bind(LockFileVO file, ViewMode viewType) {
		// A null file only blanks the thumbnail. The stored file, name text and badge keep their
		// previous values, so getFile still returns the earlier file.
		if (null == file) { // except
			if (thumbnail != null) {
				thumbnail.setImageResource(R.drawable.btn_translucent_big);
			}
			return;
		}
		
		this.file = file;
		
		// Default State
		updateSelection(viewType);
		
		// Set Data
		nameText.setText(this.file.getDisplayName());
		// Audio files always get this fixed drawable rather than a loaded preview.
		thumbnail.setImageResource(R.drawable.btn_media_audio);

		if (this.file.isAdditionalSDCard()) { // extra sd card
			sdCardIcon.setVisibility(View.VISIBLE);
		}
		else {  // internal sd card
			sdCardIcon.setVisibility(View.GONE);
		}
	}
}
