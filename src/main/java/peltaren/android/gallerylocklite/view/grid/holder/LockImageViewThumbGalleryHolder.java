package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

/**
 * 이미지뷰 썸네일 갤러리어댑터에서 사용하는 객체
 *
 */
public class LockImageViewThumbGalleryHolder {

    // 베이스뷰
    private View baseView = null;
    // 썸네일 이미지뷰
    private LockMediaCachedImageView ivThumb = null;
    // 미디어객체
    private LockFileVO mediaVo = null;

    /**
     * 생성자
     *
     * @param view : 베이스뷰
     */
    public LockImageViewThumbGalleryHolder(View view) {
        // Holds one thumbnail in the image viewer's thumbnail gallery; ivThumb stays null when the
        // base view is null.
        this.baseView = view;

        // 초기화
        if (baseView != null) {
            ivThumb = baseView.findViewById(R.id.ivThumb);
        }
    }

    /**
     * 현재 객체가 가지고 있는 미디어객체를 반환한다.
     *
     * @return 미디어객체
     */
    public LockFileVO getMediaFile() {
        return mediaVo;
    }

    /**
     * 미디어 정보를 설정한다.
     *
     * @param vo : 미디어 객체
     */
    public void setMediaInfo(LockFileVO vo) {
        // Binding the same object again is skipped, so a change in the thumbnail file on the same
        // object is not redrawn until a different object is bound.
        if (mediaVo == vo) return;

        mediaVo = vo;

        // 썸네일 이미지 표시
        if (vo == null || ivThumb == null || !StringUtil.isNotEmpty(vo.getThumPath())) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_no_thumbnail);

            return;
        }

        // 파일이 있는 경우
        if (new File(mediaVo.getThumPath()).exists()) {
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_image_loading);

            if (mediaVo != null) {
                // 썸네일 이미지뷰와 파일 객체를 설정 후 썸네일을 로딩하도록 한다.
                ivThumb.setInfo(mediaVo);
                ivThumb.showLockThumbnail();
            }

        } else {
            // 미디어의 썸네일이 존재하지 않습니다.
            ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivThumb.setImageResource(R.drawable.ic_no_thumbnail);
        }
    }

}
