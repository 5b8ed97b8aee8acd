/*
 * Shows one camera-roll item, either an image or a video, as a page of an image viewer. The item
 * index comes from newInstance and is kept across recreation in the saved state. On each resume,
 * the media info is looked up by that index in the adapter owned by CameraImageViewerAct. Images
 * are decoded on a LoadBitmapThread with downsampling and rotation, and the result is passed to
 * SelfHandler, which puts it in the zoomable view. Videos show a cached thumbnail with a play
 * button that opens an external player. onDestroyView interrupts the loader, clears the view and
 * recycles the decoded bitmap.
 */
package peltaren.android.gallerylocklite.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.util.BitmapUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.imageview.ScaleImageView;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.image.CameraRollCachedImageView;
import peltaren.android.gallerylocklite.image.CameraRollCachedScaleImageView;
import peltaren.android.gallerylocklite.image.OnLoadCompleteListener;
import peltaren.android.gallerylocklite.image.cache.SGBitmapCache;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.fragment.adapter.CameraImageViewFragmentAdapter;

public final class CameraImageViewerFragment extends Fragment implements
        OnLoadCompleteListener, View.OnClickListener {
    /** 미디어 인덱스 저장 키 */
    private final String             BUNDLE_FRAGMENT_KEY_MEDIA_INDEX  = "bundle.fragment.key.media.index";
    /** 프레그먼트 타이틀 */
    private String                   fragmentTitle                    = null;
    /** 미디어 인덱스 */
    private int                      mediaIndex                       = -1;
    /** 카메라 롤 미디어 어댑터 */
    private CameraImageViewFragmentAdapter      baseAdapter                      = null;
    /** 카메라 롤 미디어 */
    private CameraMediaInfo          mediaInfo                        = null;
    /** 베이스 뷰 */
    private View                     baseView                         = null;
    /** 이미지 뷰 */
    private CameraRollCachedScaleImageView  ivImage                          = null;
    /** 로드된 빗맵 */
    private Bitmap                   loadedBitmap                     = null;
    /** 원본 이미지 로드 스레드 */
    private LoadBitmapThread         loadBitmapThread                 = null;
    /** 동영상 레이아웃 */
    private FrameLayout              lyVideo                          = null;
    /** 동영상 썸네일 보기 */
    private CameraRollCachedImageView       ivVideo                          = null;
    /** 플레이 버튼 */
    private ImageView                ivPlay                           = null;

    /** 스레드 핸들러 */
    private SelfHandler              selfHandler                      = new SelfHandler(
                                                                              this);

    /**
     * 생성자
     */
    public CameraImageViewerFragment() {
    }

    /**
     * 프레그먼트 초기 파라매터 세팅
     * 
     * @param mediaIndex
     */
    private void setInitArgument(int mediaIndex) {
        // The title is derived from the index; for example, index 3 gives "PhotoViewFragment-3".
        this.mediaIndex = mediaIndex;
        this.fragmentTitle = "PhotoViewFragment-" + mediaIndex;
    }

    /**
     * 인스턴스 반환
     * 
     * 해당 이미지 프레그먼트에 인자값을 세팅해 반환한다.
     * 
     * @param mediaIndex
     * @return
     */
    public final static CameraImageViewerFragment newInstance(int mediaIndex) {
        // The index is set on the field and not in the fragment arguments, so after recreation it
        // comes back only through onSaveInstanceState.
        CameraImageViewerFragment fragment = new CameraImageViewerFragment();
        fragment.setInitArgument(mediaIndex);
        return fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 생성자 인스턴스 값 세팅
        if (savedInstanceState != null
                && savedInstanceState
                        .containsKey(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX)) {
            // Restores the index saved in onSaveInstanceState and rebuilds the matching title.
            mediaIndex = savedInstanceState
                    .getInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX);
            fragmentTitle = "PhotoViewFragment-" + mediaIndex;
        }

        // The adapter is taken only from CameraImageViewerAct. Under any other host, baseAdapter
        // stays null and onResume never loads media.
        Activity ownerAct = getActivity();
        if (ownerAct instanceof CameraImageViewerAct) {
            CameraImageViewerAct imageViewerAct = (CameraImageViewerAct) ownerAct;
            baseAdapter = imageViewerAct.getAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means any layout params on the layout root are not applied.
        baseView = inflater.inflate(R.layout.camera_image_view_fragment, null);

        ivImage = (CameraRollCachedScaleImageView) baseView.findViewById(R.id.ivImage);
        ivImage.setOnLoadCompleteListener(this);
        ivImage.setFitToScreen(PreferencesManager.getManager(getActivity())
                .isFitSmallImageViewer());

        lyVideo = (FrameLayout) baseView.findViewById(R.id.lyVideo);
        ivVideo = (CameraRollCachedImageView) baseView.findViewById(R.id.ivVideo);
        ivPlay = (ImageView) baseView.findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);

        // The host activity receives zoom and scale state changes only if it implements the
        // listener interface.
        if (getActivity() instanceof ScaleImageView.OnScaleImageViewStateListener) {
            ivImage.setOnScaleImageViewStateListener((ScaleImageView.OnScaleImageViewStateListener) getActivity());
        }

        return baseView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Media info is fetched again on every resume, so each resume of an image page calls
        // showMediaInfo and starts a fresh decode thread.
        if (baseAdapter != null) {
            mediaInfo = baseAdapter
                    .getCameraMediaInfo(mediaIndex);
            showMediaInfo();
        }
    }

    /**
     * 미디어 정보 보여주기
     */
    public void showMediaInfo() {
        if (mediaInfo != null) {
            if (ivImage != null
                    && StringUtil.isNotEmpty(mediaInfo.getData())) {
                // 원본 파일 검사
                File imageFile = new File(mediaInfo.getData());
                // A missing file shows the not-found icon and leaves the previous visibility of
                // the image and video views unchanged.
                if (imageFile.exists()) {
                    if (mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.IMAGE) {
                        // 이미지 타입
                        lyVideo.setVisibility(View.GONE);
                        ivImage.setVisibility(View.VISIBLE);
                        // 기본 이미지로 세팅
                        ivImage.setImageResource(R.drawable.ic_image_loading);

                        // 원본 이미지 로드
                        loadBitmapThread = new LoadBitmapThread();
                        // The thread reference is kept so onDestroyView can interrupt a load that
                        // is still running.
                        loadBitmapThread.start();
                    } else if (mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
                        // 비디오 타입
                        ivImage.setVisibility(View.GONE);
                        lyVideo.setVisibility(View.VISIBLE);
                        // The video thumbnail is looked up by media id and orientation through the
                        // shared bitmap cache, so no full file decode happens here.
                        ivVideo.setThumbnail(mediaInfo.getId(),
                                mediaInfo.getOrientation(),
                                SGBitmapCache.getCache(),
                                mediaInfo.getMediaType());
                    }
                } else {
                    // 원본 파일이 없을 경우
                    ivImage.setImageResource(R.drawable.ic_not_found);
                }
            }
        } else {
            // 미디어 정보가 없을 경우
            ivImage.setImageResource(R.drawable.ic_not_found);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // 로드 스레드 종료
        if (loadBitmapThread != null && loadBitmapThread.isAlive()) {
            // The interrupted thread may still finish and post its bitmap. SelfHandler then sees
            // ivImage as null and recycles the bitmap.
            loadBitmapThread.interrupt();
            loadBitmapThread = null;
        }

        // 이미지 컨택스트에서 연관된 이미지 해지
        if (baseView != null) {
            if (ivImage != null) {
                // The view's bitmap is cleared before the bitmap is recycled below, so the view
                // never draws a recycled bitmap.
                ivImage.setImageBitmap(null);
            }
            ivImage = null;
            baseView = null;
        }

        // loadedBitmap is set only by SelfHandler after a successful load, so this recycles the
        // bitmap that was actually shown.
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 미디어 정보 세팅
     * 
     * @param index
     * @param mediaInfo
     */
    public void setMediaInfo(int index, CameraMediaInfo mediaInfo) {
        // An update for the same index is ignored, so the current mediaInfo is kept even if a
        // different object is passed.
        if (this.mediaIndex != index) {
            this.mediaIndex = index;
            this.mediaInfo = mediaInfo;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved index is read back in onCreate when the fragment is recreated.
        super.onSaveInstanceState(outState);

        // 데이터 저장이 필요한 변수 저장
        outState.putInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX, mediaIndex);
    }

    /**
     * 프레그먼트 타이틀
     * 
     * @return
     */
    public String getFragmentTitle() {
        return fragmentTitle;
    }

    @Override
    public void onloadComplete() {
        // Called by the image view when its load finishes; it is skipped once onDestroyView has
        // cleared ivImage.
        if (ivImage != null)
            ivImage.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivPlay:

            // Playback starts only for a video whose path is non-empty and whose file still
            // exists.
            if (mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO &&
                    StringUtil.isNotEmpty(mediaInfo.getData())) {
                File videoFile = new File(mediaInfo.getData());
                if (videoFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.setDataAndType(Uri.parse("file://" + mediaInfo.getData()), "video/*");
                    getActivity().startActivity(intent);
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * 
     *  빗맵 로드 스레드
     * 
     */
    class LoadBitmapThread extends Thread {
        @Override
        public void run() {
            // Runs on its own thread and decodes into a local bitmap; loadedBitmap is set on the
            // UI thread once the bitmap is shown.
            File photoFile = new File(mediaInfo.getData());
            if (photoFile.exists()) {
                SGBitmapCache bitmapCashe = SGBitmapCache.getCache();
                Bitmap bitmap = null;
                try {
                    // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of the
                    // decoded bitmap.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inPreferredConfig = Bitmap.Config.RGB_565;
                    o.inDither = false;
                    o.inPurgeable = true;

                    // 비트맵 사이즈 구하기
                    o.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this pass reads only the dimensions into
                    // outWidth and outHeight and allocates no pixels.
                    BitmapFactory.decodeFile(mediaInfo.getData(), o);

                    // 사진 파일 비율대로 사이즈 변환
                    int originalWidth = o.outWidth;
                    int originalHeight = o.outHeight;
                    int reqWidth = bitmapCashe.getTargetImageWidth();
                    int reqHeight = bitmapCashe.getTargetImageHeigth();
                    // Downsampling uses the larger of the two rounded ratios so that both sides
                    // fit the cache's target size. For example, a 4000x3000 photo with a 1000x1000
                    // target gives ratios round(3.0)=3 and round(4.0)=4, so inSampleSize is 4.
                    if (originalHeight > reqHeight || originalWidth > reqWidth) {
                        final int heightRatio = Math.round((float) originalHeight /
                                (float) reqHeight);
                        final int widthRatio = Math.round((float) originalWidth /
                                (float) reqWidth);
                        o.inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
                    }
                    // 고해상도 SCALE 조절
                    if (o.inSampleSize < 2 && (originalWidth * originalHeight) > 900 * 1024) {
                        o.inSampleSize = 2;
                    }

                    // The second pass decodes the pixels with the computed sample size.
                    o.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(mediaInfo.getData(), o);

                } catch (Exception e) {
                    // Errors such as OutOfMemoryError are caught as well as exceptions. bitmap
                    // then stays null and the load-fail message is sent.
                    Log.e("safegallery", "camera photo load error", e);
                } catch (Error e) {
                    Log.e("safegallery", "camera photo load error", e);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    // 회전 이미지 처리
                    if (mediaInfo.getOrientation() != 0) {
                        // The bitmap is replaced by a copy rotated by the stored orientation, so
                        // the viewer shows it upright.
                        bitmap = BitmapUtil.rotateBitmap(bitmap,
                                mediaInfo.getOrientation());
                    }
                    // 원본 이미지 로드 성공
                    Message msg = Message.obtain(selfHandler,
                            R.id.handle_msg_original_image_load_complete,
                            bitmap);
                    // The bitmap travels to the handler in msg.obj, and loadedBitmap is set only
                    // there.
                    msg.sendToTarget();
                } else {
                    // 원본 이미지 로드 실패
                    selfHandler
                            .sendEmptyMessage(R.id.handle_msg_original_image_load_fail);
                }
            } else {
                // 원본 이미지 없을 경우
                selfHandler
                        .sendEmptyMessage(R.id.handle_msg_original_image_not_exist);
            }
        }
    }

    /**
     * 
     *  핸들러
     * 
     */
    static class SelfHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued. A
         * message whose owner is gone is ignored.
         */
        WeakReference<CameraImageViewerFragment> refer;

        /**
         * The implicit Handler constructor binds to the looper of the thread that creates the
         * fragment, and handleMessage runs on that thread.
         */
        SelfHandler(CameraImageViewerFragment refer) {
            this.refer = new WeakReference<CameraImageViewerFragment>(refer);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraImageViewerFragment owner = refer.get();
            try {
                if (owner != null) {
                    switch (msg.what) {
                    case R.id.handle_msg_original_image_load_complete:
                        Bitmap bitmap = (Bitmap) msg.obj;

                        // 이미지 확대 정보 전달
                        if (owner.ivImage != null) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Recording the bitmap lets onDestroyView recycle it later. The
                                // maximum zoom for the viewer comes from AppDataManager.
                                owner.loadedBitmap = bitmap;
                                owner.ivImage.setImageBitmap(
                                        (Bitmap) msg.obj, true, null,
                                        AppDataManager.getManager().getMaxZoomImageViewer());
                            }
                        } else {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }

                        break;
                    case R.id.handle_msg_original_image_load_fail:
                        // On a failed decode the placeholder is replaced by the error icon, if the
                        // view still exists.
                        if (owner.ivImage != null)
                            owner.ivImage.setImageResource(R.drawable.ic_error_image);

                        break;
                    case R.id.handle_msg_original_image_not_exist:
                        // A file that vanished between showMediaInfo and the thread run shows the
                        // not-found icon.
                        if (owner.ivImage != null)
                            owner.ivImage.setImageResource(R.drawable.ic_not_found);

                        break;
                    }
                }
            } catch (Error e) {

            }
        }
    }
}
