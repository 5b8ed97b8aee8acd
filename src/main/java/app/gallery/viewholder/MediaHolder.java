/*
 * Caches the widgets of one image, video or audio file cell and binds a LockFileVO to them. bind
 * compares the incoming file with the stored one by reference. A new file sets the name,
 * selection, SD-card badge and video marker and loads the thumbnail. The same file only reloads
 * its thumbnail when its rotation changed. loadThumbnail walks from the media path to the
 * thumbnail path, generating a missing thumbnail through ThumbnailGenerator, and falls back to
 * missing or broken drawables.
 */
package app.gallery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import app.ads.LockDataManager;
import app.thumbnail.ThumbnailGenerator;
import app.model.ViewMode;
import app.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

public class MediaHolder {
	/*******************************
	 * Field
	 *******************************/
	private View		itemView			= null;
	private TextView	nameText			= null;
	private ImageView	videoIcon			= null;
	private ImageView	selectIcon			= null;
	private LockMediaCachedImageView	thumbnail			= null;
	private LockFileVO	file				= null;
	/**
	 * Rotation seen at the last load. A different value on a rebind of the same file triggers a
	 * reload, so a rotated file gets a fresh preview.
	 */
	private int			rotation			= 0;
	private ImageView sdCardIcon = null;
	/*******************************
	 * ViewHolder
	 * @param itemView
	 *******************************/
	public MediaHolder(View itemView) {
		this.itemView = itemView;
		if (this.itemView != null) {
            RelativeLayout containerLayout = (RelativeLayout)itemView.findViewById(R.id.layoutGalleryFolderItemMediaContainer);
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.height = LockDataManager.getInstance().getItemWidth();
            containerLayout.setLayoutParams(layoutParams);

            thumbnail = (LockMediaCachedImageView)itemView.findViewById(R.id.ivGalleryImageItemImage);
			nameText = (TextView)itemView.findViewById(R.id.tvGalleryImageItemImageName);
			videoIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListImageTypeShadow);
			selectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryMediaItemSelectIcon);
			sdCardIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListSDCardIcon);
		}
	}
	/*******************************
	 * function loadThumbnail
	 *******************************/
	private void loadThumbnail() {
		// An absent file, an empty media path or a media file gone from disk gives the missing
		// drawable. A media file with no thumbnail path, or whose thumbnail cannot be generated,
		// gives the broken drawable.
		if (file != null && thumbnail != null) {
			if (StringUtil.isNotEmpty(file.getPath())) {
				File mediaFile = new File(file.getPath());
				if (mediaFile.exists()) {
					// 미디어 파일 존재함
					if (StringUtil.isNotEmpty(file.getThumPath())) {
						File thumbnailFile = new File(file.getThumPath());
						if (thumbnailFile.exists()) {
							// 썸네일 파일에서 읽음
							thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
							thumbnail.setImageResource(R.drawable.ic_gray_thumb_image);
							if (file != null) {
								thumbnail.setInfo(file);
								thumbnail.refreshImage();
							}
						} else {
							// 썸네일 파일이 없는 경우 -> 생성후 불러옴.
							thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
							thumbnail.setImageResource(R.drawable.ic_gray_thumb_image);
							// Only when generation reports success is the file handed to the view.
							// Otherwise the broken drawable replaces the placeholder.
							if (generateThumbnail()) {
								if (file != null) {
									thumbnail.setInfo(file);
									thumbnail.refreshImage();
								}
							} else {
								thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
								thumbnail.setImageResource(R.drawable.ic_gray_broken);
							}
						}
					} else {
						// 썸네일 경로가 없는 경우
						thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
						thumbnail.setImageResource(R.drawable.ic_gray_broken);
					}
				} else {	// 미디어 파일 삭제 됨
					thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
					thumbnail.setImageResource(R.drawable.ic_gray_missing);
				}
			} else {	// 미디어 경로 없음
				thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
				thumbnail.setImageResource(R.drawable.ic_gray_missing);
			}
		} else {
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumbnail.setImageResource(R.drawable.ic_gray_missing);
		}
	}
	
	/**
	 * Types 1 and 3 use the image thumbnail path and type 2 the video path. Any other type, and
	 * any exception thrown, returns false.
	 */
	private boolean generateThumbnail() {
		boolean ret = false;
		if (file.getType() == 1 || file.getType() == 3) {
			try {
				ThumbnailGenerator.createImageThumbnail(file);
				ret = true;
			} catch (Exception e) {

			}
		} else if (file.getType() == 2) {
			try {
				ThumbnailGenerator.createVideoThumbnail(file);
				ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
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
		if (null == file) { // except
			if (thumbnail != null) {
				thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
				thumbnail.setImageResource(R.drawable.btn_translucent_big);
			}
			return;
		}

		// The comparison is by reference, not equals. An equal but distinct object takes the full
		// path below, while the same object skips the SD-card badge and video marker.
		if (this.file == file) {
			if (rotation != file.getRotation()) {
				rotation = file.getRotation();
				this.loadThumbnail();
			}
			
			// Default State
			updateSelection(viewType);		
			
			// Set Data
			nameText.setText(this.file.getDisplayName());
			
		} else {
			this.file = file;
			
			rotation = file.getRotation();
			// rotation is recorded before loading, so the next bind of this object reloads only if
			// its rotation changes again.
			updateSelection(viewType);
			
			// Set Data
			nameText.setText(this.file.getDisplayName());

			this.loadThumbnail();

			if(this.file.isAdditionalSDCard()) { // extra sd card
				sdCardIcon.setVisibility(View.VISIBLE);
			}
			else {  // internal sd card
				sdCardIcon.setVisibility(View.GONE);
			}
			
			// video가 아닐 경우는 icon을 나타내지 않는다.
			switch (this.file.getType()) {
			case 1:
				videoIcon.setVisibility(View.GONE);
				break;
			case 3:
				videoIcon.setVisibility(View.GONE);
				break;
			case 2:
				videoIcon.setVisibility(View.VISIBLE);
				break;
			// Any other type leaves the marker as the previous bind set it.
			default:
				break;
			}
		}
	}
}
