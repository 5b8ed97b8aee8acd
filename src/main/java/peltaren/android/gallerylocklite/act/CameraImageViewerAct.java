/*
 * Shows the camera roll media of one folder in a ViewPager, with an overlay guide panel, a
 * slide-out menu, a thumbnail grid, a rotate panel and a timed slide show. Pager positions are
 * list indexes, and LockMediaIndexUtil, built with the ad-free flag, converts them to and from
 * indexes into mediaList, so every jump to or lookup of a media item goes through it. Clicks on
 * the menu and panels all land in onClick, which acts on the media under the current page. After
 * locking, requestRefresh rebuilds the list and adapters and closes the screen when the folder is
 * empty.
 */
package peltaren.android.gallerylocklite.act;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.IntentConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.process.MediaLockProcess;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.fragment.util.LockMediaIndexUtil;
import peltaren.android.gallerylocklite.view.fragment.viewer.CameraImageViewFragmentAdapter;
import peltaren.android.gallerylocklite.view.fragment.viewer.CameraImageViewerFragment;
import peltaren.android.gallerylocklite.view.grid.CameraImageViewThumbGalleryAdapter;
import peltaren.android.gallerylocklite.view.menu.CameraImageViewActSlideMenu;
import peltaren.android.gallerylocklite.view.panel.CameraImageRotatePanel;
import peltaren.android.gallerylocklite.view.panel.CameraImageViewGuidePanel;

/**
 * 카메라 롤 이미지 | 동영상 보기 (좌우로 넘기기)
 */
public class CameraImageViewerAct extends BaseFragmentAct implements View.OnClickListener, ViewPager.OnPageChangeListener,
		PhotoViewAttacher.OnPhotoTapListener, CameraImageRotatePanel.CameraRotateListener, OnRefreshRequestListener {

	private String folderId;
	/**
	 * Replaced, not modified, by onCreate and requestRefresh; each time the adapters are rebuilt
	 * around the new list.
	 */
	private List<CameraMediaInfo> mediaList = new ArrayList<CameraMediaInfo>();
	private LockMediaIndexUtil lockMediaIndexUtil;
	private CameraImageViewFragmentAdapter adapter;
	private ViewPager viewPager;
	private CameraImageViewGuidePanel guidePanel;
	private CameraImageRotatePanel rotatePanel;
	private CameraImageViewActSlideMenu slideMenu;
	private GridView gridThumbs;
	/**
	 * Bound to the main looper, so slide show steps run on the UI thread, where the ViewPager may
	 * be changed.
	 */
	private final Handler slideShowHandler = new Handler(Looper.getMainLooper());
	/**
	 * Moves one page and reposts itself after the stored delay in seconds, so a delay of 3
	 * schedules the next step 3000 ms later. On the last page it does not repost, and the show
	 * ends there.
	 */
	private final Runnable slideShowStep = new Runnable() {
		@Override
		public void run() {
			if (viewPager.getCurrentItem() + 1 < adapter.getCount()) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				slideShowHandler.postDelayed(this, PreferencesManager.getManager(CameraImageViewerAct.this).getSlideShowDelay() * 1000L);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera_image_viewer);

		// getStringExtra gives null when the extra is missing; the value is passed as it is to the
		// data manager and the guide panel.
		folderId = getIntent().getStringExtra("gallery_lock.camera.roll.folder.no");
		mediaList = AppDataManager.getManager().getCameraMediaList(folderId);
		lockMediaIndexUtil = new LockMediaIndexUtil(AdsManager.getManager().isAdsFree());
		adapter = new CameraImageViewFragmentAdapter(this, getSupportFragmentManager(), mediaList);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);

		guidePanel = (CameraImageViewGuidePanel) findViewById(R.id.guidePanel);
		guidePanel.setFolderId(folderId);
		guidePanel.setOnClickListener(this);

		rotatePanel = (CameraImageRotatePanel) findViewById(R.id.rotatePanel);
		rotatePanel.setListener(this);

		slideMenu = (CameraImageViewActSlideMenu) findViewById(R.id.slideMenu);
		slideMenu.setOwnerAct(this);
		slideMenu.setOnClickListener(this);

		gridThumbs = (GridView) findViewById(R.id.gridThumbs);
		gridThumbs.setAdapter(new CameraImageViewThumbGalleryAdapter(this, mediaList));
		gridThumbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridThumbs.setVisibility(View.GONE);
				viewPager.setCurrentItem(lockMediaIndexUtil.convertDataIndexToListIndex(position));
			}
		});

		// The intent carries a data index, which is turned into a pager position before use; it
		// defaults to data index 0.
		int listIndex = lockMediaIndexUtil.convertDataIndexToListIndex(getIntent().getIntExtra(IntentConstants.BUNDLE_MEDIA_INDEX, 0));
		viewPager.setCurrentItem(listIndex);
		// Called directly because the pager reports no page change when the start position is
		// already current, as with position 0.
		onPageSelected(listIndex);

		initializeAd();
		// Paired with the unregister call in onDestroy, so the receiver lasts for the whole life
		// of the activity.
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
		// Removing the pending step stops the slide show, and resuming does not restart it.
		slideShowHandler.removeCallbacks(slideShowStep);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterScreenOffReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes one overlay at a time, in order: menu, thumbnail grid, then the rotate
		// panel, cancelling its rotation. Only with none open does the screen leave.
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
		Intent intent = new Intent(IntentConstants.ACTION_CHANGE_CAMERA_GRID_POSITION);
		// Sent as a data index, not a pager position, so the list screen can scroll to the same
		// media.
		intent.putExtra(IntentConstants.BUNDLE_MEDIA_INDEX, getCurrentDataIndex());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// When an interstitial ad is shown, the activity is not finished here.
		if (!showInterstitialAd()) {
			finish();
		}
	}

	public LockMediaIndexUtil getLockMediaIndexUtil() {
		return lockMediaIndexUtil;
	}

	public CameraImageViewFragmentAdapter getAdapter() {
		return adapter;
	}

	public void closeMenu() {
		slideMenu.setVisibility(View.GONE);
	}

	private int getCurrentDataIndex() {
		return lockMediaIndexUtil.convertListIndexToDataIndex(viewPager.getCurrentItem(), viewPager.getCurrentItem());
	}

	private CameraMediaInfo getCurrentMedia() {
		// Any converted index outside mediaList, negative ones included, yields null, so each
		// caller has to handle a missing media.
		int dataIndex = lockMediaIndexUtil.convertListIndexToDataIndexForList(viewPager.getCurrentItem());
		return dataIndex < 0 || dataIndex >= mediaList.size() ? null : mediaList.get(dataIndex);
	}

	private PhotoView getCurrentPhotoView() {
		// instantiateItem gives the fragment for the current position, and the PagerAdapter
		// contract requires finishUpdate right after it.
		CameraImageViewerFragment fragment = (CameraImageViewerFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
		adapter.finishUpdate(viewPager);
		return fragment.getPhotoView();
	}

	@Override
	public void onPageSelected(int position) {
		// The guide panel is given the data index, not the pager position.
		guidePanel.setMediaIndex(getCurrentDataIndex());
		CameraMediaInfo media = getCurrentMedia();
		if (media != null) {
			// The menu type changes only on pages backed by a media item; other pages keep the
			// previous type.
			slideMenu.setMediaType(media.getMediaType());
		}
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
		// Any tap on the photo cancels the pending slide show step.
		slideShowHandler.removeCallbacks(slideShowStep);
		guidePanel.setVisibility(guidePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The slide menu closes on every click, including the menu button, which then shows it
		// again in the switch.
		closeMenu();
		CameraMediaInfo media = getCurrentMedia();
		switch (v.getId()) {
			case R.id.menu:
				slideMenu.setVisibility(View.VISIBLE);
				break;
			case R.id.zoom_in: {
				PhotoView photoView = getCurrentPhotoView();
				if (photoView != null) {
					// Doubles the zoom up to the maximum: scale 2 with a maximum of 3 becomes 3.
					photoView.setScale(Math.min(photoView.getScale() * 2, photoView.getMaximumScale()), true);
				}
				break;
			}
			case R.id.zoom_out: {
				PhotoView photoView = getCurrentPhotoView();
				if (photoView != null) {
					// Halves the zoom down to the minimum: scale 1.5 with a minimum of 1 becomes
					// 1.
					photoView.setScale(Math.max(photoView.getScale() / 2, photoView.getMinimumScale()), true);
				}
				break;
			}
			case R.id.rotate:
			case R.id.firstImageItem:
				// Only images can be rotated, and the panel starts from the orientation saved for
				// this media.
				if (media != null && media.getMediaType() == CameraRollMediaType.IMAGE) {
					rotatePanel.setInitialRotate(media.getOrientation());
					rotatePanel.show();
				}
				break;
			case R.id.pre_button:
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
				break;
			case R.id.next_button:
				// Checked against the adapter count, so the last page does not move further.
				if (viewPager.getCurrentItem() + 1 < adapter.getCount()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			case R.id.secondImageItem:
				shareMedia(media);
				break;
			case R.id.audio_icon:
			case R.id.videoItem:
				playMedia(media);
				break;
			case R.id.viewerItem:
				gridThumbs.setVisibility(View.VISIBLE);
				break;
			case R.id.commonItem:
				guidePanel.setVisibility(View.GONE);
				// Hides the guide panel and schedules the first step after the stored delay; the
				// step then reposts itself until the last page, a photo tap or onPause.
				slideShowHandler.postDelayed(slideShowStep, PreferencesManager.getManager(this).getSlideShowDelay() * 1000L);
				break;
			case R.id.cameraViewerItem:
				if (media != null) {
					// The lock dialog takes a list, so the current media is wrapped in a
					// single-item list; this activity is passed both as the context and as the
					// refresh listener.
					List<CameraRollItem> targets = new ArrayList<CameraRollItem>();
					targets.add(media);
					new MediaLockProcess(this, this).showMediaLockDialog(targets);
				}
				break;
			case R.id.share_before_button:
			case R.id.extraItem:
				SelectAdFreeDialog.showDialog(this);
				break;
		}
	}

	/** 잠근 뒤: 목록을 다시 읽고 비었으면 닫는다. */
	@Override
	public void requestRefresh() {
		// New adapters are built around the new list, since the old adapters hold the previous
		// one.
		mediaList = AppDataManager.getManager().getCameraMediaList(folderId);
		if (mediaList.isEmpty()) {
			finish();
			return;
		}
		adapter = new CameraImageViewFragmentAdapter(this, getSupportFragmentManager(), mediaList);
		// Setting a new adapter returns the pager to its first page.
		viewPager.setAdapter(adapter);
		gridThumbs.setAdapter(new CameraImageViewThumbGalleryAdapter(this, mediaList));
		guidePanel.setFolderId(folderId);
		guidePanel.updateTitle();
	}

	private Uri contentUri(CameraMediaInfo media) {
		// Wraps the file in a content Uri from the app's FileProvider; getUriForFile throws
		// IllegalArgumentException for a file outside the paths that provider is configured for.
		return FileProvider.getUriForFile(this, AppConstants.FILE_PROVIDER_AUTHORITIES, new File(media.getData()));
	}

	private void shareMedia(CameraMediaInfo media) {
		if (media == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(media.getMediaType() == CameraRollMediaType.VIDEO ? "video/*" : "image/*");
		intent.putExtra(Intent.EXTRA_STREAM, contentUri(media));
		// Lets the receiving app read this content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, null));
	}

	private void playMedia(CameraMediaInfo media) {
		if (media == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri(media), "video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			// Starting fails when no installed app can handle the intent, and a warning toast is
			// shown instead.
			showToast(ToastType.TOAST_WARN, R.string.str_dlg_not_found_movie_play_app);
		}
	}

	@Override
	public void onRotationChanged(int rotate) {
		PhotoView photoView = getCurrentPhotoView();
		if (photoView != null) {
			// The preview is relative to the stored orientation: choosing 180 for an image saved
			// at 90 rotates the view by 90.
			photoView.setRotation(rotate - getCurrentMedia().getOrientation());
		}
	}

	/** 회전을 MediaStore 의 방향 정보로 저장한다. */
	@Override
	public void onConfirm(int rotate) {
		rotatePanel.hide();
		CameraMediaInfo media = getCurrentMedia();
		ContentValues values = new ContentValues();
		// Stored as the MediaStore ORIENTATION value; the item in memory changes only when the
		// update reports success, so both keep the same value.
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, rotate);
		if (media != null && CameraRollMediaStore.updateImageInfo(this, media.getId(), values)) {
			media.setOrientation(rotate);
		}
		// The view rotation goes back to 0 because any applied rotation is now part of the media
		// orientation itself.
		getCurrentPhotoView().setRotation(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel() {
		rotatePanel.hide();
		// Cancelling discards only the preview rotation; nothing was written to MediaStore.
		PhotoView photoView = getCurrentPhotoView();
		if (photoView != null) {
			photoView.setRotation(0);
		}
	}
}
