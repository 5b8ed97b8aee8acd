/*
 * Caches the widgets of one audio folder cell and fills them for either a grid or a list layout.
 * The constructor looks up every view for both layouts once and sizes the container. bind shows
 * the folder name with its file count, switches which layout group is visible, points selectIcon
 * at that layout's select icon, and ends by calling updateSelection. In grid mode only the SD-card
 * drawable is set. In list mode up to three thumbnail slots are shown, each with a fixed audio
 * icon, or a missing-file icon when the file's path no longer exists on disk.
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

public class AudioFolderViewHolder {
	/*******************************
	 * Field
	 *******************************/
	// View
	private View				itemView			= null;
	/**
	 * Three frames and three image views, indexed 0 to 2 in layout order. Slot 2 is filled first,
	 * and slots 1 and 0 only when the folder has more files.
	 */
	private RelativeLayout[]	thumbFrames			= null;
	private LockMediaCachedImageView[]	thumbs				= null;
	/**
	 * Pixel padding from a dimension resource, put around the audio icon in list thumbnails so it
	 * sits inset in its frame.
	 */
	private int					thumbPadding		= 0;
	private TextView			emptyText			= null;
	private TextView 			countText 			= null;
	private ImageView 			listSelectIcon 		= null;
	private ImageView 			gridSelectIcon 		= null;
	/**
	 * Set by bind to either listSelectIcon or gridSelectIcon. It stays null until the first
	 * non-null bind, and until then updateSelection does nothing.
	 */
	private ImageView 			selectIcon 			= null;
	private FrameLayout 		thumbLayout 			= null;
    private FrameLayout 		iconLayout 			= null;

    private ImageView 			sdCardIcon 			= null;  // gridView only
	
	// Data
	private LockFolderVO		folder				= null;
	
	/*******************************
	 * ViewHolder
	 * @param itemView
	 *******************************/
	public AudioFolderViewHolder(View itemView) {
		this.itemView = itemView;
		thumbPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.galleryMediaFolderThumbImagePadding);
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
			countText = (TextView) itemView.findViewById(R.id.tvGalleryFolderItemImageCount);

            // select icon
            listSelectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemListSelectIcon);
            gridSelectIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemGridSelectIcon);

            // sdcard icon
            sdCardIcon = (ImageView)itemView.findViewById(R.id.ivGalleryFolderItemGridSDCardIcon);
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
		// A null folder hides the whole row and returns without clearing the stored folder, so
		// getFolder keeps returning the previously bound one.
		if (null == folder) { // except
			itemView.setVisibility(View.GONE);
			
			return;
		}
		
		itemView.setVisibility(View.VISIBLE);
		
		this.folder = folder;
		
		// The label is the name plus the count, so a folder named Trips holding 4 files reads
		// "Trips (4)".
		countText.setText(String.format("%s (%d)", this.folder.getFoldName(), this.folder.getMediaFileCount()));

        if (grid) {
            thumbLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);

            // Swapping the icon here lets the updateSelection call at the end of bind act on
            // whichever layout is now visible.
            selectIcon = gridSelectIcon;

            if (this.folder.isAdditionalSDCard()) { // extra sd card
                sdCardIcon.setImageResource(R.drawable.sdcard_grid_extra);
            }
            else {  // internal sd card
                sdCardIcon.setImageResource(R.drawable.sdcard_grid_internal);
            }

        }
        else {
            iconLayout.setVisibility(View.GONE);
            thumbLayout.setVisibility(View.VISIBLE);

            selectIcon = listSelectIcon;

		// All code from here to the else's closing brace runs only in list mode. Grid mode skips
		// the empty text, the frames and the thumbnails.
		int mediaCount = this.folder.getMediaFileCount();

		if (mediaCount == 0) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("No Audio");
			// With no files, the empty text shows and the slot-2 image is hidden. Frame 2 itself
			// still stays visible in the switch below.
			thumbs[2].setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			thumbs[2].setVisibility(View.VISIBLE);
		}

        int fileCount = 0;
        // Maps the count to the number of slots to fill, capped at three. Counts 0 and 1 show only
        // frame 2, count 2 shows frames 1 and 2, and any larger count shows all three.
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
                    // The path is checked on disk at every bind. A file removed outside the app
                    // gets the missing drawable instead of the audio icon.
                    if (mediaFile.exists()) {
                        thumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        thumbs[i].setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
                        thumbs[i].setImageResource(R.drawable.btn_media_audio);
                        } else {    // 삭제 됨
                            thumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                            thumbs[i].setImageResource(R.drawable.ic_gray_missing);
                        }
                }
            }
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
				
				// Reads the folder stored by bind, so outside view mode this needs a prior bind
				// with a non-null folder.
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
