package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.util.LockMediaThumbnailUtil;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

/**
 * 일반폴더 그리드뷰 아이템 객체(이미지, 비디오, 웹폴더)
 *
 */
public class LockMediaGridViewHolder {

    // 썸네일
    private LockMediaCachedImageView ivThumb = null;
    // 미디어명 텍스트뷰
    private TextView tvMediaTitle = null;
    // 선택모드에서 썸네일 선택체크표시 이미지뷰
    private ImageView ivChecked = null;
    // 비디오비트맵
    private ImageView ivVideoFolder = null;
    // sd카드 표시
    private ImageView ivSDCard = null;
    // 현재 객체가 담고 있는 파일정보객체
    private LockFileVO mediaInfo = null;
    // 이미지뷰컨트롤의 그리기회전값
    private int rotation = 0;
    // 베이스뷰
    private View baseView = null;

    /**
     * 생성자
     *
     * @param view : 베이스뷰
     */
    public LockMediaGridViewHolder(View view) {
        // Holds the views of one media cell; the same square-cell sizing as the folder cell is
        // applied to lyThumb.
        this.baseView = view;

        if (view != null) {
            // 이미지뷰의 높이를 폭과 같도록 설정할 ImageView의 그룹 RelativeLayout 지정
            RelativeLayout lyThumb = view.findViewById(R.id.lyThumb);

            // lyThumb 그룹의 높이를 폭과 같도록 설정
            ViewGroup.LayoutParams params = lyThumb.getLayoutParams();
            params.height = AppDataManager.getManager().getGridColumnWidth();
            lyThumb.setLayoutParams(params);

            // 썸네일 이미지뷰
            ivThumb = view.findViewById(R.id.ivThumb);

            // 미디어 타이틀 텍스트뷰
            tvMediaTitle = view.findViewById(R.id.tvMediaTitle);

            // 비디오폴더 이미지 표시
            ivVideoFolder = view.findViewById(R.id.ivVideoFolder);

            // 선택모드시, 썸네일 선택 아이콘
            ivChecked = view.findViewById(R.id.ivChecked);

            // sd카드 표시
            ivSDCard = view.findViewById(R.id.ivSDCard);
        }
    }

    /**
     * 현재 객체에 해당 미디어에 대한 정보를 설정한다.
     *
     * @param info : 미디어객체
     * @param type : 그리드뷰아이템 형태
     */
    public void setMediaInfo(LockFileVO info, AppConstants.GridViewType type) {
        // A null item shows the error image but keeps the previous mediaInfo, so the next bind of
        // that same object still takes the same-object path.
        if (info == null) {
            if (ivThumb != null) {
                ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivThumb.setImageResource(R.drawable.ic_error_image);
            }
            return;
        }

        // 이전과 다르지 않은경우는 이미지뷰와 기타정보를 셋팅하지 않는다.
        if (mediaInfo == info) {
            // 회전값이 바뀐 경우에만 썸네일을 다시 표시한다.
            if (rotation != info.getRotation()) {
                // For the same object, the thumbnail is redrawn only when its rotation differs
                // from the value recorded at the last draw; the selection state and title are
                // always refreshed.
                rotation = info.getRotation();
                displayThumbnail();
            }

            // 갤러리뷰의 선택모드시 GUI노출을 컨트롤한다.
            setItemSelectMode(type);

            // 파일제목
            tvMediaTitle.setText(mediaInfo.getDisplayName());
            return;
        }

        mediaInfo = info;
        rotation = mediaInfo.getRotation();

        // 갤러리뷰의 선택모드시 GUI노출을 컨트롤한다.
        setItemSelectMode(type);

        // 파일제목
        tvMediaTitle.setText(mediaInfo.getDisplayName());

        // 썸네일 표시
        displayThumbnail();

        // 추가 SD카드에 있는 경우 표시한다.
        if (mediaInfo.isAdditionalSDCard()) {
            ivSDCard.setVisibility(View.VISIBLE);

        } else {
            ivSDCard.setVisibility(View.GONE);
        }

        // Types 1 and 3 hide the video marker and type 2 shows it; any other type leaves the
        // marker as the recycled view had it.
        switch (mediaInfo.getType()) {
            case 1:
            case 3:
                // 비디오 비트맵은 숨김처리
                ivVideoFolder.setVisibility(View.GONE);
                break;

            case 2:
                // 비디오 비트맵은 표시처리
                ivVideoFolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 썸네일을 표시한다.
     */
    private void displayThumbnail() {
        // 미디어 정보가 없거나 이미지뷰 객체가 없다면 정보출력 할 필요없다.
        if (mediaInfo == null || ivThumb == null) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_not_found);
            return;
        }

        // 미디어 파일 패스가 없거나 실제 파일이 존재하지 않는 경우는 비트맵이 없음을 표시한다.
        if (!StringUtil.isNotEmpty(mediaInfo.getPath()) || !new File(mediaInfo.getPath()).exists()) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_not_found);
            return;
        }

        // 미디어의 썸네일이 존재하지 않습니다.
        if (!StringUtil.isNotEmpty(mediaInfo.getThumPath())) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_no_thumbnail);
            return;
        }

        // 미디어의 썸네일 파일 경로 확인
        if (new File(mediaInfo.getThumPath()).exists()) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_image_loading);

            if (mediaInfo != null) {
                // 썸네일 이미지뷰와 파일 객체를 설정 후 썸네일을 로딩하도록 한다.
                ivThumb.setInfo(mediaInfo);
                ivThumb.showLockThumbnail();
            }

        } else {
            // When the thumbnail file is missing, generation is attempted synchronously in this
            // call, and the loading image shows until it finishes.
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_image_loading);
            // 썸네일 생성을 시도한다.
            if (makeThumbnail()) {
                if (mediaInfo != null) {
                    // 썸네일 이미지뷰와 파일 객체를 설정 후 썸네일을 로딩하도록 한다.
                    ivThumb.setInfo(mediaInfo);
                    ivThumb.showLockThumbnail();
                }

            } else {
                ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivThumb.setImageResource(R.drawable.ic_no_thumbnail);
            }
        }
    }

    /**
     * 썸네일을 생성한다.
     *
     * @return 썸네일 생성 성공 여부
     */
    private boolean makeThumbnail() {
        // Types 1 and 3 are generated as images and type 2 as video. Any exception, or any other
        // type, returns false, so the caller shows no-thumbnail.
        if (mediaInfo.getType() == AppConstants.IMAGE_TYPE
                || mediaInfo.getType() == AppConstants.WEB_IMAGE_TYPE) {
            try {
                // 미디어의 썸네일이 존재하지 않는 경우 생성시도한다. 이미지만 해당한다.
                LockMediaThumbnailUtil.makeLockImageThumbnail(mediaInfo);
                return true;

            } catch (Exception e) {
                // 생성 실패 시 false 반환
            }

        } else if (mediaInfo.getType() == AppConstants.VIDEO_TYPE) {
            try {
                // 미디어의 썸네일이 존재하지 않는 경우 생성시도한다. 비디오만 해당한다.
                LockMediaThumbnailUtil.makeLockVideoThumbnail(mediaInfo);
                return true;

            } catch (Exception e) {
                // 생성 실패 시 false 반환
            }
        }

        return false;
    }

    /**
     * 현재 객체가 담고 있는 미디어정보객체를 반환한다.
     *
     * @return {@link LockFileVO}
     */
    public LockFileVO getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Grid View 아이템 선택가능 상태의 Grid View Item Event 처리
     *
     * @param type : 그리드뷰아이템 형태
     */
    public void setItemSelectMode(AppConstants.GridViewType type) {
        // 이미지버튼 선택여부 처리
        if (type == AppConstants.GridViewType.VIEWTYPE_VIEW) {
            // 조회무드일때는 이미지버튼 숨김처리
            ivChecked.setVisibility(View.GONE);

        } else {
            // In select mode the check background follows mediaInfo.isSelected(), so mediaInfo
            // must be bound before this is called.
            ivChecked.setVisibility(View.VISIBLE);
            // 선택체크 상태
            if (mediaInfo.isSelected()) {
                ivChecked.setBackgroundResource(R.drawable.ic_check_on);
            } else {
                ivChecked.setBackgroundResource(R.drawable.ic_check_off);
            }
        }
    }

}
