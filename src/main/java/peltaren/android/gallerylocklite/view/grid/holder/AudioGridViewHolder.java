/*
 * Binds an AudioFileInfo to a grid cell with a fixed music icon, the file name, an SD-card badge
 * and, outside VIEWTYPE_VIEW, a check mark; the constructor sets the thumbnail height from the
 * grid column width once per holder.
 */
package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;

/**
 * Audio 그리드 뷰 홀더
 * 
 */
public class AudioGridViewHolder {

	private View baseView = null;
	private TextView tvMediaTitle = null; // 파일 이름
	private AudioFileInfo audioInfo = null; // 오디오 파일 정보

	private ImageView ivChecked; // 체크 표시 이미지 뷰
	private ImageView ivThumb; // 썸네일 이미지 뷰
	private ImageView ivSDCard; // SD카드 아이콘

	public AudioGridViewHolder(View view) {
		baseView = view;

		if (baseView != null) {
			// 그리드뷰 아이템 높이 설정
			RelativeLayout lyThumb = (RelativeLayout) baseView.findViewById(R.id.lyThumb);
			ViewGroup.LayoutParams param = lyThumb.getLayoutParams();
			param.height = AppDataManager.getManager().getGridColumnWidth();
			lyThumb.setLayoutParams(param);

			ivThumb = (ImageView) baseView.findViewById(R.id.ivThumb);
			tvMediaTitle = (TextView) baseView.findViewById(R.id.tvMediaTitle);
			ivChecked = (ImageView) baseView.findViewById(R.id.ivChecked);
			ivSDCard = (ImageView) baseView.findViewById(R.id.ivSDCard);
		}
	}

	/**
	 * 오디오 정보 설정
	 * 
	 * @param info 오디오 정보
	 * @param type 뷰 유형
	 */
	public void setAudioInfo(AudioFileInfo info, GridViewType type) {
		// A null entry only swaps in the error image and returns, so the title, badge, check mark
		// and audioInfo keep the previous binding.
		if (info == null) {
			if (ivThumb != null) {
				ivThumb.setImageResource(R.drawable.ic_error_image);
			}
			return;
		}

		audioInfo = info;
		// Has to follow the assignment above, since setItemSelectMode reads the selected flag of
		// audioInfo.
		setItemSelectMode(type);
		tvMediaTitle.setText(audioInfo.getName());
		ivThumb.setImageResource(R.drawable.ic_audio_music);

		if (audioInfo.isAdditionalSDCard()) {
			ivSDCard.setVisibility(View.VISIBLE);
		} else {
			ivSDCard.setVisibility(View.GONE);
		}
	}

	public AudioFileInfo getAudioInfo() {
		return audioInfo;
	}

	/**
	 * Outside VIEWTYPE_VIEW this reads audioInfo, so it needs an earlier setAudioInfo call with a
	 * non-null entry.
	 */
	public void setItemSelectMode(GridViewType type) {
		if (type == GridViewType.VIEWTYPE_VIEW) {
			ivChecked.setVisibility(View.GONE);
		} else {
			ivChecked.setVisibility(View.VISIBLE);
			if (audioInfo.isSelected()) {
				ivChecked.setBackgroundResource(R.drawable.ic_check_on);
			} else {
				ivChecked.setBackgroundResource(R.drawable.ic_check_off);
			}
		}
	}

}
