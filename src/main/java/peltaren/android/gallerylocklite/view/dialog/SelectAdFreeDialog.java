/*
 * Presents a chooser for removing ads: an in-app purchase, or a rewarded video that adds days of
 * ad-free time when reward ads are enabled. Construction builds the views and picks a default
 * method. Taps on the option rows move the selection and repaint the radio icons, and the select
 * button dismisses this dialog before starting the chosen flow. Purchases go through
 * InAppBillingService, which may bind first and then buy in onConnectedService. Rewarded videos
 * load asynchronously, and the listener callbacks post messages to SelfHandler, which owns the
 * progress dialog and the toasts.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

import peltaren.android.common.ads.AdsCommonConstants;
import peltaren.android.common.analytics.firebase.FirebaseEventLogger;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.google.billing.InAppBillingService;
import peltaren.android.common.provider.SettingsHelper;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.receiver.local.LocalBroadcastSender;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;

/**
 * 광고 제거 구매종류 다이얼로그<br>
 */
public class SelectAdFreeDialog extends Dialog implements AdsCommonConstants,
		View.OnClickListener,
		InAppBillingService.OnInAppBillingServiceListener,
		RewardedVideoAdListener {

	/* 인앱결제 광고제거 구매 핸들러 메시지 */
	private static final int HANDLER_MSG_DISMISS_PROGRESS_DIALOG = 2;
	/**
	 * Message codes for SelfHandler; the ad and billing paths change the progress dialog and show
	 * toasts only by posting one of these.
	 */
	private static final int HANDLER_MSG_SHOW_PROGRESS_DIALOG = 1;
	private static final int HANDLER_MSG_SHOW_TOAST_NOT_SHOW = 3;
	private static final int HANDLER_MSG_SHOW_TOAST_ERROR = 4;

	/**
	 * Selection values held in selectedMethod; changeSelectedItem and the select button branch on
	 * them, and any other value leaves all three radio icons unchanged.
	 */
	private static final int AD_FREE_METHOD_IN_APP = 0;
	private static final int AD_FREE_METHOD_REWARD_ADS = 1;
	private static final int AD_FREE_METHOD_REWARD_VIDEOS = 2;

	private Activity ownerActivity;

	private RelativeLayout lySelectInapp;
	private ImageView ivInapp;
	private RelativeLayout lySelectAds;
	private ImageView ivAds;
	private RelativeLayout lySelectVideos;
	private ImageView ivVideos;

	private Button btnSelect;
	private Button btnCancel;
	private ProgressDialog dlgProcess;

	/**
	 * -1 means nothing is chosen yet; initialize always replaces it with one of the method
	 * constants before the dialog can be shown.
	 */
	private int selectedMethod = -1;

	/**
	 * Created with the dialog and holding it only through a WeakReference, so a pending message
	 * does not keep a dismissed dialog reachable.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);

	/* 광고제거(인앱결제, 리워드 비디오) */
	private RewardedVideoAd admobRewardedVideoAd;
	/**
	 * Set together by onRewarded and read in onRewardedVideoAdLeftApplication; both must be set
	 * before any ad-free time is credited.
	 */
	private RewardItem rewardItem = null;
	private boolean rewarded = false;

	/* GooglePlay In App 구매 서비스 */
	private InAppBillingService inappService;

	/**
	 * ownerActivity must be stored before initialize runs, because initialize reads it to format
	 * the video text and to show the date-settings prompt.
	 */
	public SelectAdFreeDialog(Activity activity) {
		super(activity);

		this.ownerActivity = activity;

		this.initialize();
	}

	private void initialize() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setContentView(R.layout.dialog_select_ad_free);
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		this.lySelectInapp = (RelativeLayout) this.findViewById(R.id.lySelectInapp);
		this.lySelectInapp.setOnClickListener(this);

		this.lySelectAds = (RelativeLayout) this.findViewById(R.id.lySelectAds);
		this.lySelectAds.setOnClickListener(this);
		// This row is hidden here and is not made visible anywhere in this class, so in the shown
		// flow only the in-app and video rows can be tapped.
		this.lySelectAds.setVisibility(View.GONE);

		this.lySelectVideos = (RelativeLayout) this.findViewById(R.id.lySelectVideos);
		this.lySelectVideos.setOnClickListener(this);

		this.ivInapp = (ImageView) this.findViewById(R.id.ivInapp);
		this.ivAds = (ImageView) this.findViewById(R.id.ivAds);
		this.ivVideos = (ImageView) this.findViewById(R.id.ivVideos);

		this.btnSelect = (Button) this.findViewById(R.id.btnSelect);
		this.btnSelect.setOnClickListener(this);

		this.btnCancel = (Button) this.findViewById(R.id.btnCancel);
		this.btnCancel.setOnClickListener(this);

		/* 보상형 비디오 : 설정된 일수만큼 광고제거 */
		((TextView) this.findViewById(R.id.tvSelectVideos)).setText(String.format(
				ResourceGetter.getString(this.ownerActivity,
				R.string.str_dlg_select_ad_free_item_video), AdsManager
				.getManager().getAppConfig().getReward_ads_free_days()));

		// The default is video when reward ads are enabled and the device clock is automatic, and
		// in-app otherwise. checkSettingsAutotime shows its prompt when the clock is manual, so
		// that prompt can appear while this dialog is still being built.
		if(AdsManager.getManager().isRewardAdsEnabled()) {
			/* settings autotime 연동 설정 여부에 따라서 보상형 비디오 광고 사용 여부 설정 */
			if(this.checkSettingsAutotime()) {
				this.selectedMethod = AD_FREE_METHOD_REWARD_VIDEOS;
			} else {
				this.selectedMethod = AD_FREE_METHOD_IN_APP;
			}
			this.lySelectVideos.setVisibility(View.VISIBLE);

		} else {
			this.selectedMethod = AD_FREE_METHOD_IN_APP;
			this.lySelectVideos.setVisibility(View.GONE);
		}

		// Paints the radio icons to match the default chosen above.
		this.changeSelectedItem();
	}

	@Override
	public void show() {
		// Avoids attaching a window to a missing or finishing activity; showDialog still returns
		// the instance even when it was not shown.
		if(this.ownerActivity != null && !this.ownerActivity.isFinishing()) {
			super.show();
		}
	}

	public static SelectAdFreeDialog showDialog(Activity activity) {
		SelectAdFreeDialog dialog = new SelectAdFreeDialog(activity);
		dialog.show();

		return dialog;
	}

	private void changeSelectedItem() {
		switch(this.selectedMethod) {
		case AD_FREE_METHOD_IN_APP:
			this.ivInapp.setImageResource(R.drawable.ic_radio_on);
			this.ivAds.setImageResource(R.drawable.ic_radio_off);
			this.ivVideos.setImageResource(R.drawable.ic_radio_off);
			break;

		case AD_FREE_METHOD_REWARD_ADS:
			this.ivInapp.setImageResource(R.drawable.ic_radio_off);
			this.ivAds.setImageResource(R.drawable.ic_radio_on);
			this.ivVideos.setImageResource(R.drawable.ic_radio_off);
			break;

		case AD_FREE_METHOD_REWARD_VIDEOS:
			this.ivInapp.setImageResource(R.drawable.ic_radio_off);
			this.ivAds.setImageResource(R.drawable.ic_radio_off);
			this.ivVideos.setImageResource(R.drawable.ic_radio_on);
			break;
		}
	}

	/***************************************************************
	 *
	 *  광고제거 인앱결제 구매
	 *
	 ***************************************************************/
	private void payInAppAdsFree() {
		// The service is created once per dialog and reused by later purchase attempts.
		if(this.inappService == null) {
			this.inappService = new InAppBillingService(this.ownerActivity, this);
		}

		// If the service is not connected, bindService starts the connection and the purchase
		// happens in onConnectedService. Exceptions from buy are swallowed, so a failed purchase
		// shows no message here.
		if(this.inappService.isConnected()) {
			/* 인앱결제 서비스가 연결되어 있으면 바로 구매 */
			try {
				this.inappService.buy(this.ownerActivity,
						this.ownerActivity.getString(R.string.inapp_product_id_ad_free));
			} catch (Exception e) {
				/* ignored */
			}

		} else {
			/* 인앱결제 서비스 연결 */
			this.inappService.bindService();
		}
	}

	private void showRewardVideoAds() {
		// The policy notice appears only until the user agrees once, and agreeing stores the flag.
		// Choosing no passes a null listener, so no video is loaded.
		if (!AdsPreferencesManager.getManager(this.ownerActivity).isShowRewardAdsPolicyMsg()) {
			/* 광고 제거 포인트 리워드 보상형 광고 이용 정책 안내 */
			AlertCommonDialog.showDialog(this.ownerActivity,
					ResourceGetter.getString(this.ownerActivity,
							R.string.str_dlg_ads_free_reward_policy_msg),
					true,
					ResourceGetter.getString(this.ownerActivity,
							R.string.str_btn_agree),
					new AlertCommonDialog.OnClickListener() {

						@Override
						public void onClick(View view) {
							AdsPreferencesManager.getManager(ownerActivity).
									setShowRewardAdsPolicyMsg(true);
							showAdmobRewardVideoAds();
						}
					},
					ResourceGetter.getString(this.ownerActivity,
							R.string.str_btn_no),
					null);
		} else {
			this.showAdmobRewardVideoAds();
		}
	}

	private void showAdmobRewardVideoAds() {
		/* 보상형 동영상 불러오기 */
		Message.obtain(this.selfHandler, HANDLER_MSG_SHOW_PROGRESS_DIALOG).sendToTarget();
		// If no ad id comes back, nothing loads and no listener callback arrives, so the progress
		// dialog shown just above is dismissed here and a toast is shown.
		String adId = AdsManager.getManager().getAdId(1, 6);
		if(StringUtil.isNotEmpty(adId)) {
			// The listener is attached before loadAd so that the load result reaches
			// onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
			this.admobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.ownerActivity);
			this.admobRewardedVideoAd.setRewardedVideoAdListener(this);
			this.admobRewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
		} else {
			this.showRewardVideoAdsNotShow();
		}
	}

	private void showRewardVideoAdsNotShow() {
		/* 광고제거 포인트 적립 불가능한 경우 */
		Message.obtain(this.selfHandler, HANDLER_MSG_DISMISS_PROGRESS_DIALOG).sendToTarget();
		// Posted after the dismiss message, so the handler closes the progress dialog before the
		// toast appears.
		Message.obtain(this.selfHandler, HANDLER_MSG_SHOW_TOAST_NOT_SHOW).sendToTarget();
	}

	private boolean checkSettingsAutotime() {
		// Reports whether the device date and time are set automatically. When they are not, it
		// shows a prompt that can open the system date settings, and callers keep the current
		// selection.
		boolean result = SettingsHelper.isAutoTimeSettingsDatetime(this.ownerActivity);

		if(!result) {
			/* 기기 settings 날짜/시간 설정이 자동값이 아닌 경우 보상형 비디오 광고 사용 불가능 안내 */
			ConfirmMessageDialog dialog = new ConfirmMessageDialog(this.ownerActivity);
			dialog.setMessage(R.string.str_dlg_datetime_settings_not_auto_msg);
			dialog.setPositiveButton(R.string.str_btn_move,
					new ConfirmMessageDialog.OnClickListener() {

						@Override
						public void onClick() {
							/* 날짜/시간 설정으로 이동 */
							ownerActivity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
						}
					});
			dialog.setNegativeButton(R.string.str_btn_no, null);
			dialog.show();
		}

		return result;
	}

	/***************************************************
	 *
	 *  Listener
	 *
	 ***************************************************/
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnSelect:
			// Closes the chooser first; the purchase and ad flows that follow show their UI
			// against ownerActivity, not this dialog's window.
			this.dismiss();

			switch(this.selectedMethod) {
			case AD_FREE_METHOD_IN_APP:
				/* 인앱결제 광고제거 구매 */
				this.payInAppAdsFree();
				break;

			case AD_FREE_METHOD_REWARD_ADS:
			case AD_FREE_METHOD_REWARD_VIDEOS:
				/* 보상형 광고(보상형 전면광고, 보상형 비디오광고) */
				this.showRewardVideoAds();
				break;
			}
			break;

		case R.id.lySelectInapp:
			this.selectedMethod = AD_FREE_METHOD_IN_APP;
			this.changeSelectedItem();
			break;

		case R.id.lySelectAds:
			// A reward row tap takes effect only when the clock is automatic; otherwise the
			// settings prompt appears and the earlier choice stays selected.
			if(this.checkSettingsAutotime()) {
				this.selectedMethod = AD_FREE_METHOD_REWARD_ADS;
				this.changeSelectedItem();
			}
			break;

		case R.id.lySelectVideos:
			if(this.checkSettingsAutotime()) {
				this.selectedMethod = AD_FREE_METHOD_REWARD_VIDEOS;
				this.changeSelectedItem();
			}
			break;

		case R.id.btnCancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public void onConnectedService() {
		/* 인앱결제 구매 서비스가 접속되었으면 구매 */
		if(this.inappService.isConnected()) {
			// Reached after bindService from payInAppAdsFree; as there, a failed buy is ignored.
			try {
				this.inappService.buy(this.ownerActivity,
						this.ownerActivity.getString(R.string.inapp_product_id_ad_free));
			} catch (Exception e) {
				/* ignored */
			}
		}
	}

	@Override
	public void onDisconnectedService() {/* ignored */}

	@Override
	public void onRewardedVideoAdClosed() {/* ignored */}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		/* 광고 종류에 맞게 포인트 적립 처리 */
		if(this.rewarded && this.rewardItem != null) {
			// Credit is applied only for the video_ads_free reward type and a configured day count
			// above zero; a zero or negative count credits nothing.
			int ads_free_days = AdsManager.getManager().getAppConfig().getReward_ads_free_days();

			 /* 보상형 비디오 광고일 경우(광고 제거사용 기간 합산 적립) */
			if("video_ads_free".equals(this.rewardItem.getType())
					&& ads_free_days > 0) {
				// Days are converted to milliseconds in long arithmetic, so 3 days gives 3 *
				// 86,400,000 = 259,200,000 ms, passed along with the current time. An int product
				// would overflow from 25 days upward.
				AdsPreferencesManager.getManager(this.ownerActivity).addAdsFreeUseLimitTime(
						ads_free_days * 86400000L, System.currentTimeMillis());

				/* 광고 제거 상태 변경 이벤트 전송 */
				LocalBroadcastSender.sendChangeStatusAdsFree(this.ownerActivity);

				/* 보상형 광고 시청 이벤트 로깅 */
				FirebaseEventLogger.logEventRewardedAdForSafeGallery(this.ownerActivity);
			}
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		/* 보상형 광고 사용 불가능 인 경우 */
		this.showRewardVideoAdsNotShow();
	}
	@Override
	public void onRewardedVideoAdLoaded() {
		// The progress dialog is closed whether or not the ad is playable, and isLoaded guards the
		// call to show.
		Message.obtain(this.selfHandler, HANDLER_MSG_DISMISS_PROGRESS_DIALOG).sendToTarget();
		if(this.admobRewardedVideoAd.isLoaded()) {
			this.admobRewardedVideoAd.show();
		}
	}
	@Override
	public void onRewardedVideoAdOpened() {/* ignored */}
	@Override
	public void onRewardedVideoStarted() {/* ignored */}
	@Override
	public void onRewarded(RewardItem rewardItem) {
		// A null item is ignored and leaves any earlier reward in place.
		if(rewardItem != null) {
			this.rewarded = true;
			this.rewardItem = rewardItem;
		}
	}
	@Override
	public void onRewardedVideoCompleted() {/* ignored */}

	/**************************************************
	 *
	 *	Thread Handler
	 *
	 **************************************************/
	static class SelfHandler extends Handler {
		WeakReference<SelectAdFreeDialog> refer;
		SelfHandler(SelectAdFreeDialog dialog) {
			refer = new WeakReference<SelectAdFreeDialog>(dialog);
		}
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the dialog has been collected are dropped.
			SelectAdFreeDialog dialog = refer.get();
			if(dialog != null) {
				switch(msg.what) {
				case HANDLER_MSG_SHOW_PROGRESS_DIALOG:
					// Creates at most one progress dialog at a time, and none for a missing or
					// finishing activity.
					if(dialog.dlgProcess == null
							&& dialog.ownerActivity != null
							&& !dialog.ownerActivity.isFinishing()) {
						dialog.dlgProcess = ProgressDialog.show(
								dialog.ownerActivity, null, dialog.ownerActivity.getString(
								R.string.str_loading));
					}
					break;

				case HANDLER_MSG_DISMISS_PROGRESS_DIALOG:
					if(dialog.dlgProcess != null) {
						if(dialog.dlgProcess.isShowing()) {
							try {
								dialog.dlgProcess.dismiss();
							} catch (Exception e) {
								Toast.makeText(dialog.ownerActivity, dialog.ownerActivity.getString(
										R.string.str_internal_error), Toast.LENGTH_SHORT).show();
							}
						}
						// Cleared even if dismiss threw, so a later show message can create a
						// fresh progress dialog.
						dialog.dlgProcess = null;
					}
					break;

				case HANDLER_MSG_SHOW_TOAST_NOT_SHOW:	// 광고 무료사용 적립 불가능한 경우 토스트
					Toast.makeText(dialog.ownerActivity, dialog.ownerActivity.getString(
							R.string.str_toast_not_show_reward_ads), Toast.LENGTH_SHORT).show();
					break;

				case HANDLER_MSG_SHOW_TOAST_ERROR:
					Toast.makeText(dialog.ownerActivity, dialog.ownerActivity.getString(
							R.string.str_toast_occurred_error), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

}
