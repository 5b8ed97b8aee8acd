/*
 * Shows a banner ad inside a RelativeLayout, choosing AdMob or InMobi from AdsManager settings
 * when the view is constructed. Every constructor runs initialize, which reads the configured
 * network and may alternate between the two networks using a shared sequence counter. It then
 * creates the child ad view that matches the unit id AdsManager returns. No ad loads until
 * requestBannerAd is called, and that call dispatches on the same network type. If InMobi fails to
 * load, the view switches itself to network type 1, builds and requests an AdMob banner, and drops
 * the InMobi child.
 */
package peltaren.android.gallerylocklite.view.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiBanner.BannerAdListener;

import java.util.Map;

import peltaren.android.common.ads.AdsCommonConstants;
import peltaren.android.common.util.DisplayUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.data.AdsManager;

/**
 * 배너광고 뷰 (AdMob, InMobi).
 */
public class AdsBannerView extends RelativeLayout implements AdsCommonConstants {

	/**
	 * 광고 제공자 타입 (1: ADMOB, 3: INMOBI)
	 */
	private int adNetworkType;

	/**
	 * 광고 타입
	 */
	private int adType;

	/**
	 * 광고 구분
	 */
	private int adKind;

	/**
	 * 광고 고유 아이디
	 */
	private String adUnitId;

	/**
	 * ADMOB 배너 광고 리스너
	 */
	private AdListener adListenerAdmobBanner = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdLeftApplication() {
			// A click-through leaves the app, so a fresh ad is requested to be ready on return;
			// the null check skips the reload once destroy has cleared the view.
			if (adViewAdmob != null) {
				adViewAdmob.loadAd(new AdRequest.Builder().build());
			}
		}
	};

	/**
	 * INMOBI 배너 광고 리스너
	 */
	private BannerAdListener adListenerInmobiBanner = new BannerAdListener() {
		@Override
		public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
			// InMobi 오류에 따라 ADMOB로 우선 처리...
			adNetworkType = 1;
			// The AdMob view is created and requested before the failed InMobi view is removed, so
			// the layout ends up holding only the new AdMob child; if AdsManager has no id for
			// network 1, both calls return without adding anything.
			initializeAdView();
			requestBannerAd();

			if (adViewInMobi != null) {
				removeView(adViewInMobi);
				adViewInMobi.setListener(null);
				adViewInMobi = null;
			}
		}

		@Override
		public void onUserLeftApplication(InMobiBanner banner) {
			// Reloads the InMobi banner after a click-through, as the AdMob listener does.
			if (adViewInMobi != null) {
				adViewInMobi.load();
			}
		}

		@Override
		public void onAdDismissed(InMobiBanner banner) {
		}

		@Override
		public void onAdDisplayed(InMobiBanner banner) {
		}

		@Override
		public void onAdInteraction(InMobiBanner banner, Map<Object, Object> params) {
		}

		@Override
		public void onAdLoadSucceeded(InMobiBanner banner) {
		}

		@Override
		public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards) {
		}
	};

	/**
	 * 광고 로딩을 위한 AdView
	 */
	private AdView adViewAdmob;
	private InMobiBanner adViewInMobi;

	/**
	 * 생성자
	 * 
	 * @param context Context
	 */
	public AdsBannerView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * 생성자
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public AdsBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * 생성자
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle 기본 Style 리소스 ID
	 */
	public AdsBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 광고 View 제거
	 */
	public void destroy() {
		removeAllViews();

		// Listeners are detached before the references are dropped so that late SDK callbacks no
		// longer reach this view.
		if (adViewAdmob != null) {
			adViewAdmob.setAdListener(null);
			adViewAdmob = null;
		}
		if (adViewInMobi != null) {
			adViewInMobi.setListener(null);
			adViewInMobi = null;
		}
	}

	private void initialize() {
		adNetworkType = AdsManager.getManager().getAdNetworkBanner();
		adKind = AdsManager.getManager().getAdKindBanner();
		
		// ADMOB/INMOBI 복합광고 지원...
		if( adNetworkType > AD_NETWORK_DIVIDE_MIN_VALUE ) {
			adNetworkType = getDivideAdNetworkType(adNetworkType);
		}

		if (adNetworkType != AD_NETWORK_INMOBI) {
			adType = AD_TYPE_BANNER;
		} else {
			adType = AD_TYPE_BANNER;
		}

		initializeAdView();
	}

	// ADMOB/INMOBI 복합광고 지원...
	private int getDivideAdNetworkType(int adNetworksType) {
		// view/refresh 횟수에 따라 광고 네트워크 선택
		int viewerCount = AdsManager.getManager().getSeqBannerView();
		
		// Example with AD_NETWORK_ADMOB_INMOBI: counts 0, 1, 2, 3 give AdMob, InMobi, AdMob,
		// InMobi. Any other mixed value gives AdMob.
		int netType = AD_NETWORK_ADMOB;
		if( adNetworksType == AD_NETWORK_ADMOB_INMOBI ) {
			if( viewerCount%2 == 1 ) {
				netType = AD_NETWORK_INMOBI;
			}
		}
		
		// The counter is read before it is advanced, so the next banner constructed gets the other
		// network.
		AdsManager.getManager().increaseSeqBannerView();
		
		return netType;
	}

	/**
	 * 광고 View 생성
	 */
	private void initializeAdView() {
		adUnitId = AdsManager.getManager().getAdId(adNetworkType, adType);

		// An empty id leaves no child view, and requestBannerAd checks the same field and then
		// does nothing.
		if (StringUtil.isNotEmpty(adUnitId) == false) {
			return;
		}

		switch (adNetworkType) {
			case AD_NETWORK_INMOBI:
				createInmobiBanner();
				break;
			default:
				createAdmobBanner();
				break;
		}
	}

	/**
	 * ADMOB 배너광고 생성
	 */
	private void createAdmobBanner() {
		// admob
		MobileAds.initialize(getContext());
		adViewAdmob = new AdView(getContext());
		// SMART_BANNER lets AdMob size the banner to the screen width.
		adViewAdmob.setAdSize(AdSize.SMART_BANNER);
		adViewAdmob.setAdListener(adListenerAdmobBanner);

		addView(adViewAdmob);
	}

	/**
	 * INMOBI 배너광고 생성
	 */
	private void createInmobiBanner() {
		// The InMobi placement id must parse as a long; otherwise Long.parseLong throws
		// NumberFormatException out of the constructor.
		adViewInMobi = new InMobiBanner(getContext(), Long.parseLong(adUnitId));
		adViewInMobi.setRefreshInterval(60);
		adViewInMobi.setListener(adListenerInmobiBanner);

		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.convertDipToPixel(getContext(), AD_BANNER_HEIGHT_INMOBI));
		// The banner is full width, with AD_BANNER_HEIGHT_INMOBI converted from dp to pixels, and
		// is centred in this layout.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(adViewInMobi, layoutParams);
	}

	/**
	 * 배너광고 요청
	 */
	public void requestBannerAd() {
		if (StringUtil.isNotEmpty(adUnitId) == false) {
			return;
		}

		switch (adNetworkType) {
			case AD_NETWORK_INMOBI:
				requestInmobiBanner();
				break;
			default:
				requestAdmobBanner();
				break;
		}
	}

	/**
	 * 배너광고 요청 (ADMOB)
	 */
	protected void requestAdmobBanner() {
		// admob란 띄우기... the unit id is set once, before the first load
		if (!StringUtil.isNotEmpty(adViewAdmob.getAdUnitId())) {
			// Only an AdView without a unit id gets one, so repeated requests keep the existing id
			// and just reload.
			adViewAdmob.setAdUnitId(adUnitId);
		}
		adViewAdmob.loadAd(new AdRequest.Builder().build());
		adViewAdmob.setEnabled(true);
	}

	/**
	 * 배너광고 요청 (INMOBI)
	 */
	protected void requestInmobiBanner() {
		adViewInMobi.load();
	}
}
