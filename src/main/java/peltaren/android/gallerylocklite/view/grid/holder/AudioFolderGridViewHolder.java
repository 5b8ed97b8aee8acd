/*
 * Binds an AudioDirectoryInfo to a grid cell that shows either a single folder icon or a row of up
 * to three music-note thumbnails. The constructor looks up the views once and sets the thumbnail
 * frame's height from the grid column width. setFolderInfo picks which of the two layouts is
 * visible and which check-mark view is active. It ends by calling setItemSelectMode, which draws
 * that check mark from the stored folder's selected flag.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

/**
 * Audio 폴더 그리드 뷰 홀더
 * 
 */
public class AudioFolderGridViewHolder {

	private View baseView = null;
	private AudioDirectoryInfo folderInfo = null;

	private RelativeLayout[] lyThumbs = null;
	private CameraRollCachedImageView[] ivThumbs = null;

	private TextView tvNoImage = null;
	private TextView tvFolderName = null;
	private ImageView ivVideoFolder = null;
	/**
	 * Points at ivChecked2 or ivChecked1 depending on the layout last chosen; it is null until
	 * setFolderInfo binds a folder, which is why setItemSelectMode checks it.
	 */
	private ImageView ivChecked = null;
	private ImageView ivChecked1 = null;
	private ImageView ivChecked2 = null;
	private int thumbPadding = 0;

	private FrameLayout lyThumbFolder;
	private FrameLayout lyFolder;
	private ImageView ivFolder;
	private ImageView ivSDCard;

	public AudioFolderGridViewHolder(View view) {
		baseView = view;
		// Padding in pixels applied on all sides of each music icon in the thumbnail slots.
		thumbPadding = baseView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_padding_grid_audio_golder_thumb);

		if (baseView != null) {
			// 그리드뷰 아이템 높이 설정
			FrameLayout lyThumb = (FrameLayout) baseView.findViewById(R.id.lyThumb);
			// The cast requires lyThumb's parent to be a LinearLayout; the height comes from the
			// grid's column width held by AppDataManager.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lyThumb.getLayoutParams();
			param.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(param);

			lyThumbFolder = (FrameLayout) baseView.findViewById(R.id.lyThumbFolder);
			lyFolder = (FrameLayout) baseView.findViewById(R.id.lyFolder);
			lyThumbs = new RelativeLayout[] { (RelativeLayout) baseView.findViewById(R.id.lyThumb1),
			(RelativeLayout) baseView.findViewById(R.id.lyThumb2),
			(RelativeLayout) baseView.findViewById(R.id.lyThumb3)
			};

			ivThumbs = new CameraRollCachedImageView[] { (CameraRollCachedImageView) baseView.findViewById(R.id.ivThumb1),
			(CameraRollCachedImageView) baseView.findViewById(R.id.ivThumb2),
			(CameraRollCachedImageView) baseView.findViewById(R.id.ivThumb3)
			};

			tvNoImage = (TextView) baseView.findViewById(R.id.tvNoImage);
			tvFolderName = (TextView) baseView.findViewById(R.id.tvFolderName);
			ivVideoFolder = (ImageView) baseView.findViewById(R.id.ivVideoFolder);
			ivChecked1 = (ImageView) baseView.findViewById(R.id.ivChecked1);
			ivChecked2 = (ImageView) baseView.findViewById(R.id.ivChecked2);
			ivFolder = (ImageView) baseView.findViewById(R.id.ivFolder);
			ivSDCard = (ImageView) baseView.findViewById(R.id.ivSDCard);
		}
	}

	/**
	 * 폴더 정보 설정
	 * 
	 * @param info 폴더 정보
	 * @param type 뷰 유형
	 * @param isFolderThumb 폴더 아이콘으로 보기 유무
	 */
	public void setFolderInfo(AudioDirectoryInfo info, GridViewType type, boolean isFolderThumb) {
		// A null folder hides the whole cell and keeps the previously bound folderInfo.
		if (info == null) {
			baseView.setVisibility(View.GONE);
			return;
		}

		baseView.setVisibility(View.VISIBLE);

		folderInfo = info;
		// Label is the name plus the file count, so a folder named Music holding 12 files reads
		// Music (12).
		tvFolderName.setText(String.format("%s (%d)", folderInfo.getName(), folderInfo.getAudioFileCount()));

		if (isFolderThumb) {
			// Folder-icon mode uses ivChecked2, and marks an SD-card folder by a different folder
			// drawable rather than by the ivSDCard badge.
			lyThumbFolder.setVisibility(View.GONE);
			lyFolder.setVisibility(View.VISIBLE);

			// CheckBox
			ivChecked = ivChecked2;

			// Folder icon
			if (folderInfo.isAdditionalSDCard()) {
				ivFolder.setImageResource(R.drawable.ic_audio_folder_sd);
			} else {
				ivFolder.setImageResource(R.drawable.ic_audio_folder);
			}
		} else {
			// Thumbnail mode uses ivChecked1 and shows the SD-card case through the ivSDCard badge
			// below.
			lyFolder.setVisibility(View.GONE);
			lyThumbFolder.setVisibility(View.VISIBLE);

			// CheckBox
			ivChecked = ivChecked1;

			// 썸네일
			int groupCount = info.getAudioFileCount();
			int thumbCount = 3; // 썸네일 개수
			// With no files the placeholder text is shown and the last image view is hidden, while
			// the switch below keeps its slot layout visible.
			if (groupCount == 0) {
				tvNoImage.setVisibility(View.VISIBLE);
				tvNoImage.setText("No Audios");
				ivThumbs[2].setVisibility(View.GONE);
			} else {
				tvNoImage.setVisibility(View.GONE);
				ivThumbs[2].setVisibility(View.VISIBLE);
			}

			// Slots fill from the last one backwards: 1 file shows slot 2, 2 files show slots 1
			// and 2, and 3 or more show all three.
			switch (groupCount) {
				case 0:
					lyThumbs[0].setVisibility(View.GONE);
					lyThumbs[1].setVisibility(View.GONE);
					lyThumbs[2].setVisibility(View.VISIBLE);
					thumbCount = 0;
					break;
				case 1:
					lyThumbs[0].setVisibility(View.GONE);
					lyThumbs[1].setVisibility(View.GONE);
					lyThumbs[2].setVisibility(View.VISIBLE);
					thumbCount = 1;
					break;
				case 2:
					lyThumbs[0].setVisibility(View.GONE);
					lyThumbs[1].setVisibility(View.VISIBLE);
					lyThumbs[2].setVisibility(View.VISIBLE);
					thumbCount = 2;
					break;
				default:
					lyThumbs[0].setVisibility(View.VISIBLE);
					lyThumbs[1].setVisibility(View.VISIBLE);
					lyThumbs[2].setVisibility(View.VISIBLE);
					thumbCount = 3;
					break;
			}

			// Walks from index 2 down to 3 - thumbCount: with thumbCount 2 it sets slots 2 and 1,
			// and with 0 the test 2 >= 3 fails so nothing is drawn. Every slot gets the same music
			// icon, not artwork from the files.
			for (int i = 2; i >= (3 - thumbCount); i--) {
				if (ivThumbs[i] != null) {
					ivThumbs[i].setScaleType(ScaleType.FIT_CENTER);
					ivThumbs[i].setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
					ivThumbs[i].setImageResource(R.drawable.ic_audio_music);
				}
			}

			if (folderInfo.isAdditionalSDCard()) {
				ivSDCard.setVisibility(View.VISIBLE);
			} else {
				ivSDCard.setVisibility(View.GONE);
			}
		}

		setItemSelectMode(type);
	}

	public AudioDirectoryInfo getFolderInfo() {
		return folderInfo;
	}

	/**
	 * VIEWTYPE_VIEW hides the check mark; any other type shows it on or off according to
	 * folderInfo.isSelected().
	 */
	public void setItemSelectMode(GridViewType type) {
		if (ivChecked == null) {
			return;
		}

		if (type == GridViewType.VIEWTYPE_VIEW) {
			ivChecked.setVisibility(View.GONE);
		} else {
			ivChecked.setVisibility(View.VISIBLE);
			if (folderInfo.isSelected()) {
				ivChecked.setBackgroundResource(R.drawable.ic_check_on);
			} else {
				ivChecked.setBackgroundResource(R.drawable.ic_check_off);
			}
		}
	}

}
