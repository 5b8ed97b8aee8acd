/*
 * Loads full-screen ads from AdMob or InMobi and shows them after loading, on resume, or on
 * demand. A request call checks AdsManager's enable flag and a per-screen frequency counter. It
 * may resolve a mixed network setting to one network using a separate sequence counter, then
 * starts a load. The SDK listener sets a loaded flag and, when the manager asks for
 * request-with-show, posts a message to SelfHandler, which calls showAd. showAd consumes the flag
 * so each loaded ad is shown once, and falls back to a second AdMob interstitial when the primary
 * one is not ready.
 */
package peltaren.android.gallerylocklite.view.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiInterstitial.InterstitialAdListener2;

import java.lang.ref.WeakReference;
import java.util.Map;

import peltaren.android.common.ads.AdsCommonConstants;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.act.MainAct;
import peltaren.android.gallerylocklite.data.AdsManager;

/**
 * 전면광고 뷰 (AdMob, InMobi).
 */
public class AdsInterstitialView implements AdsCommonConstants {
	/**
	 * Message code for the pending show; pauseAd and showAd remove it so that a queued show never
	 * fires twice or while the screen is paused.
	 */
	private static final int HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY = 1;

	/**
	 * 광고 제공자 타입 (3: INMOBI, 그 외: ADMOB)
	 */
	private int adNetworkType;

	/**
	 * 광고 타입 (배너/전면광고.)
	 */
	private int adType;

	/**
	 * 생성자 실행 주체 Activity
	 */
	private Activity activity;

	/**
	 * Divisor for the frequency counters: an ad is requested only when the counter is a multiple
	 * of it, so it must not be zero.
	 */
	private final int interstitialShowFrequency;

	/**
	 * Created in the field initializer, so the Handler is bound to the Looper of the thread that
	 * constructs this object, and that thread must have one.
	 */
	private SelfHandler selfHandler = new SelfHandler(this);

	/**
	 * 전면 광고 로딩 완료 여부
	 */
	protected boolean interstitialAdLoadCompleted = false;
	
	/**
	 * Set when the second AdMob interstitial has loaded; showAd uses it only when the primary ad
	 * is not ready.
	 */
	protected boolean admobInterstitial2Loaded = false;

	/**
	 * 생성자
	 * 
	 * @param activity 실행 액티비티
	 * @param showFrequency 광고 표시 간격
	 */
	public AdsInterstitialView(Activity activity, int showFrequency) {
		this.activity = activity;
		interstitialShowFrequency = showFrequency;
	}

	/**
	 * Interstitial 광고 요청 (일반용)
	 */
	public void requestInterstitialAd() {
		// When interstitials are turned off, the frequency counter is not advanced either.
		if (AdsManager.getManager().isShowInterstitial() == false) {
			return;
		}

		adNetworkType = AdsManager.getManager().getAdNetworkInterstitial();

		adType = AD_TYPE_INTERSTITIAL;
		// Cleared before the frequency check, so an earlier loaded primary ad is no longer shown
		// even when this call skips loading.
		interstitialAdLoadCompleted = false;

		// interstitial 광고는 노출 횟수에 따라 광고 표시 간격 설정
		if ((AdsManager.getManager().getFreqInterstitialViewer() % interstitialShowFrequency) == 0) {
			// ADMOB/INMOBI 복합광고 지원...
			if( adNetworkType > AD_NETWORK_DIVIDE_MIN_VALUE ) {
				adNetworkType = getDivideAdNetworkType(adNetworkType, false);
			}
			
			// Any result other than AD_NETWORK_INMOBI, including a Vungle pick from the divide
			// step, loads through requestAdmob.
			switch (adNetworkType) {
				case AD_NETWORK_INMOBI:
					requestInmobi();
					break;
				default:
					requestAdmob();
					break;
			}
		}

		// The counter advances on every call, whether or not a load was started; with frequency 3,
		// calls that read 0, 3 and 6 load an ad and the calls in between do not.
		AdsManager.getManager().increaseFreqInterstitialViewer();
	}

	/**
	 * Interstitial 광고 요청 (MainAct용)
	 */
	public void requestInterstitialAdForMain() {
		if (AdsManager.getManager().isShowInterstitial() == false) {
			return;
		}

		// Follows the same flow as requestInterstitialAd but uses MainAct's own network setting
		// and counters, so the two kinds of screen rotate independently.
		adNetworkType = AdsManager.getManager().getAdNetworkInterstitialMain();

		adType = AD_TYPE_INTERSTITIAL;
		interstitialAdLoadCompleted = false;

		// interstitial 광고는 노출 횟수에 따라 광고 표시 간격 설정
		if ((AdsManager.getManager().getFreqInterstitialMainView() % interstitialShowFrequency) == 0) {
			// ADMOB/INMOBI 복합광고 지원...
			if( adNetworkType > AD_NETWORK_DIVIDE_MIN_VALUE ) {
				adNetworkType = getDivideAdNetworkType(adNetworkType, true);
			}
			
			switch (adNetworkType) {
				case AD_NETWORK_INMOBI:
					requestInmobi();
					break;
				default:
					requestAdmob();
					break;
			}
		}

		AdsManager.getManager().increaseFreqInterstitialMainView();
	}

	// ADMOB/INMOBI 복합광고 지원...
	private int getDivideAdNetworkType(int adNetworksType, boolean isMainView) {
		// view/refresh 횟수에 따라 광고 네트워크 선택
		int viewerCount = 0;
		// Main and other screens keep separate sequence counters.
		if( isMainView ) {
			viewerCount = AdsManager.getManager().getSeqInterstitialMainView();
		} else {
			viewerCount = AdsManager.getManager().getSeqInterstitialView();
		}

		// Two-network mixes give the first-named network on an even count and the second-named on
		// an odd count. For AD_NETWORK_ADMOB_INMOBI_VUNGLE, count%3 values 0, 1, 2 give AdMob,
		// InMobi, Vungle. Any unlisted value gives AdMob.
		int netType = AD_NETWORK_ADMOB;

		switch( adNetworksType ){
			case AD_NETWORK_ADMOB_INMOBI : 
				if( viewerCount%2 == 1 ) {
					netType = AD_NETWORK_INMOBI;
				}
				break;
				
			case AD_NETWORK_ADMOB_VUNGLE : 
				if( viewerCount%2 == 1 ) {
					netType = AD_NETWORK_VUNGLE;
				}
				break;
				
			case AD_NETWORK_INMOBI_VUNGLE : 
				if( viewerCount%2 == 1 ) {
					netType = AD_NETWORK_VUNGLE;
				} else {
					netType = AD_NETWORK_INMOBI;
				}
				break;
				
			case AD_NETWORK_ADMOB_INMOBI_VUNGLE : 
				if( viewerCount%3 == 1 ) {
					netType = AD_NETWORK_INMOBI;
				} else if( viewerCount%3 == 2 ) {
					netType = AD_NETWORK_VUNGLE;
				}
				break;
		}
		
		// Advanced after reading, so the next call from the same kind of screen takes the next
		// slot.
		if( isMainView ) {
			AdsManager.getManager().increaseSeqInterstitialMainView();
		} else {
			AdsManager.getManager().increaseSeqInterstitialView();
		}
		
		return netType;
	}

	/**
	 * PAUSE 시 광고 중지
	 */
	public void pauseAd() {
		// Only the pending show is cancelled; a loaded ad stays flagged so resumeAd can schedule
		// it again.
		selfHandler.removeMessages(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY);
	}

	/**
	 * RESUME시 광고 처리
	 */
	public void resumeAd() {
		// A loaded but unshown primary ad is scheduled again after
		// SHOW_DELAY_INTERSTITIAL_AD_RESUME, but only in request-with-show mode for this screen
		// type.
		if (interstitialAdLoadCompleted) {
			if (activity != null && activity instanceof MainAct) {
				if (AdsManager.getManager().isInterstitialRequestWithShowMain()) {
					selfHandler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY, SHOW_DELAY_INTERSTITIAL_AD_RESUME);
				}
			} else {
				if (AdsManager.getManager().isInterstitialRequestWithShow()) {
					selfHandler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY, SHOW_DELAY_INTERSTITIAL_AD_RESUME);
				}
			}
		}
	}

	/**
	 * 광고 표시
	 */
	public void showAd() {
		// Cancelling first stops a queued message from calling this method again after a direct
		// call.
		selfHandler.removeMessages(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY);

		if (interstitialAdLoadCompleted) {
			// Cleared before show so each loaded ad is shown at most once.
			interstitialAdLoadCompleted = false;
			switch (adNetworkType) {
				case AD_NETWORK_INMOBI:
					if (adViewInmobiInterstitial != null) {
						adViewInmobiInterstitial.show();
					}
					break;
				default:
					if (adViewAdmobInterstitial != null) {
						adViewAdmobInterstitial.show();
					}
					break;
			}
		} else if(admobInterstitial2Loaded) {
			// Reached only when the primary ad has not loaded.
			admobInterstitial2Loaded = false;
			if (adViewAdmobInterstitial2 != null) {
				adViewAdmobInterstitial2.show();
			}
		}
	}

	/**
	 * ADMOB Interstitial AD listener
	 */
	protected AdListener adListenerAdmobInterstitial = new AdListener() {
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// A failed load keeps showAd from using the primary ad; the second AdMob ad may still
			// be shown.
			interstitialAdLoadCompleted = false;
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
			// When the manager's request-with-show flag for this screen type is false, opening the
			// ad finishes the owning activity.
			if (activity != null) {
				if (activity instanceof MainAct) {
					if (AdsManager.getManager().isInterstitialRequestWithShowMain() == false) {
						activity.finish();
					}
				} else {
					if (AdsManager.getManager().isInterstitialRequestWithShow() == false) {
						activity.finish();
					}
				}
			}
		}

		@Override
		public void onAdLoaded() {
			// The flag is set only when the current primary object reports loaded. MainAct waits
			// getInterstitialShowDelayAfterLoading before showing, while other activities post the
			// show with no delay.
			if (adViewAdmobInterstitial != null && adViewAdmobInterstitial.isLoaded()) {
				interstitialAdLoadCompleted = true;

				if (activity != null) {
					if (activity instanceof MainAct) {
						if (AdsManager.getManager().isInterstitialRequestWithShowMain()) {
							selfHandler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY,
									AdsManager
											.getManager().getInterstitialShowDelayAfterLoading());
						}
					} else {
						if (AdsManager.getManager().isInterstitialRequestWithShow()) {
							selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY);
						}
					}
				}
			}
		}
	};

	protected AdListener adListenerAdmobInterstitial2 = new AdListener() {
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
			// Applies the same finish rule as the primary AdMob listener.
			if (activity != null) {
				if (activity instanceof MainAct) {
					if (AdsManager.getManager().isInterstitialRequestWithShowMain() == false) {
						activity.finish();
					}
				} else {
					if (AdsManager.getManager().isInterstitialRequestWithShow() == false) {
						activity.finish();
					}
				}
			}
		}

		@Override
		public void onAdLoaded() {
			// Schedules the show as the primary AdMob listener does, but sets
			// admobInterstitial2Loaded instead of the primary flag.
			if (adViewAdmobInterstitial2 != null && adViewAdmobInterstitial2.isLoaded()) {
				admobInterstitial2Loaded = true;

				if (activity != null) {
					if (activity instanceof MainAct) {
						if (AdsManager.getManager().isInterstitialRequestWithShowMain()) {
							selfHandler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY,
									AdsManager
											.getManager().getInterstitialShowDelayAfterLoading());
						}
					} else {
						if (AdsManager.getManager().isInterstitialRequestWithShow()) {
							selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY);
						}
					}
				}
			}
		}
	};
	/**
	 * INMOBI Interstitial AD listener
	 */
	protected InterstitialAdListener2 adListenerInmobiInterstitial = new InterstitialAdListener2() {
		@Override
		public void onAdDismissed(InMobiInterstitial interstitial) {
		}

		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial interstitial) {
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial interstitial) {
			// InMobi reports display here, and the same finish rule as AdMob's onAdOpened applies.
			if (activity != null) {
				if (activity instanceof MainAct) {
					if (AdsManager.getManager().isInterstitialRequestWithShowMain() == false) {
						activity.finish();
					}
				} else {
					if (AdsManager.getManager().isInterstitialRequestWithShow() == false) {
						activity.finish();
					}
				}
			}
		}

		@Override
		public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params) {
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
			// On InMobi failure the InMobi object is dropped and the request is retried through
			// requestAdmob with network type 1, keeping the interstitial adType.
			if (adViewInmobiInterstitial != null) {
				adViewInmobiInterstitial = null;
			}

			adNetworkType = 1;
			requestAdmob();
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
			// isReady confirms the InMobi ad can be shown before the flag is set; scheduling
			// matches the AdMob listener.
			if (adViewInmobiInterstitial != null && adViewInmobiInterstitial.isReady()) {
				interstitialAdLoadCompleted = true;

				if (activity != null) {
					if (activity instanceof MainAct) {
						if (AdsManager.getManager().isInterstitialRequestWithShowMain()) {
							selfHandler.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY,
									AdsManager
											.getManager().getInterstitialShowDelayAfterLoading());
						}
					} else {
						if (AdsManager.getManager().isInterstitialRequestWithShow()) {
							selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY);
						}
					}
				}
			}
		}

		@Override
		public void onAdReceived(InMobiInterstitial interstitial) {
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial interstitial) {
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial interstitial) {
		}
	};
	/**
	 * 광고 로딩용 데이터
	 */
	protected InterstitialAd adViewAdmobInterstitial;
	protected InterstitialAd adViewAdmobInterstitial2;
	protected InMobiInterstitial adViewInmobiInterstitial;

	/**
	 * ADMOB Interstitial 광고 생성/요청
	 */
	protected void requestAdmob() {
		MobileAds.initialize(activity);
		String adId = AdsManager.getManager().getAdId(adNetworkType, adType);
		// With no id from the manager, nothing loads and both AdMob objects keep their previous
		// values.
		if (StringUtil.isNotEmpty(adId)) {
			// Any exception from building or loading is swallowed, leaving whichever fields were
			// already assigned.
			try {
				// Each call replaces both AdMob objects; the second uses a fixed unit id rather
				// than one from the manager.
				adViewAdmobInterstitial = new InterstitialAd(activity);
				adViewAdmobInterstitial.setAdUnitId(adId);
				adViewAdmobInterstitial.setAdListener(adListenerAdmobInterstitial);
				adViewAdmobInterstitial.loadAd(new AdRequest.Builder().build());
				
				// Reset before the new load so a flag left by the previous object does not make
				// showAd call show on the new, unloaded one.
				admobInterstitial2Loaded = false;
				adViewAdmobInterstitial2 = new InterstitialAd(activity);
				adViewAdmobInterstitial2.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				adViewAdmobInterstitial2.setAdListener(adListenerAdmobInterstitial2);
				adViewAdmobInterstitial2.loadAd(new AdRequest.Builder().build());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * INMOBI Interstitial 광고 생성/요청
	 */
	protected void requestInmobi() {
		String adId = AdsManager.getManager().getAdId(adNetworkType, adType);
		if (StringUtil.isNotEmpty(adId)) {
			try {
				// The id must parse as a long; a NumberFormatException falls into the empty catch
				// and no ad loads.
				adViewInmobiInterstitial =
						new InMobiInterstitial(activity, Long.parseLong(adId), adListenerInmobiInterstitial);
				adViewInmobiInterstitial.load();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 광고 View 제거
	 */
	public void destroy() {
		if (adViewAdmobInterstitial != null) {
			// The listener is detached before the reference is dropped so that later AdMob
			// callbacks do not reach this object.
			adViewAdmobInterstitial.setAdListener(null);
			adViewAdmobInterstitial = null;
		}
		if (adViewInmobiInterstitial != null) {
			adViewInmobiInterstitial = null;
		}
	}

	/**
	 * Interstitial AD 로딩 완료 여부 반환
	 * 
	 * @return 로딩 완료 여부
	 */
	public boolean isInterstitialAdLoadCompleted() {
		return interstitialAdLoadCompleted;
	}

	/**
	 * 광고 표시 핸들러
	 */
	static class SelfHandler extends Handler {
		/**
		 * A weak reference lets the view be garbage-collected while a delayed message is still
		 * queued.
		 */
		WeakReference<AdsInterstitialView> refer;

		SelfHandler(AdsInterstitialView view) {
			refer = new WeakReference<AdsInterstitialView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdsInterstitialView adView = refer.get();
			// Messages that arrive after the view has been collected are ignored.
			if (adView != null) {
				switch (msg.what) {
					case HANDLE_MSG_SHOW_INTERSTITIAL_AD_DELAY:
						adView.showAd();
						break;
					default:
						break;
				}
			}
		}
	}
}
