package peltaren.android.gallerylocklite.view.grid.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.view.image.LockMediaCachedImageView;

/**
 * 일반폴더 그리드뷰 아이템 객체(이미지, 비디오, 웹폴더)
 *
 */
public class LockFolderGridViewHolder {

    // 폴더 대표썸네일 View 그룹
    private FrameLayout lyThumbFolder = null;
    // 폴더 대표썸네일 배경(폴더모양)
    private FrameLayout lyFolder = null;
    // 폴더 대표썸네일 View 배열
    private RelativeLayout[] lyThumbs = null;
    // 폴더 대표썸네일 이미지뷰 배열
    private LockMediaCachedImageView[] ivThumbs = null;
    // 이미지가 없습니다라고 출력하는 텍스트뷰
    private TextView tvNoImage = null;
    // 폴더명과 미디어개수 텍스트뷰
    private TextView tvFolderName = null;
    // 선택모드에서 현재 사용중인 선택체크표시 이미지뷰
    private ImageView ivChecked = null;
    // 썸네일 폴더형태에서 사용하는 선택체크표시 이미지뷰
    private ImageView ivChecked1 = null;
    // 폴더모양 형태에서 사용하는 선택체크표시 이미지뷰
    private ImageView ivChecked2 = null;
    // 폴더명 아래에 있는 비디오비트맵표시 이미지뷰
    private ImageView ivVideoFolder = null;
    // lyFolder에서 보여지는 이미지뷰(폴더모양 아이콘)
    private ImageView ivFolder = null;
    // 현재 객체의 Base View객체
    private View baseView = null;
    // 현재 객체가 담고 있는 폴더정보객체
    private LockFolderVO folderInfo = null;

    /**
     * Holds the views of one folder cell; the base view may be null, in which case every child
     * view stays null and setFolderInfo would throw on first use.
     */
    public LockFolderGridViewHolder(View view) {
        this.baseView = view;

        if (view != null) {
            // 이미지뷰의 높이를 폭과 같도록 설정할 ImageView의 그룹 FrameLayout 지정
            FrameLayout lyThumb = (FrameLayout) view
                    .findViewById(R.id.lyThumb);

            // lyThumb 그룹의 높이를 폭과 같도록 설정
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lyThumb
                    .getLayoutParams();
            // The thumbnail group's height is set to the grid column width so each cell is square;
            // this assumes the cell's parent is a LinearLayout, otherwise the cast throws.
            params.height = AppDataManager.getManager().getGridColumnWidth();
            lyThumb.setLayoutParams(params);

            lyThumbFolder = (FrameLayout) view.findViewById(R.id.lyThumbFolder);
            lyFolder = (FrameLayout) view.findViewById(R.id.lyFolder);

            // Three thumbnail slots are always allocated; the loop below fills them from index 2
            // down, so slot 2 is the first one shown.
            lyThumbs = new RelativeLayout[3];
            lyThumbs[0] = (RelativeLayout) view.findViewById(R.id.lyThumb1);
            lyThumbs[1] = (RelativeLayout) view.findViewById(R.id.lyThumb2);
            lyThumbs[2] = (RelativeLayout) view.findViewById(R.id.lyThumb3);

            ivThumbs = new LockMediaCachedImageView[3];
            ivThumbs[0] = (LockMediaCachedImageView) view.findViewById(R.id.ivThumb1);
            ivThumbs[1] = (LockMediaCachedImageView) view.findViewById(R.id.ivThumb2);
            ivThumbs[2] = (LockMediaCachedImageView) view.findViewById(R.id.ivThumb3);

            tvNoImage = (TextView) view.findViewById(R.id.tvNoImage);
            tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);

            ivVideoFolder = (ImageView) view.findViewById(R.id.ivVideoFolder);
            ivChecked1 = (ImageView) view.findViewById(R.id.ivChecked1);
            ivChecked2 = (ImageView) view.findViewById(R.id.ivChecked2);

            ivFolder = (ImageView) view.findViewById(R.id.ivFolder);
        }
    }

    /**
     * 현재 객체에 해당 폴더에 대한 정보를 설정한다.
     *
     * @param folder : 폴더정보
     * @param type : 표시타입
     * @param isPathFolder : 폴더형태로 보여줄지에 대한 여부
     */
    public void setFolderInfo(LockFolderVO folder, AppConstants.GridViewType type,
                              boolean isPathFolder) {

        // 먼저 표시할 필요가 없다면 베이스 뷰는 GONE 처리해버린다.
        if (folder == null) {
            // A null folder hides the whole cell and leaves folderInfo and the check view from the
            // previous binding in place.
            baseView.setVisibility(View.GONE);
            return;
        }
        baseView.setVisibility(View.VISIBLE);

        folderInfo = folder;

        // 폴더명 텍스트뷰, 폴더명과 아이템개수 표시
        tvFolderName.setText(String.format("%s (%d)", folderInfo.getFoldName(),
                folderInfo.getMediaFileCount()));

        // Path-folder mode shows a single folder icon instead of thumbnails, and switches
        // ivChecked to the check view inside that layout so setItemSelectMode acts on the visible
        // one.
        if (isPathFolder) {
            lyThumbFolder.setVisibility(View.GONE);
            lyFolder.setVisibility(View.VISIBLE);
            ivChecked = ivChecked2;

            // 웹 이미지 폴더
            if (folderInfo.getType() == AppConstants.WEB_IMAGE_TYPE) {
                // The icon is picked first by folder type 3, then by whether the folder has video,
                // and each of the three has a separate variant for the additional SD card.
                if (folderInfo.isAdditionalSDCard()) {
                    ivFolder.setImageResource(R.drawable.ic_lock_web_image_folder_sd);
                } else {
                    ivFolder.setImageResource(R.drawable.ic_lock_web_image_folder);
                }

            } else if (folderInfo.isExistVideoMedia()) {
                // 폴더에 비디오컨텐츠가 포함된 경우
                if (folderInfo.isAdditionalSDCard()) {
                    ivFolder.setImageResource(R.drawable.ic_lock_video_folder_sd);
                } else {
                    ivFolder.setImageResource(R.drawable.ic_lock_video_folder);
                }

            } else {
                // 이미지 컨텐츠만 포함
                if (folderInfo.isAdditionalSDCard()) {
                    ivFolder.setImageResource(R.drawable.ic_lock_photo_folder_sd);
                } else {
                    ivFolder.setImageResource(R.drawable.ic_lock_photo_folder);
                }

            }

        } else {
            lyFolder.setVisibility(View.GONE);
            lyThumbFolder.setVisibility(View.VISIBLE);
            ivChecked = ivChecked1;

            // 미디어 개수에 따라 표시할 썸네일 개수를 설정한다.
            int itemCount = 3;
            int mediaCount = folderInfo.getMediaFileCount();
            // With no media, slot 2's image is hidden but its layout stays visible, so the cell
            // keeps its shape and shows the "No ..." text. Types other than 1 and 2 keep whatever
            // text was set before.
            if (0 == mediaCount) {
                tvNoImage.setVisibility(View.VISIBLE);
                switch (folderInfo.getType()) {
                    case 1:
                        tvNoImage.setText("No Images");
                        break;

                    case 2:
                        tvNoImage.setText("No Videos");
                        break;
                }

                ivThumbs[2].setVisibility(View.GONE);

            } else {
                tvNoImage.setVisibility(View.GONE);
                ivThumbs[2].setVisibility(View.VISIBLE);
            }

            // The visible slots fill from the right: 2 items show slots 1 and 2, 1 item or 0 items
            // show only slot 2, and anything above 2 shows all three with itemCount left at 3.
            switch (mediaCount) {
                case 2:
                    lyThumbs[0].setVisibility(View.GONE);
                    lyThumbs[1].setVisibility(View.VISIBLE);
                    lyThumbs[2].setVisibility(View.VISIBLE);
                    itemCount = 2;
                    break;

                case 1:
                    lyThumbs[0].setVisibility(View.GONE);
                    lyThumbs[1].setVisibility(View.GONE);
                    lyThumbs[2].setVisibility(View.VISIBLE);
                    itemCount = 1;
                    break;

                case 0:
                    lyThumbs[0].setVisibility(View.GONE);
                    lyThumbs[1].setVisibility(View.GONE);
                    lyThumbs[2].setVisibility(View.VISIBLE);
                    itemCount = 0;
                    break;

                default:
                    lyThumbs[0].setVisibility(View.VISIBLE);
                    lyThumbs[1].setVisibility(View.VISIBLE);
                    lyThumbs[2].setVisibility(View.VISIBLE);
                    break;
            }

            // 설정된 폴더정보만큼 썸네일 이미지뷰에 썸네일을 표시한다.
            int mediaIndex = 0;
            LockFileVO media = null;
            // The loop runs from i = 2 down to 3 - itemCount, so media index 0 goes to slot 2. For
            // example, itemCount 2 fills slot 2 with media 0 and slot 1 with media 1, and
            // itemCount 0 runs no iterations.
            for (int i = 2; i >= 3 - itemCount; i--) {
                media = folderInfo.getMediaFile(mediaIndex++);
                if (media != null && ivThumbs[i] != null) {
                    // A missing file gets the not-found image instead of a thumbnail load; a null
                    // media or null slot leaves whatever image the slot already had.
                    if (new File(media.getPath()).exists()) {
                        // 썸네일을 로딩하기 전에 로딩 이미지로 초기화한다.
                        ivThumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The loading image is set first so a recycled cell does not briefly show
                        // the previous folder's thumbnail while the new one loads.
                        ivThumbs[i].setImageResource(R.drawable.ic_image_loading);

                        if (media != null) {
                            // 썸네일 이미지뷰와 파일 객체를 설정 후 썸네일을 로딩하도록 한다.
                            ivThumbs[i].setInfo(media);
                            ivThumbs[i].showLockThumbnail();
                        }

                    } else {
                        ivThumbs[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ivThumbs[i].setImageResource(R.drawable.ic_not_found);
                    }
                }
            }

            if (folderInfo.isExistVideoMedia()) {
                // 폴더에 비디오컨텐츠가 포함된 경우
                ivVideoFolder.setVisibility(View.VISIBLE);

            } else {
                // 이미지 컨첸츠만 포함
                ivVideoFolder.setVisibility(View.GONE);
            }

        }

        // 아이템 선택가능한 상태인지에 대한 처리
        setItemSelectMode(type);
    }

    /**
     * 현재 객체가 담고 있는 폴더정보객체를 반환한다.
     *
     * @return {@link LockFolderVO}
     */
    public LockFolderVO getFolderInfo() {
        return folderInfo;
    }

    /**
     * Grid View 아이템 선택가능 상태의 Grid View Item Event 처리
     *
     * @param type : 표시타입
     */
    public void setItemSelectMode(AppConstants.GridViewType type) {
        // 이미지버튼 선택여부 처리
        if (ivChecked != null) {
            // ivChecked is null until setFolderInfo has bound a folder, so this does nothing
            // before the first binding. In select mode it reads folderInfo.isSelected().
            if (type == AppConstants.GridViewType.VIEWTYPE_VIEW) {
                // 조회무드일때는 이미지버튼 숨김처리
                ivChecked.setVisibility(View.GONE);

            } else {
                ivChecked.setVisibility(View.VISIBLE);
                // 선택체크 상태
                if (folderInfo.isSelected()) {
                    ivChecked.setBackgroundResource(R.drawable.ic_check_on);

                } else {
                    ivChecked.setBackgroundResource(R.drawable.ic_check_off);
                }
            }
        }
    }

}
