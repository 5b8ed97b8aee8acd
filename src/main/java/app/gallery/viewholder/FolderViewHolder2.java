/*
 * Holds the views of one camera folder cell and fills them from a CameraFolderInfo. The
 * constructor looks up the child views and sizes the cell height from the shared item width. bind
 * shows the name and media count, then takes one of two paths. In pick mode, a status icon
 * reflects video presence and sdcard location. In list mode, up to three real thumbnails are drawn
 * from the folder's first items, and an empty label, a video badge and an sdcard badge are set.
 * The indicator chosen by bind is the one that updateSelection later shows as selected or not.
 */
package app.gallery.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.ads.LockDataManager;
import app.model.ViewMode;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public class FolderViewHolder2 {
	/**
	 * Folder from the last non-null bind; updateSelection reads its selected state.
	 */
	private CameraFolderInfo group = null;
	private View rootView = null;
	/**
	 * Points at the pick-mode or list-mode check image, depending on the last bind; null before
	 * it, which makes updateSelection a no-op.
	 */
	private ImageView indicator = null;
	
	/** 체크 박스 (선택모드) */
	private ImageView checkIndicator = null;
	/** 체크 상태 (이미지) */
	private ImageView selectIndicator = null;
	/** 동작 표시 (이미지) */
	private ImageView statusIcon = null;
	
	private FrameLayout listContainer = null;
	private FrameLayout pickContainer = null;
	
	/** 이미지 화일 수관련 컨테이너 */
	private RelativeLayout[] rowLayouts = null;
	/** 썸네일 이미지 뷰 */
	private CameraRollCachedImageView[] thumbnails = null;
	/** 미디어 데이터 안내 텍스트 */
	private TextView emptyLabel = null;
	
	
	/** 폴더 전체 파일수 텍스트 */
	private TextView countLabel = null;
	/** video exists icon */
	private ImageView hiddenBadge = null;
	
	
	/** icon shown for folders on an additional sdcard */
	private ImageView lockBadge = null;
	
	
	/**
	 * A null rootView leaves every view field null. Otherwise the root's layout params are cast to
	 * LinearLayout.LayoutParams, which requires a LinearLayout parent.
	 */
	public FolderViewHolder2(View rootView) {
		this.rootView = rootView;
		
		if(rootView != null) {
			// 부모 레이아웃
			FrameLayout root = (FrameLayout) rootView.findViewById(2131362302);
			LinearLayout.LayoutParams rootParam = (LinearLayout.LayoutParams) root.getLayoutParams();
			// Cell height is taken from the item width that LockDataManager reports.
			rootParam.height = LockDataManager.getInstance().getItemWidth();
			root.setLayoutParams(rootParam);
			
			
			listContainer = (FrameLayout) rootView.findViewById(R.id.lay_folder_list_container);
			pickContainer = (FrameLayout) rootView.findViewById(R.id.lay_folder_pick_container);
			
			
			rowLayouts = new RelativeLayout[] {
					// 1행
					(RelativeLayout) rootView.findViewById(R.id.lay_folder_row1_container),
					// 2행
					(RelativeLayout) rootView.findViewById(R.id.lay_folder_row2_contatiner),
					// 3행
					(RelativeLayout) rootView.findViewById(R.id.lay_folder_row3_contatiner)
			};

			thumbnails = new CameraRollCachedImageView[] {
					// 1행
					(CameraRollCachedImageView) rootView.findViewById(R.id.img_folder_item_content1),
					// 2행
					(CameraRollCachedImageView) rootView.findViewById(R.id.img_folder_item_content2),
					// 3행
					(CameraRollCachedImageView) rootView.findViewById(R.id.img_folder_item_content3)
					};
			
			
			emptyLabel = (TextView) rootView.findViewById(R.id.txt_folder_empty);
			countLabel = (TextView) rootView.findViewById(R.id.txt_folder_name);
			
			hiddenBadge = (ImageView) rootView.findViewById(2131362250);
			checkIndicator = (ImageView) rootView.findViewById(R.id.img_folder_item_list_check);
			selectIndicator = (ImageView) rootView.findViewById(R.id.img_folder_item_check);
			statusIcon = (ImageView) rootView.findViewById(R.id.img_folder_status);
			lockBadge = (ImageView) rootView.findViewById(2131362238);
		}
	}
	
	
	public CameraFolderInfo getItem() {
		return group;
	}
	
	
	/**
	 * A null item hides the cell and returns, leaving group and indicator as the previous bind set
	 * them.
	 */
	public void bind(CameraFolderInfo item, ViewMode viewType, boolean selectMode) {
		// 데이터가 없을 때...아이템 형식이 잘못됨
		if(item == null) {
			rootView.setVisibility(View.GONE);
			return;
		} else {
			rootView.setVisibility(View.VISIBLE);
		}
		
		// Assigned before the label, thumbnails and updateSelection, all of which read this.group;
		// the label shows e.g. "Trips (12)".
		this.group = item;
		
		// 폴더 이름 표시
		countLabel.setText(String.format("%s (%d)", this.group.getName(), this.group.getMediaCount()));
		
		
		// mode change.
		if(selectMode) {
			listContainer.setVisibility(View.GONE);
			pickContainer.setVisibility(View.VISIBLE);
			indicator = selectIndicator;
			
			// Two flags select one of four icons: video presence picks a video variant, and an
			// additional sdcard picks an sdcard variant.
			if(this.group.hasVideo()) {
				if(this.group.isAdditionalSdcard()) {
					statusIcon.setImageResource(R.drawable.indi_sdcard_video);
				} else {
					statusIcon.setImageResource(R.drawable.indi_video);
				}
			} else {
				if(this.group.isAdditionalSdcard()) {
					statusIcon.setImageResource(R.drawable.indi_sdcard);
				} else {
					statusIcon.setImageResource(R.drawable.indi_folder_open);
				}
			}
		} else {
			pickContainer.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			indicator = checkIndicator;
			
			
			final int TODO_COUNT = 3;
			// idx walks the folder's item list forward from entry 0, while gapIdx walks the
			// thumbnail slots backward.
			int idx = 0;
			int folderCount = this.group.getMediaCount();
		
			if(folderCount == 0) {
				emptyLabel.setVisibility(View.VISIBLE);
				// The empty text depends on media type. Any other type leaves the text from an
				// earlier bind unchanged.
				switch(this.group.getMediaType()) {
				case IMAGE:
					emptyLabel.setText("No Images");
					break;
				case VIDEO:
					emptyLabel.setText("No Videos");
					break;
				default: break;
				}
				
				// 이미지 영역의 첫번째 이미지 숨김 처리.
				thumbnails[2].setVisibility(View.GONE);
			} else {
				emptyLabel.setVisibility(View.GONE);
				// 이미지 영역의 첫번째 이미지 표시.
				thumbnails[2].setVisibility(View.VISIBLE);
			}
			
			
			int showIdx = TODO_COUNT;
			
			// Rows are revealed from the bottom up. A count of 0 or 1 shows row 3 only, 2 shows
			// rows 2 and 3, and any other value, including a negative one, shows all rows. showIdx
			// is the number of slots to fill.
			switch (folderCount) {
			case 0:
				rowLayouts[0].setVisibility(View.GONE);
				rowLayouts[1].setVisibility(View.GONE);
				rowLayouts[2].setVisibility(View.VISIBLE);
				
				showIdx = 0;
				break;
				
			case 1:
				rowLayouts[0].setVisibility(View.GONE);
				rowLayouts[1].setVisibility(View.GONE);
				rowLayouts[2].setVisibility(View.VISIBLE);
				
				showIdx = 1;
				break;
				
			case 2:
				rowLayouts[0].setVisibility(View.GONE);
				rowLayouts[1].setVisibility(View.VISIBLE);
				rowLayouts[2].setVisibility(View.VISIBLE);
				
				showIdx = 2;
				break;
				
			default:
				rowLayouts[0].setVisibility(View.VISIBLE);
				rowLayouts[1].setVisibility(View.VISIBLE);
				rowLayouts[2].setVisibility(View.VISIBLE);
				
				showIdx = 3;
			}
			
			// Item 0 goes to slot 2, item 1 to slot 1 and item 2 to slot 0. For example, a count
			// of 2 fills slots 2 and 1 from items 0 and 1. The item list must have an entry at
			// every index read, which is min(count, 3) entries.
			for(int gapIdx = TODO_COUNT-1; gapIdx >= 3-showIdx; gapIdx--) {
				CameraPhotoInfo temp = this.group.getItems().get(idx);
				
				if (thumbnails[gapIdx] != null) {
					thumbnails[gapIdx].setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The default image goes in first, so a reused slot drops the previous
					// folder's picture and keeps the default when the entry is null.
					thumbnails[gapIdx].setImageResource(R.drawable.thumb_img_default);
					
					if (temp != null) {
						thumbnails[gapIdx].setInfo(temp);
						thumbnails[gapIdx].refreshImage();
					}
				}
				
				// Advances even when a slot is missing from the layout, so items and slots stay
				// paired.
				++idx;
			}
			
			// Both badges are updated only in list mode.
			if (this.group.hasVideo()) {
				hiddenBadge.setVisibility(View.VISIBLE);
			} else {
				hiddenBadge.setVisibility(View.GONE);
			}
			
			if (this.group.isAdditionalSdcard()) {
				lockBadge.setVisibility(View.VISIBLE);
			} else {
				lockBadge.setVisibility(View.GONE);
			}
		}
		
		updateSelection(viewType);
	}
	
	
	/**
	 * Hides the indicator in VIEWTYPE_VIEW; otherwise shows it with an on or off background,
	 * depending on group.isSelected().
	 */
	public void updateSelection(ViewMode viewType) {
		if(indicator != null) {
			if(viewType == ViewMode.VIEWTYPE_VIEW) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
				if(group.isSelected()) {
					indicator.setBackgroundResource(R.drawable.indi_select_on);
				} else {
					indicator.setBackgroundResource(R.drawable.indi_select_off);
				}
			}
		}
	}
}
