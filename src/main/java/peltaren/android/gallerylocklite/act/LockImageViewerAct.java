/*
 * Shows the locked media of one folder (images, videos or web images, chosen by which intent extra
 * is present) as swipeable pages, with a guide panel, a slide menu, a thumbnail grid and a rotate
 * panel on top. Every pager position goes through LockMediaIndexUtil, which is built with the
 * ad-free flag and converts between pager positions and positions in mediaList. mediaList is
 * shared by the pager adapter, the guide panel and the thumbnail grid, and requestRefresh hands a
 * reloaded list to all three after an unlock. Rotation edits are previewed as view transforms,
 * then written to the database on confirm. A slideshow is a self-reposting Runnable on the main
 * looper, and leaving the screen broadcasts the last viewed data index.
 */
package peltaren.android.gallerylocklite.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.IntentConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.LockMediaFileHandler;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.process.MediaUnlockProcess;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.fragment.util.LockMediaIndexUtil;
import peltaren.android.gallerylocklite.view.fragment.viewer.LockImageViewFragmentAdapter;
import peltaren.android.gallerylocklite.view.fragment.viewer.LockImageViewerFragment;
import peltaren.android.gallerylocklite.view.grid.LockImageViewThumbGalleryAdapter;
import peltaren.android.gallerylocklite.view.menu.LockImageViewActSlideMenu;
import peltaren.android.gallerylocklite.view.panel.LockImageRotatePanel;
import peltaren.android.gallerylocklite.view.panel.LockImageViewGuidePanel;

/**
 * 잠금 이미지 | 동영상 | 웹 이미지 보기 (좌우로 넘기기)
 */
public class LockImageViewerAct extends BaseFragmentAct implements View.OnClickListener, ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnPhotoTapListener, LockImageRotatePanel.LockRotateListener, OnRefreshRequestListener {

	/** 미디어 타입 1: 이미지, 2: 동영상, 3: 웹 이미지 */
	private int mediaType = AppConstants.IMAGE_TYPE;
	/**
	 * Folder whose list is shown. It is -1 when the extra is missing, and requestRefresh reuses it
	 * to reload the same folder.
	 */
	private int folderNo;
	/**
	 * Same list object that is handed to the pager adapter, the guide panel and the thumbnail
	 * adapter; requestRefresh replaces it and passes the new list to each of them.
	 */
	private List<LockFileVO> mediaList = new ArrayList<LockFileVO>();
	/**
	 * Converts pager positions (list index) to positions in mediaList (data index) and back. The
	 * two can differ, so every pager position is converted before it is used to look up media.
	 */
	private LockMediaIndexUtil lockMediaIndexUtil;
	private LockImageViewFragmentAdapter adapter;
	private ViewPager viewPager;
	private LockImageViewGuidePanel guidePanel;
	private LockImageRotatePanel rotatePanel;
	private LockImageViewActSlideMenu slideMenu;
	private GridView gridThumbs;
	/**
	 * Bound to the main looper so slideshow steps touch the pager on the UI thread.
	 */
	private final Handler slideShowHandler = new Handler(Looper.getMainLooper());
	/**
	 * One slideshow step: it moves one page forward and then reposts itself. The delay preference
	 * is in seconds and is multiplied by 1000L to give milliseconds as a long, so 3 gives 3000 ms.
	 */
	private final Runnable slideShowStep = new Runnable() {
		@Override
		public void run() {
			// On the last page nothing is reposted, so the slideshow ends by itself.
			if (viewPager.getCurrentItem() + 1 < adapter.getCount()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				slideShowHandler.postDelayed(this, PreferencesManager.getManager(LockImageViewerAct.this).getSlideShowDelay() * 1000L);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock_image_viewer);

		Intent intent = getIntent();
		// Extras are checked in order video, then web image, then image, so the video extra wins
		// if more than one is present.
		if (intent.hasExtra("gallery_lock.lock.video.folder.no")) {
			mediaType = AppConstants.VIDEO_TYPE;
			folderNo = intent.getIntExtra("gallery_lock.lock.video.folder.no", -1);
			mediaList = AppDataManager.getManager().getLockVideoList(folderNo);
		} else if (intent.hasExtra("gallery_lock.lock.web.image.folder.no")) {
			mediaType = AppConstants.WEB_IMAGE_TYPE;
			folderNo = intent.getIntExtra("gallery_lock.lock.web.image.folder.no", -1);
			mediaList = AppDataManager.getManager().getLockWebImageList(folderNo);
		} else {
			folderNo = intent.getIntExtra("gallery_lock.lock.image.folder.no", -1);
			mediaList = AppDataManager.getManager().getLockImageList(folderNo);
		}
		// Built once from the ad-free state at creation time.
		lockMediaIndexUtil = new LockMediaIndexUtil(AdsManager.getManager().isAdsFree());
		adapter = new LockImageViewFragmentAdapter(this, getSupportFragmentManager(), mediaList);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);

		guidePanel = (LockImageViewGuidePanel) findViewById(R.id.guidePanel);
		guidePanel.setMediaList(mediaList);
		guidePanel.setOnClickListener(this);

		rotatePanel = (LockImageRotatePanel) findViewById(R.id.rotatePanel);
		rotatePanel.setListener(this);

		slideMenu = (LockImageViewActSlideMenu) findViewById(R.id.slideMenu);
		slideMenu.setOwnerAct(this);
		slideMenu.setOnClickListener(this);
		slideMenu.setMediaType(mediaType);

		gridThumbs = (GridView) findViewById(R.id.gridThumbs);
		gridThumbs.setAdapter(new LockImageViewThumbGalleryAdapter(this, mediaList));
		// Tapped grid positions are treated as data indices and converted to a pager position. The
		// grid is hidden first so the chosen page is visible.
		gridThumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridThumbs.setVisibility(View.GONE);
				viewPager.setCurrentItem(lockMediaIndexUtil.convertDataIndexToListIndex(position));
			}
		});

		// The start index arrives as a data index (default 0). onPageSelected is also called
		// directly so the guide panel shows the start item even when the pager reports no page
		// change, as for position 0.
		int listIndex = lockMediaIndexUtil.convertDataIndexToListIndex(intent.getIntExtra(IntentConstants.BUNDLE_MEDIA_INDEX, 0));
		viewPager.setCurrentItem(listIndex);
		onPageSelected(listIndex);

		initializeAd();
		// Paired with unregisterScreenOffReceiver in onDestroy.
		registerScreenOffReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeInterstitialAd();
	}

	@Override
	protected void onPause() {
		pauseInterstitialAd();
		// Stops a pending slideshow step so pages do not advance while paused. Nothing restarts it
		// on resume.
		slideShowHandler.removeCallbacks(slideShowStep);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterScreenOffReceiver();
		try {
			// Removes the copies that shareMedia wrote. A failure is ignored because there is then
			// nothing to remove.
			new LockMediaFileHandler().deleteShareLockImages();
		} catch (Exception e) {
			// no storage: nothing was shared
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes the topmost overlay first, in the order menu, thumbnail grid, rotate panel.
		// Cancelling the rotate panel also restores the previewed transform. Only when no overlay
		// is open does back leave the screen.
		if (slideMenu.getVisibility() == View.VISIBLE) {
			closeMenu();
		} else if (gridThumbs.getVisibility() == View.VISIBLE) {
			gridThumbs.setVisibility(View.GONE);
		} else if (rotatePanel.getVisibility() == View.VISIBLE) {
			onCancel();
		} else {
			onRealBackPressed();
		}
	}

	/** 나갈 때 목록 화면이 마지막으로 본 그림 위치로 가도록 알린다. */
	@Override
	public void onRealBackPressed() {
		Intent intent = new Intent(IntentConstants.ACTION_CHANGE_LOCK_GRID_POSITION);
		// Sends a data index, not a pager position, so the list screen can use it directly.
		intent.putExtra(IntentConstants.BUNDLE_MEDIA_INDEX, getCurrentDataIndex());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// When an interstitial is shown, finish is not called here.
		if (!showInterstitialAd()) {
			finish();
		}
	}

	public LockMediaIndexUtil getLockMediaIndexUtil() {
		return lockMediaIndexUtil;
	}

	public LockImageViewFragmentAdapter getAdapter() {
		return adapter;
	}

	public void closeMenu() {
		slideMenu.setVisibility(View.GONE);
	}

	private int getCurrentDataIndex() {
		return lockMediaIndexUtil.convertListIndexToDataIndex(viewPager.getCurrentItem(), viewPager.getCurrentItem());
	}

	private LockFileVO getCurrentMedia() {
		// A negative result means the current page holds no media file; callers get null and skip
		// their action.
		int dataIndex = lockMediaIndexUtil.convertListIndexToDataIndexForList(viewPager.getCurrentItem());
		return dataIndex < 0 ? null : adapter.getMediaFile(dataIndex);
	}

	private PhotoView getCurrentPhotoView() {
		// The fragment is looked up by the adapter's tag for the current position. It is null if
		// that fragment does not exist, and callers then skip view changes.
		LockImageViewerFragment fragment = (LockImageViewerFragment) getSupportFragmentManager()
				.findFragmentByTag(adapter.getFragmentTag(viewPager.getCurrentItem()));
		return fragment == null ? null : fragment.getPhotoView();
	}

	@Override
	public void onPageSelected(int position) {
		// The guide panel is given the data index, not the pager position.
		guidePanel.setMediaIndex(getCurrentDataIndex());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 그림을 누르면 안내 패널을 보이거나 숨긴다. 슬라이드 쇼는 멈춘다. */
	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Any tap cancels a pending slideshow step; removing one when none is queued does nothing.
		slideShowHandler.removeCallbacks(slideShowStep);
		guidePanel.setVisibility(guidePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The menu is closed on every click, so the menu button itself reopens it after this line.
		closeMenu();
		LockFileVO media = getCurrentMedia();
		PhotoView photoView = getCurrentPhotoView();
		switch (v.getId()) {
			case R.id.menu:
				slideMenu.setVisibility(View.VISIBLE);
				break;
			case R.id.zoom_in:
				if (photoView != null) {
					// Zoom in doubles the scale but stops at the maximum, e.g. scale 2 with
					// maximum 3 gives min(4, 3) = 3. Zoom out halves it and stops at the minimum.
					photoView.setScale(Math.min(photoView.getScale() * 2, photoView.getMaximumScale()), true);
				}
				break;
			case R.id.zoom_out:
				if (photoView != null) {
					photoView.setScale(Math.max(photoView.getScale() / 2, photoView.getMinimumScale()), true);
				}
				break;
			case R.id.rotate:
			case R.id.firstImageItem:
				if (media != null) {
					// Seeded with the stored rotation and flips, because the preview and cancel
					// both measure against these stored values.
					rotatePanel.setInitialState(media.getRotation(), media.getFlipHor(), media.getFlipVer());
					rotatePanel.show();
				}
				break;
			case R.id.pre_button:
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
				break;
			case R.id.share_button:
			case R.id.secondImageItem:
				shareMedia(media);
				break;
			case R.id.videoItem:
				playMedia(media);
				break;
			case R.id.viewerItem:
				gridThumbs.setVisibility(View.VISIBLE);
				break;
			case R.id.commonItem:
				guidePanel.setVisibility(View.GONE);
				// The first step runs one full delay after the guide panel is hidden.
				slideShowHandler.postDelayed(slideShowStep, PreferencesManager.getManager(this).getSlideShowDelay() * 1000L);
				break;
			case R.id.lockViewerItem:
				if (media != null) {
					List<LockVO> targets = new ArrayList<LockVO>();
					targets.add(media);
					// This activity is passed as the refresh listener, so requestRefresh runs
					// after the unlock.
					new MediaUnlockProcess(this, lockContentType(), this).showSelectUnlockDialog(targets);
				}
				break;
			case R.id.share_before_button:
			case R.id.extraItem:
				SelectAdFreeDialog.showDialog(this);
				break;
		}
	}

	private AppConstants.LockContentType lockContentType() {
		// Any media type other than video or web image maps to the image content type, matching
		// the default branch in onCreate.
		return mediaType == AppConstants.VIDEO_TYPE ? AppConstants.LockContentType.LOCK_VIDEO
				: mediaType == AppConstants.WEB_IMAGE_TYPE ? AppConstants.LockContentType.LOCK_WEB_IMAGE : AppConstants.LockContentType.LOCK_IMAGE;
	}

	/** 잠금 해제 후: 목록을 다시 읽고 비었으면 닫는다. */
	@Override
	public void requestRefresh() {
		// Reloads by the same type rule as onCreate. An empty result means the folder has nothing
		// left to show, so the screen closes.
		mediaList = mediaType == AppConstants.VIDEO_TYPE ? AppDataManager.getManager().getLockVideoList(folderNo)
				: mediaType == AppConstants.WEB_IMAGE_TYPE ? AppDataManager.getManager().getLockWebImageList(folderNo)
						: AppDataManager.getManager().getLockImageList(folderNo);
		if (mediaList.isEmpty()) {
			finish();
			return;
		}
		adapter.setMediaList(mediaList);
		adapter.refresh();
		guidePanel.setMediaList(mediaList);
		guidePanel.updateTitle();
		// A new thumbnail adapter is built because the old one still holds the previous list.
		gridThumbs.setAdapter(new LockImageViewThumbGalleryAdapter(this, mediaList));
	}

	/** 원본으로 복사한 공유용 파일을 공유한다. */
	private void shareMedia(LockFileVO media) {
		if (media == null) {
			return;
		}
		try {
			// The copy stays on disk until onDestroy deletes it. A failure in any step, including
			// starting the chooser, shows the error toast.
			File shareFile = new LockMediaFileHandler().saveShareLockImage(media);
			Uri uri = FileProvider.getUriForFile(this, AppConstants.FILE_PROVIDER_AUTHORITIES, shareFile);
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The image MIME type is used for every media type.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			showToast(ToastType.TOAST_FATAL, R.string.str_toast_occurred_error);
		}
	}

	/** 동영상은 외부 플레이어로 (잠금 동영상은 원본 그대로 저장되어 있다) */
	private void playMedia(LockFileVO media) {
		if (media == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is exposed through the FileProvider, and read permission is granted to the app
		// that handles the intent.
		intent.setDataAndType(FileProvider.getUriForFile(this, AppConstants.FILE_PROVIDER_AUTHORITIES, new File(media.getPath())), "video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			// Reached when no installed app accepts the video intent.
			showToast(ToastType.TOAST_WARN, R.string.str_dlg_not_found_movie_play_app);
		}
	}

	/**
	 * 화면의 그림은 저장된 회전 | 뒤집기가 이미 적용되어 있다 (회전 후 뒤집기): 그 차이만 뷰로 보인다.
	 * 수직 뒤집기는 수평 뒤집기 + 180도 회전이다.
	 */
	@Override
	public void onRotationChanged(int rotate, int horizontal, int vertical) {
		PhotoView photoView = getCurrentPhotoView();
		LockFileVO media = getCurrentMedia();
		if (photoView != null && media != null) {
			// Mirror is set when exactly one flip is requested, since the two flips together equal
			// a 180 degree turn. Stored case: rotation 0, vertical flip 1, horizontal 0. Asking
			// for that same state gives turn = 0 - 0 + 180 = 180 and rotation (180 - 180) % 360 =
			// 0. scaleX is 1 because the requested and stored mirror states match. The result is
			// no view transform, which is right because the bitmap already carries it.
			boolean mirror = horizontal != vertical;
			int turn = rotate - media.getRotation() + media.getFlipVer() * 180;
			// Java's % keeps the sign, so a negative turn such as stored 90 and requested 0 (turn
			// -90) is passed to setRotation as -90.
			photoView.setRotation((vertical * 180 + (mirror ? -turn : turn)) % 360);
			photoView.setScaleX(mirror != (media.getFlipHor() != media.getFlipVer()) ? -1 : 1);
		}
	}

	/** 회전 | 뒤집기를 저장하고 다시 그린다. */
	@Override
	public void onConfirm(int rotate, int horizontal, int vertical) {
		rotatePanel.hide();
		LockFileVO media = getCurrentMedia();
		if (media == null) {
			return;
		}
		DBAdapter dbAdapter = new DBAdapter(this);
		try {
			// The database is written first, and the in-memory values change only after that write
			// succeeds, so a failure leaves media at its old state.
			dbAdapter.open(true);
			new LockFileDAO(dbAdapter.getDB()).updateRotationDetail(media.getNo(), rotate, vertical, horizontal);
			media.setRotation(rotate);
			media.setFlipHor(horizontal);
			media.setFlipVer(vertical);
		} catch (Exception e) {
			showToast(ToastType.TOAST_FATAL, R.string.str_toast_occurred_error);
		} finally {
			// Closed in finally whether or not the update failed.
			dbAdapter.close();
		}
		// With the stored values now equal to the requested ones, this resets the view transform
		// to identity, and refresh redraws the page with the saved transform. If the update
		// failed, the view returns to the old state.
		onRotationChanged(media.getRotation(), media.getFlipHor(), media.getFlipVer());
		adapter.refresh();
	}

	@Override
	public void onCancel() {
		rotatePanel.hide();
		LockFileVO media = getCurrentMedia();
		if (media != null) {
			// Re-applying the stored values clears the preview transform.
			onRotationChanged(media.getRotation(), media.getFlipHor(), media.getFlipVer());
		}
	}
}
