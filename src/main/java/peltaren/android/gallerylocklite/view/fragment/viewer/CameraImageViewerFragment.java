/*
 * Shows one pager page: either a captured media item from the parent adapter's list or, when no
 * valid index or adapter is present, a medium banner ad. newInstance records the index and title.
 * onCreate restores the index from saved state and takes the adapter from the hosting
 * CameraImageViewerAct, and onCreateView binds the views. Each onResume looks the item up again,
 * checks that its file exists and whether it is a GIF, then showMediaInfo starts the matching
 * load. The loader or GIF task callbacks then switch between the placeholder image and the
 * PhotoView.
 */
package peltaren.android.gallerylocklite.view.fragment.viewer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StringUtil;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.cache.SafeGalleryImageLoader;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.task.GifLoadingAsyncTask;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

/**
 * @brief 사용자가 보안카메라를 이용하여 촬영한 미디어(사진/동영상)를 확대/축소 보여주는 뷰
 *
 */
public final class CameraImageViewerFragment extends Fragment 
	implements View.OnClickListener, ImageLoadingListener, GifLoadingAsyncTask.OnLoadGifImageListener {
	/**
	 * onSaveInstanceState stores mediaIndex under this key so onCreate can restore the page after
	 * the fragment is recreated.
	 */
	private final String BUNDLE_FRAGMENT_KEY_MEDIA_INDEX = "bundle.fragment.key.media.index";
	private View baseView = null;
	/**
	 * Index into the adapter's data list. It stays -1 for a page built by newInstance() without
	 * arguments, and onResume treats that as an ad page.
	 */
	private int mediaIndex = -1;
	private String fragmentTitle = null;
	/**
	 * Set in onResume from the file extension and read by showMediaInfo to choose the GIF task
	 * over the image loader.
	 */
	private boolean isGif = false;
	/**
	 * Keeps a page that resumes again from requesting a second banner.
	 */
	private boolean isLoadAd = false;
	private PhotoView photoView = null;
	/**
	 * The file behind mediaInfo, or null when the item has no path or the file is gone. Null makes
	 * showMediaInfo show the not-found image.
	 */
	private File imageFile = null;
	private PhotoViewAttacher attacherPhotoView = null;
	// GIF 이미지 Loading Task
	private GifLoadingAsyncTask gifAsyncTask = null;
	
	///////////////////////////////// 공통 /////////////////////////////
	/** 부모 어댑터 */
	private CameraImageViewFragmentAdapter baseAdapter = null;
	// 미디어 파일 정보
	private CameraMediaInfo mediaInfo = null;
	
	///////////////////////////////// Image 관련 /////////////////////////////
	/** 이미지 상세정보 표시 Layout */
	private RelativeLayout lyImage = null;
	// PhotoView 이미지를 로딩 하기전에 프로그레스와 에러 표현하기 위한 이미지
	private ImageView ivProc = null;
	
	///////////////////////////////// Video 관련 /////////////////////////////
	/** 비디오 상세정보 표시 Layout */
	private RelativeLayout lyVideo = null;
	// 동영상 미리보기
	private CameraRollCachedImageView ivVideo = null;
	// 동영상 재생 버튼
	private ImageView ivPlay = null;
	// Medium Banner Ad
	private AdsMediumBannerView vwAdsMediumBanner = null;
	
	// Fragment 생성시 외부에서 호출 가능하도록 새로운 Instance를 생성하는 함수
	public final static CameraImageViewerFragment newInstance(int mediaIndex) {	
		// Arguments are kept in fields rather than a Bundle. Only mediaIndex survives recreation,
		// through onSaveInstanceState, and the title is rebuilt from it.
		CameraImageViewerFragment imageViewFragment = new CameraImageViewerFragment();
		imageViewFragment.setInitArgument(mediaIndex);

		return imageViewFragment;
	}
	
	/**
	 * Without an index, mediaIndex stays -1, so the page shows an ad.
	 */
	public final static CameraImageViewerFragment newInstance() {	
		CameraImageViewerFragment imageViewFragment = new CameraImageViewerFragment();
		return imageViewFragment;
	}
	
	/**
	 * 초기 인자 설정
	 * @param mediaIndex
	 */
	private void setInitArgument(int mediaIndex) {
		this.mediaIndex = mediaIndex;
		this.fragmentTitle = "PhotoViewFragment-" + mediaIndex;
	}
	
	// 호출 -> onCreate -> onCreateView -> onActivityCreated -> onStart -> onResume
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 기존에 생성된 인스턴스를 복구한다.
		if(savedInstanceState != null) {
			// The title is rebuilt the same way setInitArgument builds it, so index 3 gives
			// PhotoViewFragment-3.
			if(savedInstanceState.containsKey(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX)) {
				this.mediaIndex = savedInstanceState.getInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX); 
				this.fragmentTitle = "PhotoViewFragment-" + mediaIndex;
			}
		}
		
		// The adapter is the only source of media info at resume time. Under any other host
		// activity, baseAdapter stays null and the page behaves as an ad page.
		FragmentActivity act = getActivity();
		if(act instanceof CameraImageViewerAct) {
			this.baseAdapter = ((CameraImageViewerAct)act).getAdapter();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout attributes of the inflated root are not applied.
		baseView = inflater.inflate(R.layout.frag_camera_image_view, null);
		
		photoView = (PhotoView)baseView.findViewById(R.id.photoView);
		// Taps are delivered through the attacher behind the PhotoView, and the activity receives
		// them only if it implements OnPhotoTapListener.
		attacherPhotoView = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();

		// Set OnPhotoTap Listener
		if(getActivity() instanceof PhotoViewAttacher.OnPhotoTapListener) {
			attacherPhotoView.setOnPhotoTapListener((PhotoViewAttacher.OnPhotoTapListener)getActivity());
		}
		
		// The zoom limit is read from the app settings each time the view is created.
		photoView.setMaximumScale(AppDataManager.getManager().getMaxZoomImageViewer());
		
		lyImage = (RelativeLayout)baseView.findViewById(R.id.lyImage);
		ivProc = (ImageView)baseView.findViewById(R.id.ivProc);
		
		lyVideo = (RelativeLayout)baseView.findViewById(R.id.lyVideo);
		ivVideo = (CameraRollCachedImageView)baseView.findViewById(R.id.ivVideo);
		ivPlay = (ImageView)baseView.findViewById(R.id.ivPlay);
		ivPlay.setOnClickListener(this);
		
		vwAdsMediumBanner = (AdsMediumBannerView)baseView.findViewById(R.id.vwAdsMediumBanner);
		
		return baseView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Media File Info
		if(baseAdapter != null && mediaIndex >= 0) {
			// The item is fetched again on every resume, replacing anything setMediaInfo stored.
			mediaInfo = baseAdapter.getCameraMediaInfo(mediaIndex);

			if(mediaInfo != null && StringUtil.isNotEmpty(mediaInfo.getData())) {
				// Physical File
				imageFile = new File(mediaInfo.getData());
				if(imageFile.exists() == true) {
					// GIF detection goes by extension alone and ignores case, so photo.GIF counts.
					// A file without an extension goes to the regular image loader.
					String extension = FileUtil.getExtension(imageFile.getName());
					// GIF 이미지 처리를 위함..
					if(StringUtil.isNotEmpty(extension) && extension.equalsIgnoreCase("gif")) {
						isGif = true;
					} else {
						isGif = false;
					}
				} else {
					// 실제 미디어 파일이 없는 경우
					imageFile = null;
				}
			} else {
				// 실제미디어 파일이 없는 경우
				imageFile = null;
			}
			
			// Media 정보 표시
			showMediaInfo();
		} else {
			// Reached for ad pages and whenever no adapter was found. The banner is requested at
			// most once per fragment instance.
			if(!isLoadAd) {
				isLoadAd = true;
				// Show Ads
				vwAdsMediumBanner.requestMediumBannerAd();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		if(baseView != null && photoView != null) {
			// Remove Bitmap to free memory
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
	
	/**
	 * Fragment 활용 데이타 설정
	 * @param mediaIndex
	 * @param mediaInfo
	 */
	public void setMediaInfo(int mediaIndex, CameraMediaInfo mediaInfo) {
		// Stores nothing when the index matches the one already set. After
		// CameraImageViewFragmentAdapter calls newInstance(dataIndex) and then this with the same
		// index, mediaInfo stays null until onResume fetches it.
		if(this.mediaIndex != mediaIndex) {
			this.mediaIndex = mediaIndex;
			this.mediaInfo = mediaInfo;
		}
	}
	
	/**
	 * Show Media Info
	 */
	public void showMediaInfo() {
		
		// Needs onCreateView to have run first. A missing view or file ends in the not-found image
		// before any load starts, and a media type other than IMAGE or VIDEO leaves the views as
		// they are.
		if(mediaInfo != null) {
			if(photoView == null || imageFile == null) {
				showNotFoundImage();
				return;
			}

			// 미디어 타입에 따른 뷰 조정
			if(mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.IMAGE) {
				// 이미지인 경우
				if(isGif) {
					// GIF 이미지 로딩 (진행 중인 작업이 있으면 취소하고 새로 시작한다)
					if(gifAsyncTask != null && gifAsyncTask.getStatus() != ParallelAsyncTask.Status.FINISHED) {
						// The listener is detached first so a late result from the cancelled task
						// never reaches this fragment. A new load then starts.
						gifAsyncTask.setOnLoadGifImageListener(null);
						gifAsyncTask.cancel(true);
					}
					// Creating or starting the task can throw, and the catch then shows the error
					// image.
					try {
						gifAsyncTask = new GifLoadingAsyncTask(imageFile.getAbsolutePath(), this);
						// Runs on the thread pool executor, and the result comes back through
						// onLoadCompleted or onLoadFiled.
						gifAsyncTask.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
						gifAsyncTask.setOnLoadGifImageListener(null);
						gifAsyncTask = null;
						// 실패 처리
						showLoadErrorImage();
					}
				} else {
					// The stored orientation is passed to the loader. This fragment is the
					// listener, so progress arrives in onLoadingStarted, onLoadingFailed and
					// onLoadingComplete.
					SafeGalleryImageLoader.loadImageForPath(imageFile.getAbsolutePath(), 
						mediaInfo.getOrientation(), photoView, this, null);
				}
			} else if(mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO) {
				// 동영상 인 경우
				showVideoThumb();
			}
		} else {
			showNotFoundImage();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An ad page saves -1, so it is still an ad page after restoration.
		super.onSaveInstanceState(outState);
		
		// 기본 이미지 파일 인덱스 저장
		outState.putInt(BUNDLE_FRAGMENT_KEY_MEDIA_INDEX, mediaIndex);
	}
	
	/**
	 * return fragment title
	 * @return String
	 */
	public String getFragmentTitle() {
		// Null on a new ad page, because only setInitArgument and state restoration set the title.
		return fragmentTitle;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ivPlay :
				// Playback starts only for a video item whose file still exists.
				if(mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO 
						&& StringUtil.isNotEmpty(mediaInfo.getData())
						&& new File(mediaInfo.getData()).exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the external player out of the back
					// stack and the recents list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

					// From Android N on, passing a file URI to another app throws
					// FileUriExposedException. A FileProvider content URI with a read grant is
					// used instead, and its authority, the package name plus .fileprovider, must
					// match the provider the app declares.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(mediaInfo.getData())), "video/*");
					} else {
						intent.setDataAndType(Uri.parse("file://" + mediaInfo.getData()), "video/*");
					}
					getActivity().startActivity(intent);
				}
				
				break;
			default:
				break;
		}
	}

	//////////////////////////// Show for Layout ///////////////////////////////
	/**
	 * 이미지 타입인 경우 관련 레이아웃으로 화면 조정
	 */
	private void showLayoutForImage() {
		// The image and video containers are shown one at a time, and each show method sets both
		// of them.
		lyVideo.setVisibility(View.GONE);
		lyImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 동영상 타입인 경우 관련 레이아웃으로 화면 조정
	 */
	private void showLayoutForVideo() {
		lyImage.setVisibility(View.GONE);
		lyVideo.setVisibility(View.VISIBLE);
	}
	
	//////////////////////////// Image ///////////////////////////////
	/**
	 * 이미지 처리와 관련 있는 뷰 조정 처리
	 */
	private void showProc() {
		// ivProc and photoView take turns: every placeholder state hides the PhotoView, and
		// showImage reverses this.
		photoView.setVisibility(View.GONE);
		ivProc.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loading 중 이미지 띄우기
	 */
	private void showLoadingImage() {
		ivProc.setImageResource(R.drawable.ic_image_loading);
		showProc();
		showLayoutForImage();
	}
	
	/**
	 * 이미지 파일 없음 처리
	 */
	private void showNotFoundImage() {
		ivProc.setImageResource(R.drawable.ic_not_found);
		showProc();
		showLayoutForImage();
	}
		
	/**
	 * 에러 발생 이미지 표시
	 */
	private void showLoadErrorImage() {
		ivProc.setImageResource(R.drawable.ic_error_image);
		showProc();
		showLayoutForImage();
	}
	
	/**
	 * 이미지 표시
	 */
	private void showImage() {
		// Clearing the placeholder drops its image before the view is hidden.
		ivProc.setImageBitmap(null);
		ivProc.setVisibility(View.GONE);
		photoView.setVisibility(View.VISIBLE);
		showLayoutForImage();
	}
	
	//////////////////////////// Video ///////////////////////////////
	/**
	 * 동영상 미리보기 표시
	 */
	private void showVideoThumb() {
		// The cached view must receive the item before it is asked to draw the thumbnail.
		ivVideo.setInfo(mediaInfo);
		ivVideo.showThumbnail();
		showLayoutForVideo();
	}
	
	////////////////////////////Getter&Setter Methods ///////////////////////////////
	/**
	 * @return the photoView
	 */
	public PhotoView getPhotoView() {
		return photoView;
	}
	
	//////////////////////////// Implements ///////////////////////////////
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Loader callbacks for non-GIF images, each mapping a load state to the matching
		// placeholder or to the image.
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
	 * A cancelled load leaves the current placeholder in place, normally the loading image.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
	
	@Override
	public void onLoadCompleted(GifDrawable gifDrawable) {		
		// On the GIF path this fragment sets the drawable itself before swapping views. On the
		// loader path, onLoadingComplete only switches visibility.
		photoView.setImageDrawable(gifDrawable);
		showImage();
	}

	@Override
	public void onLoadFiled() {
		// A GIF task failure shows the same error image as a loader failure.
		showLoadErrorImage();
	}
}
