package peltaren.android.common.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import net.daum.adam.publisher.AdView;

/**
 * <pre>
 * 광고 수신 매니저
 * 
 * 설정된 광고 유형에 따라 구글AdMob, 카울리, 다음Adam 배너 광고를 추가하고
 * 구글AdMob 전면 광고를 요청함
 * 광고 수신 결과 리스너는 하위 클래스에서 구현함
 * </pre>
 * 
 */
public abstract class AdsBaseManager implements AdsConstants, AdView.OnAdFailedListener, AdView.OnAdLoadedListener,
		CaulyAdViewListener {
	/**
	 * 배너 광고 유형 (기본값: RANDOM_AD_TYPE)
	 */
	protected AD_TYPE adType = AD_TYPE.RANDOM_AD_TYPE;

	/**
	 * setRandomAdType() 에서 광고 확률 조합을 선택하는 값
	 */
	protected int randomAdTypeValue = RANDOM_AD_TYPE_1;

	/**
	 * 광고 선택 시 GoogleAdMob 에서 Interstitial 광고 수신 후 출력하기 위한 확률 값 <br>
	 * 기본값은 20% 로 출력함 (값을 부여 하지 않는다면)
	 */
	protected int admobInterstitialAdTypeValue = DEFAULT_ADMOB_INTERSTITIAL_AD_TYPE_VALUE;

	/**
	 * 전면 광고를 출력 대상이 아닐 때에도 수신만 요청할지 여부
	 */
	protected boolean onlyRequestInterstitialAd = false;
	/**
	 * 전면 광고 수신 결과를 담고 있음
	 */
	protected boolean loadCompletedInterstitialAd = false;
	/**
	 * 전면 광고 출력 유무를 결정함
	 */
	protected boolean showGoogleInterstitialAd = false;
	/**
	 * 전면 광고 수신 후 즉시 출력함
	 */
	protected boolean loadAndShowInterstitialAd = false;
	/**
	 * 광고 뷰 생성된 Activity 객체를 담은 변수
	 */
	protected Activity ownerAct = null;
	/**
	 * 광고 view 를 추가할 LinearLayout 객체를 담은 변수
	 */
	protected LinearLayout layoutAd = null;
	/**
	 * {구글AdMob} 광고 ID 값을 담을 변수
	 */
	protected String admobAdId = null;
	/**
	 * {구글AdMob} 전면 광고 ID 값을 담을 변수
	 */
	protected String admobInterstitialAdId = null;
	/**
	 * {카울리} 광고 ID 값을 담을 변수
	 */
	protected String caulyAdId = null;
	/**
	 * {다음Adam} 광고 ID 값을 담을 변수
	 */
	protected String daumAdId = null;

	/**
	 * {카울리} 광고 view 객체 변수
	 */
	protected CaulyAdView caulyAdview = null;
	/**
	 * {구글AdMob} 광고 view 객체 변수
	 */
	protected com.google.android.gms.ads.AdView googleAdView = null;
	/**
	 * {구글AdMob} 전면 광고 view 객체 변수
	 */
	protected InterstitialAd googleInterstitialAd = null;
	/**
	 * {다음Adam} 광고 view 객체 변수
	 */
	protected AdView daumAdView = null;

	/**
	 * {구글AdMob} 광고 리스너
	 */
	protected AdListener googleAdListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// 광고 수신 실패 시 광고 view 를 제거함
			if (googleAdView != null) {
				try {
					// The failed banner is dropped from the layout. Any exception is swallowed so
					// a failed load cannot crash the caller. The view reference is kept until
					// destroy().
					layoutAd.removeView(googleAdView);
				} catch (Exception ex) {
				}
			}
		}
	};

	/**
	 * {구글AdMob} 의 전면 광고 리스너
	 */
	protected AdListener googleInterstitialAdListener = new AdListener() {
		public void onAdLoaded() {
			// 광고 View 가 수신성공 되었을때 OnAdLoaded 이벤트 실행합니다.
			if (googleInterstitialAd != null) {
				// The loaded flag is set only when the ad reports isLoaded(). Show requests made
				// before then are ignored by showInterstitialAd().
				if (googleInterstitialAd.isLoaded()) {
					loadCompletedInterstitialAd = true;

					// This holds the value stored by the latest requestAD call that included an
					// interstitial.
					if (loadAndShowInterstitialAd) {
						// 전면 광고가 수신되자 마자 화면에 출력함
						try {
							googleInterstitialAd.show();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	};

	/**
	 * Ads 관련 객체 초기화 함
	 * 
	 * @param ownerAct
	 *            Activity 객체
	 * @param layoutAd
	 *            광고 view 를 추가할 LinearLayout 컨테이너
	 * @param onlyRequestInterstitialAd
	 *            전면 광고 수신만 요청할지 여부 파라미터
	 */
	public AdsBaseManager(Activity ownerAct, LinearLayout layoutAd, boolean onlyRequestInterstitialAd) {
		this.ownerAct = ownerAct;
		this.layoutAd = layoutAd;
		this.onlyRequestInterstitialAd = onlyRequestInterstitialAd;

		// 광고에 필요한 Resource(광고 ID 값들) 을 설정함
		getAdsResources();
	}

	/**
	 * 광고 ID 및 광고 유형 관련 값을 초기화 함
	 */
	abstract protected void getAdsResources();

	/**
	 * <pre>
	 * randomAdTypeValue 에 해당하는 확률 조합으로 광고 유형을 랜덤 선택함
	 * 랜덤 값이 카울리 확률 미만이면 카울리, 다음Adam 확률 미만이면 다음Adam, 그 외에는 구글AdMob 선택
	 * RANDOM_AD_TYPE_ONLY_ADMOB, RANDOM_AD_TYPE_ONLY_ADAM 이면 해당 광고만 선택함
	 * 그외 값이면 카울리 광고 선택함
	 * </pre>
	 */
	protected void setRandomAdType() {
		int randomAdValueForAdType = (int) (Math.random() * 100);
		int caulyAdProbability = 50;
		int adamAdProbability = 100;
		// Values are grouped by tens. For 1..9, adamAdProbability stays 100, so AdMob is never
		// chosen. Any value not listed, such as 10, 17..20, 0 or a negative, hits a default case
		// and picks Cauly without using the draw.
		if (randomAdTypeValue <= 10) {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_1:
				caulyAdProbability = 50;
				break;
			case RANDOM_AD_TYPE_2:
				caulyAdProbability = 60;
				break;
			case RANDOM_AD_TYPE_3:
				caulyAdProbability = 70;
				break;
			case RANDOM_AD_TYPE_4:
				caulyAdProbability = 40;
				break;
			case RANDOM_AD_TYPE_5:
				caulyAdProbability = 30;
				break;
			case RANDOM_AD_TYPE_6:
				caulyAdProbability = 80;
				break;
			case RANDOM_AD_TYPE_7:
				caulyAdProbability = 90;
				break;
			case RANDOM_AD_TYPE_8:
				caulyAdProbability = 20;
				break;
			case RANDOM_AD_TYPE_9:
				caulyAdProbability = 10;
				break;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		} else if (randomAdTypeValue <= 20) {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_11:
				caulyAdProbability = 40;
				adamAdProbability = caulyAdProbability + 30;
				break;
			case RANDOM_AD_TYPE_12:
				caulyAdProbability = 50;
				// Adam's bound equals Cauly's, so Adam is never picked: 50 Cauly and 50 AdMob.
				adamAdProbability = caulyAdProbability + 0;
				break;
			case RANDOM_AD_TYPE_13:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_14:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 40;
				break;
			case RANDOM_AD_TYPE_15:
				caulyAdProbability = 40;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_16:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 40;
				break;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		} else if (randomAdTypeValue <= 30) {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_21:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 30;
				break;
			case RANDOM_AD_TYPE_22:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 20;
				break;
			case RANDOM_AD_TYPE_23:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 40;
				break;
			case RANDOM_AD_TYPE_24:
				caulyAdProbability = 50;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_25:
				caulyAdProbability = 60;
				adamAdProbability = caulyAdProbability + 20;
				break;
			case RANDOM_AD_TYPE_26:
				caulyAdProbability = 60;
				adamAdProbability = caulyAdProbability + 30;
				break;
			case RANDOM_AD_TYPE_27:
				caulyAdProbability = 60;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_28:
				caulyAdProbability = 70;
				adamAdProbability = caulyAdProbability + 20;
				break;
			case RANDOM_AD_TYPE_29:
				caulyAdProbability = 70;
				adamAdProbability = caulyAdProbability + 10;
				break;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		} else if (randomAdTypeValue <= 40) {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_31:
				caulyAdProbability = 30;
				adamAdProbability = caulyAdProbability + 50;
				break;
			case RANDOM_AD_TYPE_32:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 50;
				break;
			case RANDOM_AD_TYPE_33:
				caulyAdProbability = 40;
				adamAdProbability = caulyAdProbability + 50;
				break;
			case RANDOM_AD_TYPE_34:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 50;
				break;
			case RANDOM_AD_TYPE_35:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 60;
				break;
			case RANDOM_AD_TYPE_36:
				caulyAdProbability = 30;
				adamAdProbability = caulyAdProbability + 60;
				break;
			case RANDOM_AD_TYPE_37:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 60;
				break;
			case RANDOM_AD_TYPE_38:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 70;
				break;
			case RANDOM_AD_TYPE_39:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 70;
				break;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		} else if (randomAdTypeValue <= 50) {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_41:
				caulyAdProbability = 30;
				adamAdProbability = caulyAdProbability + 20;
				break;
			case RANDOM_AD_TYPE_42:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 30;
				break;
			case RANDOM_AD_TYPE_43:
				caulyAdProbability = 40;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_44:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 40;
				break;
			case RANDOM_AD_TYPE_45:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 20;
				break;
			case RANDOM_AD_TYPE_46:
				caulyAdProbability = 30;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_47:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 30;
				break;
			case RANDOM_AD_TYPE_48:
				caulyAdProbability = 20;
				adamAdProbability = caulyAdProbability + 10;
				break;
			case RANDOM_AD_TYPE_49:
				caulyAdProbability = 10;
				adamAdProbability = caulyAdProbability + 20;
				break;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		} else {
			switch (randomAdTypeValue) {
			case RANDOM_AD_TYPE_ONLY_ADMOB:
				adType = AD_TYPE.ADMOB_AD_TYPE;
				return;
			case RANDOM_AD_TYPE_ONLY_CAULY:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			case RANDOM_AD_TYPE_ONLY_ADAM:
				adType = AD_TYPE.ADAM_AD_TYPE;
				return;
			default:
				adType = AD_TYPE.CAULY_AD_TYPE;
				return;
			}
		}
		// The random value runs 0..99. Below caulyAdProbability picks Cauly, below
		// adamAdProbability picks Adam, and the rest picks AdMob. For RANDOM_AD_TYPE_11 (40, 70)
		// that is 40 Cauly, 30 Adam and 30 AdMob out of 100.
		if (randomAdValueForAdType < caulyAdProbability)
			adType = AD_TYPE.CAULY_AD_TYPE;
		else if (randomAdValueForAdType < adamAdProbability)
			adType = AD_TYPE.ADAM_AD_TYPE;
		else
			adType = AD_TYPE.ADMOB_AD_TYPE;
	}

	/**
	 * 광고 수신 처리
	 */
	public void requestAD() {
		requestAD(false);
	}

	/**
	 * <pre>
	 * 광고 수신 처리
	 * isIncludeInterstitialAd 파라미터 는 구글 AdMob 전면 광고 수신을 의미 함
	 * 전면 광고 요청 후 배너 광고 수신함
	 * </pre>
	 * 
	 * @param isIncludeInterstitialAd
	 *            구글 AdMob 전면 광고 수신 여부 선택
	 */
	public void requestAD(boolean isIncludeInterstitialAd) {
		requestAD(isIncludeInterstitialAd, false);
	}

	/**
	 * <pre>
	 * 광고 수신 처리
	 * isIncludeInterstitialAd 파라미터 는 구글 AdMob 전면 광고 수신을 의미 함
	 * 전면 광고 요청 후 배너 광고 수신함
	 * loadAndShowInterstitialAd 파라미터 변수는 구글 AdMob  전면 광고 수신 후 즉시 화면에 출력 여부를 결정함
	 * </pre>
	 * 
	 * @param isIncludeInterstitialAd
	 *            구글 AdMob 전면 광고 수신 여부 선택
	 * @param loadAndShowInterstitialAd
	 *            구글 AdMob 전면 광고 수신 후 즉시 출력 여부 결정
	 */
	public synchronized void requestAD(boolean isIncludeInterstitialAd,
			boolean loadAndShowInterstitialAd) {
		// Interstitial 광고 먼저 수신 함
		if (isIncludeInterstitialAd) {
			this.loadAndShowInterstitialAd = loadAndShowInterstitialAd;
			requestAdmobInterstitial();
		}

		// 배너 광고 수신 처리
		switch (adType) {
		case ADMOB_AD_TYPE:
			addAdmobAD();
			break;
		case CAULY_AD_TYPE:
			addCaulyAD();
			break;
		case ADAM_AD_TYPE:
			addDaumAD();
			break;
		default:
			addAdmobAD();
			break;
		}
	}

	/**
	 * 광고 객체 해제 처리
	 */
	public void destroy() {
		// Each view is destroyed and then cleared to null, so calling destroy again is a no-op.
		if (this.daumAdView != null) {
			this.daumAdView.destroy();
			this.daumAdView = null;
		}
		if (this.caulyAdview != null) {
			this.caulyAdview.destroy();
			this.caulyAdview = null;
		}
		if (this.googleAdView != null) {
			this.googleAdView.destroy();
			this.googleAdView = null;
		}
		if (this.googleInterstitialAd != null) {
			// The listener is detached so a load finishing after destroy does not set the loaded
			// flag or call show().
			this.googleInterstitialAd.setAdListener(null);
			this.googleInterstitialAd = null;
		}
	}

	/**
	 * 구글 AdMob 광고 처리
	 */
	protected void addAdmobAD() {
		// Each call creates a new view and adds it to layoutAd. Calling again without destroy()
		// leaves the earlier view in the layout.
		this.googleAdView = new com.google.android.gms.ads.AdView(ownerAct);
		this.googleAdView.setAdUnitId(admobAdId);
		this.googleAdView.setAdSize(AdSize.BANNER);
		this.googleAdView.setAdListener(googleAdListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		this.googleAdView.loadAd(adRequest);
		this.googleAdView.setEnabled(true);
		// The view is added right away, before any ad arrives. On failure, googleAdListener
		// removes it again.
		this.layoutAd.addView(this.googleAdView);
	}

	/**
	 * <pre>
	 * Admob Interstitial 광고 표시 여부를 결정함
	 * admobInterstitialAdTypeValue 값만큼 표시됨 (0 ~ 100) 값 사이를 설정함, 기본 값은 20 임
	 * random 값이 위 값 이하이면 전면 광고를 수신하여 출력 대상으로 함
	 * 
	 * 그렇지 않고 onlyRequestInterstitialAd 값이 true 이면 광고 수신만 요청함
	 * </pre>
	 */
	protected void requestAdmobInterstitial() {
		// Both flags are cleared first so a previous load cannot make showInterstitialAd() display
		// an ad this call chose not to show.
		showGoogleInterstitialAd = false;
		loadCompletedInterstitialAd = false;
		Random ran = new Random();
		int rtemp = ran.nextInt(100);
		// nextInt(100) gives 0..99 and the test is <=. With the default 20, values 0..20 pass,
		// which is 21 of 100 draws. A value of 0 still passes 1 in 100, and 99 or more always
		// passes.
		if (rtemp <= admobInterstitialAdTypeValue)
			showGoogleInterstitialAd = true;

		// 전면광고 요청 함
		if (showGoogleInterstitialAd) {
			// AdmobInterstitial 수신 시작
			googleInterstitialAd = new InterstitialAd(ownerAct);
			googleInterstitialAd.setAdUnitId(admobInterstitialAdId);
			googleInterstitialAd.setAdListener(googleInterstitialAdListener);
			AdRequest adRequest = new AdRequest.Builder().build();
			googleInterstitialAd.loadAd(adRequest);
		} else if (onlyRequestInterstitialAd
				&& rtemp <= INTERSTITIAL_AD_REQUEST_ONLY_VALUE) {
			// 출력 없이 전면광고 수신만 요청함
			googleInterstitialAd = new InterstitialAd(ownerAct);
			googleInterstitialAd.setAdUnitId(admobInterstitialAdId);
			AdRequest adRequest = new AdRequest.Builder().build();
			googleInterstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Cauly 광고 처리
	 */
	protected void addCaulyAD() {
		CaulyAdInfo CaulyAdInfo = new CaulyAdInfoBuilder(caulyAdId)
				.effect("RightSlide").bannerHeight("Proportional").build();
		caulyAdview = new CaulyAdView(ownerAct);
		caulyAdview.setAdInfo(CaulyAdInfo);
		// This object receives the Cauly callbacks. The landing-screen ones below do nothing, and
		// the load results are left to subclasses.
		caulyAdview.setAdViewListener(this);
		caulyAdview.setEnabled(true);
		this.layoutAd.addView(caulyAdview);
	}

	/**
	 * DaumAd 광고 처리
	 */
	protected void addDaumAD() {
		daumAdView = new AdView(ownerAct);
		daumAdView.setClientId(daumAdId);
		// The interval is AD_REQUEST_INTERVAL from AdsConstants.
		daumAdView.setRequestInterval(AD_REQUEST_INTERVAL); /* 20seconds */
		daumAdView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		daumAdView.setOnAdFailedListener(this);
		daumAdView.setOnAdLoadedListener(this);
		// The Adam ad cache is turned off for this view.
		daumAdView.setAdCache(false);
		this.layoutAd.addView(daumAdView);
	}

	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
	}

	/**
	 * Admob 전면 광고 수신 성공 여부 값 리턴
	 * 
	 * @return 값 리턴
	 */
	public boolean isLoadCompletedInterstitialAd() {
		return loadCompletedInterstitialAd;
	}

	/**
	 * Admob 전면 광고 표시 여부 값 리턴
	 * 
	 * @return 값 리턴
	 */
	public boolean isShowGoogleInterstitialAd() {
		return showGoogleInterstitialAd;
	}

	/**
	 * 전면 광고 화면 출력 함
	 */
	public void showInterstitialAd() {
		// All three conditions must hold. The ad must exist, this request must have chosen to show
		// it, and its load must have completed through the listener.
		if (googleInterstitialAd != null
				&& showGoogleInterstitialAd
				&& loadCompletedInterstitialAd) {
			try {
				googleInterstitialAd.show();
			} catch (Exception ex) {
			}
		}
	}
}
