/*
 * Shows one locked image in a zoomable PhotoView, with one fragment per media index in the host
 * activity's adapter. onCreate restores the index from saved state and takes the adapter from a
 * LockImageViewerAct host, and onCreateView looks up the views. onResume fetches the LockFileVO,
 * checks that the locked file exists, and reads its header to decide whether it is a GIF;
 * showMediaInfo then hands the path to LockGifLoadingAsyncTask or SafeGalleryImageLoader. Both
 * loaders report back through this fragment's listener methods, which switch between the
 * placeholder ivProc and the photoView. With no adapter or no index, onResume only requests the
 * banner ad.
 */
package peltaren.android.gallerylocklite.view.fragment.viewer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.task.LockGifLoadingAsyncTask;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;

/**
 * GalleryLock 이미지 뷰어 Fragment<br />
 */
public final class LockImageViewerFragment extends Fragment
		implements ImageLoadingListener, LockGifLoadingAsyncTask.OnLoadLockGifImageListener {
	/** 암호화 Img Frame View */
	private PhotoView photoView = null;
	private PhotoViewAttacher attacherPhotoView = null;
	/** Img 로딩 상태에 따른 Img View */
	private ImageView ivProc = null;
	/**
	 * Key under which onSaveInstanceState stores mediaIndex and onCreate reads it back, so a
	 * fragment the system recreates through the no-argument constructor still knows its item.
	 */
	private final String BUNDLE_FRAGMENT_KEY_MEDIA_INDEX = "bundle.fragment.key.media.index";
	/**
	 * Any negative value means no item, and onResume then takes the ad-only path.
	 */
	private int mediaIndex = -1;
	/**
	 * Built as "LockPhotoViewFragment-" plus the index, for example index 3 gives
	 * "LockPhotoViewFragment-3"; it stays null when no index was ever set.
	 */
	private String fragmentTitle = null;
	/** Fragment Adapter */
	private LockImageViewFragmentAdapter baseAdapter = null;
	/** The image db vo */
	private LockFileVO mediaVo = null;
	/**
	 * Null when the VO has no path or the file is absent; showMediaInfo then shows the not-found
	 * image.
	 */
	private File lockFile = null;
	// Inflate한 BaseView
	private View baseView = null;
	/** gif async task */
	private LockGifLoadingAsyncTask gifAsyncTask = null;
	/** 현재 lock 파일이 gif인지 여부 */
	private boolean isGif = false;

	/** 광고 배너 View */
	private AdsMediumBannerView vwAdsMediumBanner = null;
	/**
	 * Makes the banner request happen at most once per instance, although onResume runs on every
	 * resume.
	 */
	private boolean isLoadAd = false;

	/**
	 * LockImageViewerFragment 생성자<br />
	 */
	public LockImageViewerFragment() {

	}

	/**
	 * create new instance
	 * 
	 * @return LockImageViewerFragment
	 */
	public static final LockImageViewerFragment newInstance(int mediaIndex) {
		LockImageViewerFragment fragment = new LockImageViewerFragment();
		fragment.setInitArgument(mediaIndex);
		return fragment;
	}

	/**
	 * create new instance
	 * 
	 * @return LockImageViewerFragment
	 */
	public static final LockImageViewerFragment newInstance() {
		// mediaIndex stays -1 here, so onResume only loads the banner unless saved state supplies
		// an index.
		LockImageViewerFragment fragment = new LockImageViewerFragment();
		return fragment;
	}

	private void setInitArgument(int mediaIndex) {
		this.mediaIndex = mediaIndex;
		this.fragmentTitle = "LockPhotoViewFragment-" + mediaIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved index replaces whatever setInitArgument set, and the title is rebuilt to match
		// it.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX)) {
			mediaIndex = savedInstanceState.getInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX);
			this.fragmentTitle = "LockPhotoViewFragment-" + mediaIndex;
		}

		FragmentActivity act = getActivity();
		// The adapter is only reachable through a LockImageViewerAct host; under any other
		// activity baseAdapter stays null and onResume takes the ad-only path.
		if (act instanceof LockImageViewerAct) {
			baseAdapter = ((LockImageViewerAct)act).getAdapter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.frag_lock_image_view, null);

		// layout 설정
		photoView = (PhotoView)baseView.findViewById(R.id.photoView);
		// Assumes PhotoView's implementation is a PhotoViewAttacher; taps reach the activity only
		// if it implements OnPhotoTapListener.
		attacherPhotoView = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();
		if (getActivity() instanceof PhotoViewAttacher.OnPhotoTapListener) {
			attacherPhotoView.setOnPhotoTapListener((PhotoViewAttacher.OnPhotoTapListener)getActivity());
		}
		// max scale 설정
		photoView.setMaximumScale(AppDataManager.getManager().getMaxZoomImageViewer());

		ivProc = (ImageView)baseView.findViewById(R.id.ivProc);
		
		vwAdsMediumBanner = (AdsMediumBannerView)baseView.findViewById(R.id.vwAdsMediumBanner);

		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ad-only path, used when this fragment has no media item to show.
		if (baseAdapter == null || mediaIndex < 0) {
			if (!isLoadAd) {
				isLoadAd = true;
				vwAdsMediumBanner.requestMediumBannerAd();
			}
			return;
		}

		// Image 표시
		mediaVo = baseAdapter.getMediaFile(mediaIndex);

		if (mediaVo != null && StringUtil.isNotEmpty(mediaVo.getPath())) {
			lockFile = new File(mediaVo.getPath());

			// 암호화 파일이 생성되어 있지 않으면 null 설정
			if (!lockFile.exists()) {
				lockFile = null;
			}
			else {
				// gif 파일인지 미리 확인한다.
				String[] arrHeaderInfo = LockMediaFileHandler.readLockMediaHeader(lockFile.getAbsolutePath());
				if (arrHeaderInfo == null || arrHeaderInfo.length <= 0 || !StringUtil.isNotEmpty(arrHeaderInfo[0])) {
					isGif = false;
				}
				else {
					String ext = FileUtil.getExtension(new File(arrHeaderInfo[0]).getName());
					if (StringUtil.isNotEmpty(ext) && ext.equalsIgnoreCase("gif")) {
						isGif = true;
					}
					else {
						isGif = false;
					}
				}
			}
		}
		else {
			lockFile = null;
		}
		
		showMediaInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Clear PhotoView
		if (baseView != null && photoView != null) {
			// Drops the bitmap reference held by the PhotoView when the view hierarchy goes away.
			photoView.setImageBitmap(null);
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX, mediaIndex);
	}

	/**
	 * get fragment title
	 * 
	 * @return the fragmentTitle
	 */
	public String getFragmentTitle() {
		return fragmentTitle;
	}
	
	/**
	 * Replaces the VO only when the index changes. It does not recompute lockFile or isGif and
	 * does not reload; onResume and showMediaInfo do that.
	 */
	public void setMediaInfo(int mediaIndex, LockFileVO mediaVo) {
		if (this.mediaIndex != mediaIndex) {
			this.mediaIndex = mediaIndex;
			this.mediaVo = mediaVo;
		}
	}
	
	/**
	 * show media info
	 */
	public void showMediaInfo() {
		if (this.mediaVo == null) {
			showNotFoundImage();
			return;
		}
		
		// Loading needs a created view, an image or web-image type, and an existing locked file;
		// every other case shows not-found.
		if (photoView != null 
				&& (mediaVo.getType() == AppConstants.IMAGE_TYPE || mediaVo.getType() == AppConstants.WEB_IMAGE_TYPE)
				&& lockFile != null) {
			if (isGif) {
				// While an earlier GIF task is still running it is detached and cancelled, and a
				// new one starts.
				if (gifAsyncTask != null && gifAsyncTask.getStatus() != ParallelAsyncTask.Status.FINISHED) {
					gifAsyncTask.setOnLoadLockGifImageListener(null);
					gifAsyncTask.cancel(true);
				}
				
				try {
					gifAsyncTask = new LockGifLoadingAsyncTask(lockFile.getAbsolutePath(), this);
					gifAsyncTask.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
				}
				catch (Exception e) {
					// If starting the task throws, its listener is detached so no late callback
					// arrives, and the error image is shown.
					gifAsyncTask.setOnLoadLockGifImageListener(null);
					gifAsyncTask = null;
					showLoadErrorImage();
				}
			}
			else {
				// Flip flags are stored as ints where 1 means flipped. The loader reports its
				// progress to this fragment through the ImageLoadingListener methods below.
				SafeGalleryImageLoader.loadLockImageForPath(lockFile.getAbsolutePath(),
						this.mediaVo.getRotation(),
						(this.mediaVo.getFlipVer() == 1 ? true : false),
						(this.mediaVo.getFlipHor() == 1 ? true : false),
						photoView, this, null);
			}
		}
		else {
			showNotFoundImage();
		}
	}
	
	/** img 처리를 위한 프로그래스 바 이미지 및 가림막 표시 */
	private void showProc() {
		// Shared by the loading, not-found and error states: the photo is hidden and only the
		// placeholder image is shown.
		photoView.setVisibility(View.GONE); //show화면 가림
		ivProc.setVisibility(View.VISIBLE);
	}

	/** 이미지 로딩 중 표시 */
	private void showLoadingImage() {
		ivProc.setImageResource(R.drawable.ic_image_loading);
		showProc();
	}

	/** 찾을 수 없음을 표시 */
	private void showNotFoundImage() {
		// not found img 획득
		ivProc.setImageResource(R.drawable.ic_not_found);
		showProc();
	}

	/** 이미지 load 실패 시 표시 이미지 */
	private void showLoadErrorImage() {
		// error img 획득
		ivProc.setImageResource(R.drawable.ic_error_image);
		showProc();
	}

	/** 이미지 표시 */
	private void showImage() {
		// Clears the placeholder's image before hiding it, then reveals the photo.
		ivProc.setImageBitmap(null); //ivProc 이미지 삭제
		ivProc.setVisibility(View.GONE);
		photoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		showLoadingImage();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		showLoadErrorImage();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		showImage();
	}

	/**
	 * A cancelled load leaves the current placeholder in place.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onLoadCompleted(GifDrawable gifDraw) {
		// The decoded GIF drawable is set directly, because GIFs bypass the image loader.
		photoView.setImageDrawable(gifDraw);
		showImage();
	}

	@Override
	public void onLoadFiled() {
		// GIF decoding failure from LockGifLoadingAsyncTask shows the same error image as a failed
		// bitmap load.
		showLoadErrorImage();
	}
	
	/**
	 * get PhotoView
	 * 
	 * @return PhotoView
	 */
	public PhotoView getPhotoView() {
		return this.photoView;
	}
}
