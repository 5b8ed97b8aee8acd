/*
 * Caches the widgets of one image, video or audio folder cell and fills them for a grid or list
 * layout. The constructor looks up the views of both layouts once and sizes the container. bind
 * sets the name and count label, switches the visible layout group and its select icon, then calls
 * updateSelection. Grid mode picks one of six folder drawables from the folder type, whether the
 * folder holds video, and whether it is on an additional SD card. List mode fills up to three
 * thumbnail slots with previews loaded through LockMediaCachedImageView, sets the empty text by
 * type and toggles the video marker.
 */
package app.gallery.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import app.ads.LockDataManager;
import app.model.ViewMode;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

public class FolderHolder {
	/*******************************
	 * Field
	 *******************************/
	// View
	private View 				itemView 			= null;
	/**
	 * Three frames and three cached image views, indexed 0 to 2 in layout order. Slot 2 is filled
	 * first and slots 1 and 0 only as more files exist.
	 */
	private RelativeLayout[]	thumbFrames			= null;
	private LockMediaCachedImageView[]	thumbs				= null;
	private TextView			emptyText			= null;
	private TextView 			countText 			= null;
	/**
	 * Shown only when the folder reports video media, and only updated in list mode.
	 */
	private ImageView 			videoIcon 			= null;	// list view only
	private ImageView 			listSelectIcon 		= null;
	private ImageView 			gridSelectIcon 		= null;
    /**
     * Set by bind to the list or grid select icon. It stays null before the first non-null bind,
     * and updateSelection then does nothing.
     */
    private ImageView 			selectIcon 			= null;
    private FrameLayout 		thumbLayout 			= null;
    private FrameLayout 		iconLayout 			= null;

    /**
     * Looked up by the grid SD-card id, but used to show the folder-type drawable chosen in bind.
     */
    private ImageView 			typeIcon 			= null;  // gridView only
	
	// Data
	private LockFolderVO		folder				= null;
	
	/*******************************
	 * ViewHolder
	 * @param itemView
	 *******************************/
	public FolderHolder(View itemView) {
		this.itemView = itemView;
		if (this.itemView != null) {
			// container

            FrameLayout containerLayout = (FrameLayout)itemView.findViewById(R.id.layoutGalleryFolderItemMediaContainer);
            LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams)containerLayout.getLayoutParams();
            // Makes the container as tall as the item width LockDataManager reports.
            containerLayoutParams.height = LockDataManager.getInstance().getItemWidth();
            containerLayout.setLayoutParams(containerLayoutParams);

            thumbLayout = (FrameLayout)itemView.findViewById(R.id.layoutGalleryFolderItemListLayout);
            iconLayout = (FrameLayout)itemView.findViewById(R.id.layoutGalleryFolderItemGridLayout);

			// thumbFrames
			thumbFrames = new RelativeLayout[3];
			thumbFrames[0] = (RelativeLayout)itemView.findViewById(R.id.layoutGalleryMediaThumbFrame1);
			thumbFrames[1] = (RelativeLayout)itemView.findViewById(R.id.layoutGalleryMediaThumbFrame2);
			thumbFrames[2] = (RelativeLayout)itemView.findViewById(R.id.layoutGalleryMediaThumbFrame3);

			// thumbnails
			thumbs = new LockMediaCachedImageView[3];
			thumbs[0] = (LockMediaCachedImageView)itemView.findViewById(R.id.ivGalleryImageItemImage1);
			thumbs[1] = (LockMediaCachedImageView)itemView.findViewById(R.id.ivGalleryImageItemImage2);
			thumbs[2] = (LockMediaCachedImageView)itemView.findViewById(R.id.ivGalleryImageItemImage3);
			
			// text
			emptyText = (TextView)itemView.findViewById(R.id.tvGalleryImageFolderEmpty);
			countText = (TextView)itemView.findViewById(R.id.tvGalleryFolderItemImageCount);

			// video icon
			videoIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListImageTypeShadow);

            // select icon
            listSelectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListSelectIcon);
            gridSelectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemGridSelectIcon);

            // type icon
            typeIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemGridSDCardIcon);
		}
	}
	
	/*******************************
	 * getFolder
	 *******************************/	
	public LockFolderVO getFolder() {
		return folder;
	}
	
	/*******************************
	 * Bind Holder
	 *******************************/
	public void bind(LockFolderVO folder, ViewMode viewType, boolean grid) {
		// A null folder hides the row and returns without clearing the stored folder, so getFolder
		// keeps the previous one.
		if (null == folder) { // except
			itemView.setVisibility(View.GONE);
			
			return;
		}
		
		itemView.setVisibility(View.VISIBLE);
		
		this.folder = folder;
		
		// A folder named Trips with 4 files reads "Trips (4)".
		countText.setText(String.format("%s (%d)", this.folder.getFoldName(), this.folder.getMediaFileCount()));

        if (grid) {
            thumbLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);

            // Swapping the icon here lets the closing updateSelection call act on the layout now
            // visible.
            selectIcon = gridSelectIcon;

            // Type 3 picks the audio drawables whatever the folder holds. For any other type,
            // video presence is tested first and the SD-card flag second, so a folder with video
            // on an additional card gets folder_video_sd.
            if (this.folder.getType() == 3) {
                if (this.folder.isAdditionalSDCard()) { // audio & extra sd card
                    typeIcon.setImageResource(R.drawable.folder_audio_sd);
                }
                else {
                    typeIcon.setImageResource(R.drawable.folder_audio);
                }
            }
            else {
                if (this.folder.isExistVideoMedia()) {
                    if (this.folder.isAdditionalSDCard()) { // image & video & extra sd card
                        typeIcon.setImageResource(R.drawable.folder_video_sd);
                    }
                    else {
                        typeIcon.setImageResource(R.drawable.folder_video);
                    }
                }
                else {
                    if (this.folder.isAdditionalSDCard()) { // image & extra sd card
                        typeIcon.setImageResource(R.drawable.folder_image_sd);
                    }
                    else {  // image & internal sd card
                        typeIcon.setImageResource(R.drawable.folder_image);
                    }
                }
            }
        }
        else {
            iconLayout.setVisibility(View.GONE);
            thumbLayout.setVisibility(View.VISIBLE);

            selectIcon = listSelectIcon;

		// All code from here to the else's closing brace runs only in list mode, so grid mode
		// leaves the thumbnails, empty text and video marker as they were.
		int mediaCount = this.folder.getMediaFileCount();

		if (mediaCount == 0) {
			emptyText.setVisibility(View.VISIBLE);
			int type = this.folder.getType();	// image or video
			// Only types 1 and 2 set a message. For any other type the text keeps whatever the
			// last bind wrote, or the layout's own text.
			switch (type) {
			case 1:
				emptyText.setText("No Images");
				break;
			case 2:
				emptyText.setText("No Videos");
				break;
			default:
				break;
			}
			// With no files the slot-2 image is hidden, while frame 2 stays visible below so the
			// empty text has room.
			thumbs[2].setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			thumbs[2].setVisibility(View.VISIBLE);
		}

        int fileCount = 0;
        // Caps the slots at three. Counts 0 and 1 show frame 2 only, 2 shows frames 1 and 2, and
        // any larger count shows all three.
        switch (mediaCount) {
            case 0:
                thumbFrames[0].setVisibility(View.GONE);
                thumbFrames[1].setVisibility(View.GONE);
                thumbFrames[2].setVisibility(View.VISIBLE);
                fileCount = 0;
                break;
            case 1:
                thumbFrames[0].setVisibility(View.GONE);
                thumbFrames[1].setVisibility(View.GONE);
                thumbFrames[2].setVisibility(View.VISIBLE);
                fileCount = 1;
                break;
            case 2:
                thumbFrames[0].setVisibility(View.GONE);
                thumbFrames[1].setVisibility(View.VISIBLE);
                thumbFrames[2].setVisibility(View.VISIBLE);
                fileCount = 2;
                break;
            default:
                thumbFrames[0].setVisibility(View.VISIBLE);
                thumbFrames[1].setVisibility(View.VISIBLE);
                thumbFrames[2].setVisibility(View.VISIBLE);
                fileCount =  3;
                break;
        }
        LockFileVO fileVO = null;

        // the first file goes into the last slot, the next ones fill backwards
        for (int i = 2; i >= 3 - fileCount; i--) {
            fileVO = this.folder.getMediaFile(2 - i);
            if (fileVO != null) {
                if (thumbs[i] != null) {
                    File mediaFile = new File(fileVO.getPath());
                    if (mediaFile.exists()) {
                        thumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // A placeholder drawable shows first. setInfo then hands the file to the
                        // cached view, and refreshImage asks it to load that file's preview over
                        // the placeholder.
                        thumbs[i].setImageResource(R.drawable.ic_gray_thumb_image);
                        thumbs[i].setInfo(fileVO);
                        thumbs[i].refreshImage();
                    } else {	// 삭제 됨
                        thumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // A file gone from disk gets the missing drawable and is not passed to the
                        // cached view.
                        thumbs[i].setImageResource(R.drawable.ic_gray_missing);
                    }
                }
            }
        }

		// The marker follows the folder's video flag rather than the three files shown.
		if (this.folder.isExistVideoMedia()) {
			videoIcon.setVisibility(View.VISIBLE);
		} else {
			videoIcon.setVisibility(View.GONE);
		}

        }
		// Set Selection
		updateSelection(viewType);		
	}
	
	public void updateSelection(ViewMode viewType) {
		if (selectIcon != null) {
			if (viewType == ViewMode.VIEWTYPE_VIEW) { // view
				selectIcon.setVisibility(View.GONE);
			} else { // select
				selectIcon.setVisibility(View.VISIBLE);
				
				// Reads the folder stored by bind, so outside view mode a non-null bind must come
				// first.
				if (folder.isSelected()) { // on
					selectIcon.setBackgroundResource(R.drawable.btn_select);
				}
				else {
					selectIcon.setBackgroundResource(R.drawable.btn_unselect);
				}
			}
		}
	}
}
