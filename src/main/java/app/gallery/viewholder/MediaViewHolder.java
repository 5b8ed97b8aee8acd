/*
 * Holds the views of one file cell and fills them from a LockableFile. The cell height follows the
 * shared item width, bind shows the file name, a fixed default thumbnail and a lock badge, and
 * updateSelection switches the check indicator.
 */
package app.gallery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.LockDataManager;
import app.model.ViewMode;
import lockable.LockableFile;
import peltaren.android.gallerylocklite.R;

public class MediaViewHolder {
	private View rootView = null;
	private TextView titleView = null;
	private ImageView thumbnail = null;
	private LockableFile item = null;
	private ImageView selectionIndicator = null;
	
	/** 파일이 잠겨있는지를 표시하는 아이콘 */
	private ImageView lockBadge = null;
	
	
	/**
	 * The root's layout params are used only as ViewGroup.LayoutParams, so any parent type works.
	 * A null rootView leaves every view field null.
	 */
	public MediaViewHolder(View rootView) {
		this.rootView = rootView;
		
		if(rootView != null) {
			// 부모 레이아웃
			RelativeLayout root = (RelativeLayout) rootView.findViewById(2131362302);
			ViewGroup.LayoutParams rootParam = root.getLayoutParams();
			rootParam.height = LockDataManager.getInstance().getItemWidth();
			root.setLayoutParams(rootParam);
			
			
			thumbnail = (ImageView) rootView.findViewById(R.id.img_item_content);
			
			titleView = (TextView) rootView.findViewById(R.id.txt_item_file_name);
			selectionIndicator = (ImageView) rootView.findViewById(R.id.img_item_check);
			lockBadge = (ImageView) rootView.findViewById(2131362238);
		}
	}
	
	
	public LockableFile getItem() {
		return this.item;
	}
	

	/**
	 * A null info only blanks the thumbnail and returns, keeping the previous item, title and
	 * badge.
	 */
	public void bind(LockableFile info, ViewMode viewType) {
		if (info == null) {
			if (thumbnail != null) {
				thumbnail.setImageResource(R.drawable.blank);
			}
			return;
		}
		
		// Stored before updateSelection, which reads the item's selected state.
		this.item = info;
		updateSelection(viewType);
		
		// 파일 이름 표시.
		titleView.setText(this.item.getName());
    	
    	thumbnail.setImageResource(R.drawable.thumb_media_default_120);
    	
    	if (this.item.isLocked()) {
    		lockBadge.setVisibility(View.VISIBLE);
		} else {
			lockBadge.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Reads item, so it must run only after at least one bind with a non-null file.
	 */
	public void updateSelection(ViewMode viewType) {
		if (viewType == ViewMode.VIEWTYPE_VIEW) {
			selectionIndicator.setVisibility(View.GONE);
		} else {
			selectionIndicator.setVisibility(View.VISIBLE);
			if (item.isSelected()) {
				selectionIndicator.setBackgroundResource(R.drawable.indi_select_on);
			} else {
				selectionIndicator.setBackgroundResource(R.drawable.indi_select_off);
			}
		}
	}
}
