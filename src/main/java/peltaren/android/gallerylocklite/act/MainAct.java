/*
 * Main screen: a pager of pages built by MainFragmentPagerAdapter, with titles from a resource
 * array, plus a slide menu whose items act on the visible page. Pager positions map to
 * MainViewpagerType by ordinal, so the enum order and the adapter's page order must agree. With
 * permissions granted it schedules one initial refresh of every page and starts the migration
 * service until its completion flag is set; otherwise it requests permission. Back presses are
 * first broadcast to the pages, which call onRealBackPressed at top level. Ad-free purchases are
 * applied in onActivityResult.
 */
package peltaren.android.gallerylocklite.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import peltaren.android.common.google.billing.InAppBillingServiceException;
import peltaren.android.common.google.billing.InAppBillingUtil;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.MainViewpagerType;
import peltaren.android.gallerylocklite.IntentConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.google.billing.InAppPurchaseUtil;
import peltaren.android.gallerylocklite.process.LockMediaImportProcess;
import peltaren.android.gallerylocklite.process.NewFolderProcess;
import peltaren.android.gallerylocklite.process.SortTypeProcess;
import peltaren.android.gallerylocklite.receiver.local.LocalBroadcastSender;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.CheckPreferencesManager;
import peltaren.android.gallerylocklite.service.LockMediaMigrationService;
import peltaren.android.gallerylocklite.task.AdFreeUseRemainDialogAsyncTask;
import peltaren.android.gallerylocklite.task.AppStartCheckAsyncTask;
import peltaren.android.gallerylocklite.task.EmptyLockFolderDeleteTask;
import peltaren.android.gallerylocklite.task.InAppAdsFreePurchaseCheckAsyncTask;
import peltaren.android.gallerylocklite.view.common.CommonTopView;
import peltaren.android.gallerylocklite.view.dialog.SelectAdFreeDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;
import peltaren.android.gallerylocklite.view.fragment.main.BaseMainPagerFragment;
import peltaren.android.gallerylocklite.view.fragment.main.MainFragmentPagerAdapter;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

/**
 * 메인 화면: 6 페이지(오디오, 카메라 롤, 잠금 사진, 잠금 동영상, 잠금 웹 이미지, 잠금 오디오)와 슬라이드 메뉴
 */
public class MainAct extends BaseFragmentAct implements View.OnClickListener, ViewPager.OnPageChangeListener,
		CommonTopView.OnTopButtonClickListener, OnRefreshRequestListener,
		AdFreeUseRemainDialogAsyncTask.OnShowAdFreeUseRemainDialogListener {

	/**
	 * Moves callbacks that arrive on worker threads onto the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private ViewPager viewPager;
	private MainFragmentPagerAdapter pagerAdapter;
	private MainActSlideMenu slideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		((CommonTopView) findViewById(R.id.topView)).setOnClickListener((CommonTopView.OnTopButtonClickListener) this);

		slideMenu = (MainActSlideMenu) findViewById(R.id.slideMenu);
		slideMenu.setOwnerAct(this);
		slideMenu.setOnClickListener(this);

		pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(),
				getResources().getStringArray(R.array.array_main_page_titles));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of count - 1 keeps all pages alive while swiping.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		// The pager position is taken from the enum ordinal.
		viewPager.setCurrentItem(MainViewpagerType.CAMERA_ROLL.ordinal());

		initializeAd();
		registerScreenOffReceiver();

		if (isGrantPermissions()) {
			// 페이지들은 페이저가 붙은 뒤에 만들어지므로, 그 뒤에 각 페이지가 제 목록을 한 번 읽는다 (잠금 사진은 onResume 에서).
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					// The extra SD card search runs before the pages read their lists.
					AppDataManager.getManager().searchAdditionalSDCard();
					for (int i = 0; i < pagerAdapter.getCount(); i++) {
						pagerAdapter.getItem(i).refreshInitialize();
					}
				}
			});
			// 예전 잠금 폴더(.gallery_lock) 이전은 한 번만
			if (!CheckPreferencesManager.getManager(this).isCompletedMigrationLockData()) {
				// Runs on each creation until the completion flag is set.
				startService(new Intent(this, LockMediaMigrationService.class));
			}
		} else {
			// In this branch no initial page refresh is scheduled.
			requestGrantPermission();
		}

		// 시작 점검 작업
		new AppStartCheckAsyncTask(this).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
		new InAppAdsFreePurchaseCheckAsyncTask(this, true).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
		// This activity is passed as the listener; the task calls back on a worker thread.
		new AdFreeUseRemainDialogAsyncTask(this, this).executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
		new EmptyLockFolderDeleteTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeInterstitialAd();
	}

	@Override
	protected void onPause() {
		pauseInterstitialAd();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterScreenOffReceiver();
		super.onDestroy();
	}

	/**
	 * 백 버튼은 보이는 페이지가 먼저 처리한다 (폴더 나가기, 선택 해제). 최상위에서는 페이지가 onRealBackPressed 를 호출한다.
	 */
	@Override
	public void onBackPressed() {
		// While the slide menu is open, back only closes it and pages receive no broadcast.
		if (slideMenu.getVisibility() == View.VISIBLE) {
			exitSelectionMode();
			return;
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IntentConstants.ACTION_PRESSED_BACK_BUTTON));
	}

	@Override
	public void onRealBackPressed() {
		// 종료 전면 광고 (광고가 열리면 광고 뷰가 화면을 닫는다)
		if (!showInterstitialAd()) {
			finish();
		}
	}

	/**
	 * 슬라이드 메뉴를 닫는다.
	 */
	public void exitSelectionMode() {
		// Hides the menu only; pages' grid modes are left unchanged.
		slideMenu.setVisibility(View.GONE);
	}

	private BaseMainPagerFragment getCurrentPage() {
		return pagerAdapter.getItem(viewPager.getCurrentItem());
	}

	private MainViewpagerType getCurrentPageType() {
		// Works only while the pager count fits the enum, since values()[position] throws for a
		// position past its end.
		return MainViewpagerType.values()[viewPager.getCurrentItem()];
	}

	/** 상단 바의 메뉴 버튼 */
	@Override
	public void onButtonClick(int viewID) {
		if (viewID == R.id.btn_first) {
			// The submenu layout is chosen for the current position before the menu is shown.
			slideMenu.setMainSubmenuViewType(AppDataManager.getManager().getMainSubmenuViewType(viewPager.getCurrentItem()));
			slideMenu.setVisibility(View.VISIBLE);
		}
	}

	/** 슬라이드 메뉴 항목 */
	@Override
	public void onClick(View v) {
		exitSelectionMode();
		MainViewpagerType pageType = getCurrentPageType();
		// Any page whose ordinal is at or after LOCKED_IMAGE counts as a locked page.
		boolean lockedPage = pageType.ordinal() >= MainViewpagerType.LOCKED_IMAGE.ordinal();
		boolean audioPage = pageType == MainViewpagerType.AUDIO;
		switch (v.getId()) {
			case R.id.topItem: // 웹 이미지 잠금
				ActivityController.getController().callIntent(AppConstants.ACTIVITY_INTENT_TYPE.WEB_IMAGE_LOCK, this, null);
				break;
			case R.id.folderListItem: // 정렬
				if (audioPage) {
					new SortTypeProcess(this, this).showSortTypeDialogForAudio();
				} else if (lockedPage) {
					// The ordinal tells the sort dialog which locked page it is for.
					new SortTypeProcess(this, this).showSortTypeDialogForLockMedia(pageType.ordinal());
				} else {
					new SortTypeProcess(this, this).showSortTypeDialogForCameraRoll();
				}
				break;
			case R.id.mediaFolderItem: // 새 폴더
				new NewFolderProcess(this, this).showNewFolderDialog(pageType);
				break;
			case R.id.imageVideoItem: // 이름 변경
				getCurrentPage().setGridViewType(GridViewType.VIEWTYPE_RENAME);
				break;
			case R.id.mediaListItem: // 이동
				getCurrentPage().setGridViewType(GridViewType.VIEWTYPE_MOVE);
				break;
			case R.id.commonItem: // 잠금 | 잠금 해제
				// The same menu item unlocks on locked pages and locks on all others.
				getCurrentPage().setGridViewType(lockedPage ? GridViewType.VIEWTYPE_UNLOCK : GridViewType.VIEWTYPE_LOCK);
				break;
			case R.id.secondCommonItem: // 삭제
				getCurrentPage().setGridViewType(GridViewType.VIEWTYPE_DELETE);
				break;
			case R.id.lockedItem: // 가져오기 (zip)
				new LockMediaImportProcess(this).executeImport();
				break;
			case R.id.extraItem: // 광고 제거
				SelectAdFreeDialog.showDialog(this);
				break;
			case R.id.bottomItem: // 설정
				ActivityController.getController().callIntent(AppConstants.ACTIVITY_INTENT_TYPE.PREFREENCE, this, null);
				break;
		}
	}

	/** 새 폴더, 정렬 뒤: 바뀐 목록을 보이는 페이지가 다시 그린다. */
	@Override
	public void requestRefresh() {
		// Only the visible page is redrawn, since the sort or new folder dialogs act on it.
		getCurrentPage().notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int position) {
		// 다른 페이지의 선택 상태는 해제하고, 보이는 페이지는 비어 있으면 다시 읽는다.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Pages already in view mode are skipped, so only pages left in a selection mode are
			// reset.
			if (i != position && pagerAdapter.getItem(i).getGridViewType() != GridViewType.VIEWTYPE_VIEW) {
				pagerAdapter.getItem(i).setGridViewType(GridViewType.VIEWTYPE_VIEW);
			}
		}
		pagerAdapter.getItem(position).refreshInitialize();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 광고 없음 사용 기간이 얼마 남지 않았을 때 (작업 스레드에서 호출된다) */
	@Override
	public void onShowAdFreeUseRemainDialog() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared before the finishing check, so the dialog is not asked for
				// again even when it cannot be shown.
				AdsPreferencesManager.getManager(MainAct.this).setShowAdFreeUseRemainDialog(false);
				if (!isFinishing()) {
					SelectAdFreeDialog.showDialog(MainAct.this);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 광고 제거 결재 응답
		try {
			// The result is used only for this request code with RESULT_OK, and only when the
			// purchase data checks out as the ad-free item. A billing exception leaves the ad-free
			// state unchanged.
			if (requestCode == 4610 && resultCode == Activity.RESULT_OK
					&& InAppPurchaseUtil.isAdsFreePurchase(this,
							InAppBillingUtil.getBuyPurchase(data.getExtras()).getInappPurchaseData())) {
				// Saved to preferences, set in AdsManager, then broadcast so other open screens
				// pick up the change.
				AppInfoPreferencesManager.getManager(this).setAdsFreeByInApp(true);
				AdsManager.getManager().setAdsFreeByInApp(true);
				LocalBroadcastSender.sendChangeStatusAdsFree(this);
			}
		} catch (InAppBillingServiceException e) {
		}
	}
}
