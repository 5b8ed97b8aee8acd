/*
 * Base screen for the app's activities, sharing ad-banner handling, storage-permission checks,
 * result-driven toasts, confirm dialogs and a wallpaper backdrop. onCreate registers a receiver
 * whose callback toggles the banner through changeStatusAdsFree, and onDestroy unregisters it,
 * dismisses any toast and destroys the banner. A child screen calls
 * setActivityResultForToastMessage before finishing; the parent's onActivityResult reads the same
 * extras and calls showToast. showToast and hideToast share toastWindow and the WHAT_TOAST_HIDE
 * message in ToastHandler, so only one popup is shown and its auto-hide timer is cancelled when it
 * is replaced.
 */
package peltaren.android.gallerylocklite.act;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import peltaren.android.common.app.activity.NoSearchActivity;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.gallerylocklite.IntentConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.app.HandlerMessageConstants;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.receiver.ScreenReceiver;
import peltaren.android.gallerylocklite.receiver.local.ChangeStatusAdsFreeReceiver;
import peltaren.android.gallerylocklite.receiver.local.ChangeStatusAdsFreeReceiver.OnChangeStatusAdsFreeListener;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;
import peltaren.android.gallerylocklite.view.ads.AdsBannerView;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog.OnClickListener;
import peltaren.android.gallerylocklite.view.dialog.AppInfoDialog;

public class BaseAct extends NoSearchActivity implements
		OnChangeStatusAdsFreeListener {
	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper; it holds
	 * the activity only weakly so queued messages do not keep a destroyed screen in memory.
	 */
	protected BaseActHandler baseActHandler = new BaseActHandler(BaseAct.this);
	protected AdsBannerView vwAdsBanner;
	private ChangeStatusAdsFreeReceiver receiverChangeStatusAdsFree;
	/**
	 * Matched in onRequestPermissionsResult to recognise the storage request made by
	 * requestGrantPermission.
	 */
	protected final static int REQUEST_CODE_GRANT_PERMISSIONS = 5904;

	/**
	 * The popup currently shown, or null; cleared by its dismiss listener set in showToast.
	 */
	private ToastPopupWindow toastWindow;
	private ToastHandler toastHandler = new ToastHandler(BaseAct.this);

	/***
	 * BaseActHandler
	 * 
	 */
	class BaseActHandler extends Handler {
		WeakReference<BaseAct> refer;

		BaseActHandler(BaseAct parent) {
			refer = new WeakReference<>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped.
			BaseAct parent = refer.get();
			if (parent == null)
				return;

			switch (msg.what) {
			// The message carries the target ImageView in obj and applies the wallpaper to it.
			case HandlerMessageConstants.HANDLER_MSG_GET_WALLPAPER_BACKGROUND:
				parent.setWallpaperBackground((ImageView) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 결과에 따른 메시지 토스트 처리
		 */
		if (IntentConstants.INTENT_RESULT_SHOW_TOAST == resultCode && data.hasExtra("intent.bndl.toast.msg")) {
			// Reached only for a result whose code and extras match those set by
			// setActivityResultForToastMessage; a missing type falls back to TOAST_INFO.
			ToastType type = (ToastType) data.getSerializableExtra("intent.bndl.toast.type");
			if (type == null)
				type = ToastType.TOAST_INFO;
			showToast(type, data.getStringExtra("intent.bndl.toast.msg"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -- 광고 제거 정책 변경 리시버 등록
		receiverChangeStatusAdsFree = new ChangeStatusAdsFreeReceiver(
				BaseAct.this);
		// The receiver calls back onChangeStatusAdsFree on this activity, which re-checks
		// AdsManager.
		receiverChangeStatusAdsFree.registerReceiver(BaseAct.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// -- 토스트 팝업 닫기
		if (toastWindow != null && toastWindow.isShowing()) {
			toastWindow.dismiss();
			// Nulled so later hideToast calls see no popup.
			toastWindow = null;
		}

		// -- 광고 제거 정책 리스너 제거
		if (receiverChangeStatusAdsFree != null)
			receiverChangeStatusAdsFree.unregisterReceiver(BaseAct.this);

		// -- destroy ad banner
		if (vwAdsBanner != null) {
			// Destroyed and nulled so getAdHeight reports 0 afterwards.
			vwAdsBanner.destroy();
			vwAdsBanner = null;
		}
	}

	/**
	 * 광고 플래그를 체크하여 초기화 처리
	 */
	protected synchronized void initializeAd() {
		// Must run after the layout containing vwAdsBanner is set; otherwise the lookup returns
		// null and no ad is requested.
		vwAdsBanner = (AdsBannerView) findViewById(R.id.vwAdsBanner);
		if (vwAdsBanner != null) {
			// 광고 제거 처리 했을경우 처리
			if (AdsManager.getManager().isAdsFree())
				vwAdsBanner.setVisibility(View.GONE);
			// 광고 제거 처리가 안되어 있을경우 배너 광고 요청
			else
				vwAdsBanner.requestBannerAd();
		}
	}

	/**
	 * 광고 상태에 따라 처리
	 */
	protected void changeStatusAdsFree() {
		// Looks the view up again because the status change can arrive before initializeAd; it
		// only toggles visibility and does not request a new ad.
		vwAdsBanner = (AdsBannerView) findViewById(R.id.vwAdsBanner);
		if (vwAdsBanner != null) {
			// 광고 제거 처리 했을경우 처리
			if (AdsManager.getManager().isAdsFree())
				vwAdsBanner.setVisibility(View.GONE);
			// 광고 제거 처리가 안되어 있을경우 배너 표시
			else
				vwAdsBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 광고 배너의 높이 반환 (배너가 없으면 0)
	 */
	protected int getAdHeight() {
		// Returns 0 when there is no banner, and also before the banner has been laid out.
		if (vwAdsBanner != null)
			return vwAdsBanner.getHeight();
		else
			return 0;
	}

	/**
	 * 저장소 접근 퍼미션 허용 여부 체크
	 */
	public boolean isGrantPermissions() {
		// Both read and write storage must be granted; either one missing gives false.
		if (ContextCompat.checkSelfPermission(BaseAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(BaseAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			return false;
		else
			return true;
	}

	/*
	 * 저장소 접근 퍼미션 요청
	 * 
	 */
	public void requestGrantPermission() {
		ActivityCompat.requestPermissions(BaseAct.this, new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				REQUEST_CODE_GRANT_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_GRANT_PERMISSIONS:
			// Only two results, both granted, load media; a denial or a cancelled request, which
			// yields an empty array, closes the activity.
			if (grantResults.length == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED)
				((SafeGalleryApplication) getApplicationContext()).loadMediaData();
			else
				finish();
			break;
		}
	}

	/**
	 * 
	 * @param type
	 * @param resourceId
	 */
	protected void setActivityResultForToastMessage(ToastType type, int resourceId) {
		// The message string is resolved now, so the parent receives plain text rather than a
		// resource id.
		Intent intent = new Intent();
		intent.putExtra("intent.bndl.toast.type", type);
		intent.putExtra("intent.bndl.toast.msg",
				ResourceGetter.getString(BaseAct.this, resourceId));
		setResult(IntentConstants.INTENT_RESULT_SHOW_TOAST, intent);
	}

	/**
	 * 
	 * @param type
	 * @param message
	 */
	protected void setActivityResultForToastMessage(ToastType type, String message) {
		Intent intent = new Intent();
		intent.putExtra("intent.bndl.toast.type", type);
		intent.putExtra("intent.bndl.toast.msg", message);
		setResult(IntentConstants.INTENT_RESULT_SHOW_TOAST, intent);
	}

	/**
	 * show update changed info dialog
	 */
	protected void showUpdateEntryDialog() {
		// The app_version string is compared with the stored one; it is saved before the dialog is
		// shown, so the dialog appears once per new version value.
		String appVersion = ResourceGetter.getString(BaseAct.this, R.string.app_version);
		if (!appVersion.equals(PreferencesManager.getManager(BaseAct.this).getAppVersion())) {
			PreferencesManager.getManager(BaseAct.this).setAppVersion(appVersion);
			AppInfoDialog dialog = new AppInfoDialog(BaseAct.this);
			dialog.show();
		}
	}

	// -- 화면 On/Off 시점 체크 리시버
	protected ScreenReceiver screenReceiver = new ScreenReceiver();

	protected void registerScreenOffReceiver() {
		// One receiver listens for both screen on and off; each register call needs a matching
		// unregisterScreenOffReceiver, because unregistering a receiver that is not registered
		// throws.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	protected void unregisterScreenOffReceiver() {
		unregisterReceiver(screenReceiver);
	}

	/**
	 * 배경화면 이미지를 뷰에 설정 (가져오지 못하면 검정 배경)
	 */
	protected void setWallpaperBackground(ImageView vwImageView) {
		try {
			Drawable backgroundImage = null;
			// The wallpaper is read only with READ_EXTERNAL_STORAGE granted; without it, with a
			// null drawable or on any exception the view shows bg_black.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)
				backgroundImage = WallpaperManager.getInstance(this).getFastDrawable();
			if (backgroundImage != null) {
				vwImageView.setImageDrawable(backgroundImage);
			} else {
				vwImageView.setImageResource(R.drawable.bg_black);
			}

		} catch (Exception e) {
			vwImageView.setImageResource(R.drawable.bg_black);
		}
	}

	/**
	 * 검색 기능 비활성화
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public void onChangeStatusAdsFree() {
		// Receiver callback; it only delegates so subclasses can override changeStatusAdsFree.
		changeStatusAdsFree();
	}

	/**
	 * 
	 * @param messageId
	 * @param closeActivityOnConfirm
	 * @param confirmListener
	 */
	protected void showAlertDialogForConfirmMessage(int messageId,
			boolean closeActivityOnConfirm, OnClickListener confirmListener) {
		// Uses the standard confirm label as the button text.
		showAlertDialogForConfirmMessage(messageId, closeActivityOnConfirm,
				R.string.str_btn_confirm, confirmListener);
	}

	/**
	 * 
	 * @param messageId
	 * @param closeActivityOnConfirm
	 * @param buttonTextId
	 * @param confirmListener
	 */
	protected void showAlertDialogForConfirmMessage(int messageId,
			boolean closeActivityOnConfirm, int buttonTextId,
			OnClickListener confirmListener) {
		AlertCommonDialog.showDialog(BaseAct.this,
				ResourceGetter.getString(BaseAct.this, messageId),
				closeActivityOnConfirm,
				ResourceGetter.getString(BaseAct.this, buttonTextId),
				confirmListener);
	}

	/**
	 * 
	 * @param message
	 * @param closeActivityOnConfirm
	 * @param confirmListener
	 */
	protected void showAlertDialogForConfirmMessage(String message,
			boolean closeActivityOnConfirm, OnClickListener confirmListener) {
		showAlertDialogForConfirmMessage(message, closeActivityOnConfirm,
				R.string.str_btn_confirm, confirmListener);
	}

	/**
	 * 
	 * @param message
	 * @param closeActivityOnConfirm
	 * @param buttonTextId
	 * @param confirmListener
	 */
	protected void showAlertDialogForConfirmMessage(String message,
			boolean closeActivityOnConfirm, int buttonTextId,
			OnClickListener confirmListener) {
		AlertCommonDialog.showDialog(BaseAct.this, message,
				closeActivityOnConfirm,
				ResourceGetter.getString(BaseAct.this, buttonTextId),
				confirmListener);
	}

	/**
	 * 
	 * @param messageId
	 * @param closeActivityOnConfirm
	 * @param confirmButtonTextId
	 * @param confirmListener
	 * @param cancelButtonTextId
	 * @param cancelListener
	 */
	protected void showAlertDialogForQuestionMessage(int messageId,
			boolean closeActivityOnConfirm, int confirmButtonTextId,
			OnClickListener confirmListener, int cancelButtonTextId,
			OnClickListener cancelListener) {
		AlertCommonDialog.showDialog(BaseAct.this,
				ResourceGetter.getString(BaseAct.this, messageId),
				closeActivityOnConfirm,
				ResourceGetter.getString(BaseAct.this, confirmButtonTextId),
				confirmListener,
				ResourceGetter.getString(BaseAct.this, cancelButtonTextId),
				cancelListener);
	}

	/**
	 * 
	 * @param messageId
	 * @param closeActivityOnConfirm
	 * @param confirmListener
	 * @param hideTime delay before the dialog is shown
	 */
	protected void showAlertDialogForConfirmMessageWithDelay(final int messageId,
			final boolean closeActivityOnConfirm, final OnClickListener confirmListener, int hideTime) {
		// A new Handler on the calling thread's Looper; postDelayed takes milliseconds, so
		// hideTime 1500 shows the dialog 1.5 seconds later, with strings resolved only then.
		final Handler delayHandler = new Handler();
		final Runnable runMessage = () ->
			AlertCommonDialog.showDialog(BaseAct.this,
					ResourceGetter.getString(BaseAct.this, messageId),
					closeActivityOnConfirm,
					ResourceGetter.getString(BaseAct.this, R.string.str_btn_confirm),
					confirmListener);
		delayHandler.postDelayed(runMessage, hideTime);
	}

	/**
	 * 
	 * @param messageId
	 * @param closeActivityOnConfirm
	 * @param confirmButtonTextId
	 * @param confirmListener
	 * @param cancelButtonTextId
	 * @param cancelListener
	 * @param hideTime delay before the dialog is shown
	 */
	protected void showAlertDialogForQuestionMessageWithDelay(final int messageId,
			final boolean closeActivityOnConfirm, final int confirmButtonTextId,
			final OnClickListener confirmListener, final int cancelButtonTextId,
			final OnClickListener cancelListener, int hideTime) {
		// Same delayed pattern as the confirm variant, with both buttons' labels resolved when the
		// runnable runs.
		final Handler delayHandler = new Handler();
		final Runnable runMessage = () ->
			AlertCommonDialog.showDialog(BaseAct.this,
					ResourceGetter.getString(BaseAct.this, messageId),
					closeActivityOnConfirm,
					ResourceGetter.getString(BaseAct.this, confirmButtonTextId),
					confirmListener,
					ResourceGetter.getString(BaseAct.this, cancelButtonTextId),
					cancelListener);
		delayHandler.postDelayed(runMessage, hideTime);
	}

	/*
	 * ******************************************* toast
	 * *********************************************
	 */
	class ToastHandler extends Handler {
		WeakReference<BaseAct> refer;

		ToastHandler(BaseAct parent) {
			refer = new WeakReference<>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseAct parent = refer.get();
			if (parent == null)
				return;

			switch (msg.what) {
			// WHAT_TOAST_HIDE is the auto-hide message scheduled by showToast.
			case HandlerMessageConstants.WHAT_TOAST_HIDE:
				// Fired after the delay that showToast scheduled from the popup's duration.
				parent.hideToast();
				break;
			}
		}
	}

	/**
	 * @param type
	 * @param message
	 */
	public void showToast(ToastType type, String message) {
		// Clears the previous popup and its pending hide message first, so an old timer cannot
		// close the new toast.
		hideToast();

		toastWindow = new ToastPopupWindow(BaseAct.this);
		toastWindow.setToastType(type);
		toastWindow.setMessage(message);
		// Resets the field however the popup closes, whether by timer, hideToast or its own
		// dismissal.
		toastWindow.setOnDismissListener(() -> toastWindow = null);
		toastWindow.show(getWindow().getDecorView());
		// Schedules the auto-hide; for example, a duration of 2000 hides the popup two seconds
		// after it is shown.
		toastHandler.sendEmptyMessageDelayed(HandlerMessageConstants.WHAT_TOAST_HIDE, toastWindow.getDuration());
	}

	/**
	 * @param type
	 * @param resourceId
	 */
	public void showToast(ToastType type, int resourceId) {
		showToast(type,
				ResourceGetter.getString(BaseAct.this, resourceId));
	}

	public void hideToast() {
		// Cancelling the timer first means a manual hide leaves no stray hide message for a later
		// toast.
		toastHandler.removeMessages(HandlerMessageConstants.WHAT_TOAST_HIDE);
		if (toastWindow != null && toastWindow.isShowing())
			toastWindow.dismiss();
	}
}
