package peltaren.android.gallerylocklite.data;

import android.content.Context;

import peltaren.android.common.ads.AdsCommonManager;
import peltaren.android.common.provider.SettingsHelper;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.config.AppConfig;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;

/**
 * 광고 매니져 클래스
 */
public class AdsManager extends AdsCommonManager
{
	/////////////////////////////////////////////////////////////////////////////
	// 광고 기본 설정 상수
	/////////////////////////////////////////////////////////////////////////////
	// 보상형 광고 무료 사용 시간 설정(단위: 밀리초)
	public static final long ADMOB_REWARD_AD_FREE_TIME = 24 * 60 * 60 * 1000L;

	// [default] 광고 id 설정
	/** Admob 기본 Banner 광고 ID 목록 */
	public static final String[] ADMOB_BANNER_AD_IDS =
		{"YOUR_ADMOB_BANNER_AD_ID"};

	/** Admob 기본 Banner 300X250 광고 ID 목록 */
	public static final String[] ADMOB_BANNER_300_250_AD_IDS =
		{"YOUR_ADMOB_BANNER_300_250_AD_ID"};

	/** Admob 기본 Banner 300X250 예비 광고 ID 목록 */
	public static final String[] ADMOB_BANNER_300_250_SECOND_AD_IDS =
		{"YOUR_ADMOB_BANNER_300_250_AD_ID"};

	/** Admob 기본 전면 광고 ID 목록 */
	public static final String[] ADMOB_INTERSTITIAL_AD_IDS =
		{"YOUR_ADMOB_INTERSTITIAL_AD_ID"};

	/** Admob 기본 보상형 동영상 광고 ID 목록 */
	public static final String[] ADMOB_REWARD_VIDEO_AD_IDS =
		{"YOUR_ADMOB_REWARD_VIDEO_AD_ID"};

	/** InMobi 기본 계정 ID */
	public static final String INMOBI_ACCOUNT_ID            = "YOUR_INMOBI_ACCOUNT_ID";

	/** InMobi 기본 Banner 광고 ID 목록 */
	public static final String[] INMOBI_BANNER_AD_IDS       = {"YOUR_INMOBI_BANNER_AD_ID"};

	/** InMobi 기본 전면 광고 ID 목록 */
	public static final String[] INMOBI_INTERSTITIAL_AD_IDS = {"YOUR_INMOBI_INTERSTITIAL_AD_ID"};

	/** Vungle 기본 전면 광고 ID 목록 */
	public static final String[] VUNGLE_INTERSTITIAL_AD_IDS = {"YOUR_VUNGLE_INTERSTITIAL_AD_ID"};


	/////////////////////////////////////////////////////////////////////////////
	// private 멤버변수
	/////////////////////////////////////////////////////////////////////////////
	private Context context;

	/** 광고 매니져 */
	private static AdsManager manager;

	/** 어플 설정값 */
	private AppConfig appConfig;

	/** 인앱 결제로 광고 없음 설정 여부 */
	private boolean adsFreeByInApp = false;

	/** 보상형 광고 사용 여부 */
	private boolean rewardAdsEnabled = true;

	/** 현재 표시 배너 광고 순서 */
	private int seqBannerView;

	/** 현재 표시 배너 광고 순서 for 300X250 광고 */
	private int seqBannerMediumView;

	/** 현재 표시 전면 광고 순서 */
	private int seqInterstitialView;

	/** 메인 화면 현재 표시 전면 광고 순서 */
	private int seqInterstitialMainView;

	/** 현재 표시 배너 광고 순서(광고 종류 교차모드 방식에서 사용) */
	private int seqKindBannerView;

	/** 현재 표시 배너 광고 순서(광고 종류 교차모드 방식에서 사용) for 300X250 */
	private int seqKindBannerMediumView;

	/** 현재 표시 배너 광고 순서(광고 종류 교차모드 방식에서 사용) for 300X250 보조 */
	private int seqKindBannerMediumSecondView;

	/** 빈도당 전면 광고 표시 횟수(재설정될때까지 유지됨.) */
	private int freqInterstitialViewer;

	/** 메인 화면 선면 광고 빈도(재설정될때까지 유지됨.) */
	private int freqInterstitialMainView;


	/////////////////////////////////////////////////////////////////////////////
	// 생성자
	/////////////////////////////////////////////////////////////////////////////
	private AdsManager(Context context, AppConfig appConfig)
	{
		// The context is kept for the lifetime of the manager. isShowInterstitial casts it to
		// SafeGalleryApplication, so an application context of that type is expected here.
		this.context = context;

		// 설정값 정보 복원
		adsFreeByInApp = AppInfoPreferencesManager.getManager(context).isAdsFreeByInApp();

		// 설정값 설정
		setAppConfig(appConfig);

		// 광고 순서 정보 복원
		seqBannerView            = AdsPreferencesManager.getManager(context).getSeqBannerView();
		// Each counter is restored from preferences so the rotation position carries over between
		// process restarts. The setters below write every change back.
		seqBannerMediumView      = AdsPreferencesManager.getManager(context).getSeqBannerMediumView();
		seqInterstitialView      = AdsPreferencesManager.getManager(context).getSeqInterstitialView();
		seqInterstitialMainView  = AdsPreferencesManager.getManager(context).getSeqInterstitialMainView();
		seqKindBannerView        = AdsPreferencesManager.getManager(context).getSeqKindBannerView();
		seqKindBannerMediumView = AdsPreferencesManager.getManager(context).getSeqKindBannerMediumView();
		seqKindBannerMediumSecondView        = AdsPreferencesManager.getManager(context).getSeqKindBannerMediumSecondView();
		freqInterstitialViewer   = AdsPreferencesManager.getManager(context).getFreqInterstitialViewer();
		freqInterstitialMainView = AdsPreferencesManager.getManager(context).getFreqInterstitialMainView();
	}


	/////////////////////////////////////////////////////////////////////////////
	// public 메소드
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * 광고 매니저 생성 매소드
	 * @param context
	 * @param appConfig
	 */
	public static void createManager(Context context, AppConfig appConfig)
	{
		// No guard exists here, so each call replaces the previous manager and re-reads all
		// counters from preferences. getManager returns null before the first call.
		manager = new AdsManager(context, appConfig);
	}


	/**
	 * 광고 매니져 반환 매소드
	 * @return
	 */
	public static AdsManager getManager()
	{
		// Returns null until createManager has been called.
		return manager;
	}


	/**
	 * 설정값을 반환한다.
	 * @return 설정값
	 */
	public AppConfig getAppConfig()
	{
		return appConfig;
	}


	/**
	 * 설정값을 설정한다.
	 * @param appConfig 설정값
	 */
	public void setAppConfig(AppConfig appConfig)
	{this.appConfig = appConfig;

	// 광고 네트워크
	this.adNetworkBanner         = appConfig.getAd_network_banner();
	// These network fields are copied as-is with no fallback. Only the ad id lists below fall back
	// to the built-in defaults.
	this.adNetworkInterstitial   = appConfig.getAd_network_interstitial();
	this.adNetworkInterstitialMain = appConfig.getAd_network_interstitial_main();

	// 광고 고급 설정 항목
	this.adKindBanner            = appConfig.getAd_kind_banner();
	this.adKindMediumBanner      = appConfig.getAd_kind_banner_300_250();

	// ADMOB
	if (appConfig.getAdmob_banner_ad_ids()!=null)
	{ this.admobBannerAdIds      = appConfig.getAdmob_banner_ad_ids();      }
	else
	{ this.admobBannerAdIds      = ADMOB_BANNER_AD_IDS;      }

	// A null list from the config falls back to the default ids. An empty, non-null array is kept
	// as it is.
	if (appConfig.getAdmob_interstitial_ad_ids()!=null)
	{ this.admobInterstitialAdIds= appConfig.getAdmob_interstitial_ad_ids();}
	else
	{ this.admobInterstitialAdIds= ADMOB_INTERSTITIAL_AD_IDS;}

	if (appConfig.getAdmob_banner_300_250_ad_ids()!=null)
	{ this.admobBannerAdIds_300_250 = appConfig.getAdmob_banner_300_250_ad_ids();}
	else
	{ this.admobBannerAdIds_300_250 = ADMOB_BANNER_300_250_AD_IDS;}

	// The secondary medium-banner ids fall back to the same default value as the primary
	// medium-banner list.
	if (appConfig.getAdmob_banner_300_250_second_ad_ids()!=null)
	{ this.admobBannerAdIds_300_250_second = appConfig.getAdmob_banner_300_250_second_ad_ids();}
	else
	{ this.admobBannerAdIds_300_250_second = ADMOB_BANNER_300_250_SECOND_AD_IDS;}

	if (appConfig.getAdmob_reward_video_ad_ids()!=null)
	{ this.admobRewardVideoAdIds  = appConfig.getAdmob_reward_video_ad_ids();}
	else
	{ this.admobRewardVideoAdIds  = ADMOB_REWARD_VIDEO_AD_IDS;}

	// InMobi
	if (StringUtil.isNotEmpty(appConfig.getInmobi_account_id()))
	{ this.inmobiAccountId          = appConfig.getInmobi_account_id();        }
	else
	{ this.inmobiAccountId          = INMOBI_ACCOUNT_ID;        }

	// The account id above falls back when it is empty as well as when it is null. The id lists
	// here fall back only on null.
	if (appConfig.getInmobi_banner_ad_ids()!=null)
	{ this.inmobiBannerAdIds      = appConfig.getInmobi_banner_ad_ids();      }
	else
	{ this.inmobiBannerAdIds      = INMOBI_BANNER_AD_IDS;      }

	if (appConfig.getInmobi_interstitial_ad_ids()!=null)
	{ this.inmobiInterstitialAdIds= appConfig.getInmobi_interstitial_ad_ids();}
	else
	{ this.inmobiInterstitialAdIds= INMOBI_INTERSTITIAL_AD_IDS;}

	// Vungle
	if (appConfig.getVungle_interstitial_ad_ids()!=null)
	{ this.vungleInterstitialAdIds= appConfig.getVungle_interstitial_ad_ids();}
	else
	{ this.vungleInterstitialAdIds= VUNGLE_INTERSTITIAL_AD_IDS;}

	// 고급 옵션
	this.interstitialRequestWithShow  = appConfig.isInterstitial_request_with_show();
	// rewardAdsEnabled is overwritten by the config every time this method runs, so a value set
	// earlier through setRewardAdsEnabled is lost.
	this.interstitialRequestWithShowMain = appConfig.isInterstitial_request_with_show_main();

	// 보상형 광고 사용 여부
	this.rewardAdsEnabled = appConfig.isReward_ads_enabled();

	// 광고 제한
	this.interstitialDelayShowBaseInstalled = appConfig.getInterstitial_delay_show_base_installed();
	// The delay is counted in days and is converted to milliseconds in isShowInterstitial.
	this.interstitialShowDelayAfterLoading  = appConfig.getInterstitial_show_delay_after_loading();
	}


	/**
	 * 광고 없음 여부를 반환한다.
	 * @return 광고 없음 여부
	 */
	public boolean isAdsFree()
	{
		// The reward-ad free period counts only while the device clock is set automatically. This
		// stops a manually moved clock from stretching the remaining time. The in-app flag works
		// regardless of clock settings.
		return
				// 인앱 결제에 의한 광고 표시 처리
				adsFreeByInApp ||

				// 보상형 광고로 무료 사용
				// - 시간 설정이 자동으로 설정된 경우만 체크
				(SettingsHelper.isAutoTimeSettingsDatetime(context)
						&& getAdFreeRemainTime() > 0);
	}


	/**
	 * 광고 무료 제공 잔여 시간 반환한다.
	 * @return 보상형 광고 사용 잔여 시간
	 */
	public long getAdFreeRemainTime()
	{
		// 보상형 광고 무료 사용 시간을 반환
		long remainTime =
				AdsPreferencesManager.getManager(context).getAdFreeUseRemainTime();

		// 광고 무료 사용 잔여 시간이 0보다 작으면 0으로 반환
		if (remainTime<=0) return 0;
		else               return remainTime;
	}


	/**
	 * 전면 광고 표시 여부를 반환한다.
	 * - 어플 최초 설치 이후 설정된 일수가 지난 이후에 전면 광고 표시한다.
	 * @return 전면 광고 표시 여부
	 */
	public boolean isShowInterstitial()
	{
		// The day count is widened to long before multiplying. For example, 3 days becomes 3 ×
		// 86,400,000 = 259,200,000 ms with no int overflow. A delay of 0 shows the ad as soon as
		// any time has passed since install.
		return
				// 어플 최초 설치 이후 경과 시간
				((System.currentTimeMillis() - ((SafeGalleryApplication)context).getInstalledTime() >
				// 설정된 지연 일수(단위: 일)
				interstitialDelayShowBaseInstalled * 24L * 60 * 60 * 1000));
	}


	/**
	 * 인앱 결제에 따른 광고 없음 여부를 반환한다.
	 * @return 광고 없음 여부
	 */
	public boolean isAdsFreeByInApp()
	{
		return adsFreeByInApp;
	}


	/**
	 * 인앱 결제에 따른 광고 없음을 설정한다.
	 * @param adsFree 광고 없음 여부
	 */
	public void setAdsFreeByInApp(boolean adsFree)
	{
		// This changes only the in-memory flag. Nothing here writes it back to
		// AppInfoPreferencesManager, from which the constructor reads it.
		this.adsFreeByInApp = adsFree;
	}


	/**
	 * 현재 표시 배너 광고 순서를 반환한다.
	 * @return 현재 표시 배너 광고 순서
	 */
	public int getSeqBannerView()
	{
		return seqBannerView;
	}


	/**
	 * 현재 표시 배너 광고 순서를 설정한다.
	 * @param seq 현재 표시 배너 광고 순서
	 */
	public void setSeqBannerView(int seq)
	{
		this.seqBannerView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqBannerView(seqBannerView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 증가시킨다.
	 */
	public void increaseSeqBannerView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqBannerView==Integer.MAX_VALUE)
		{ this.seqBannerView = 0; }
		else
		{ this.seqBannerView++;   }
		// After wrapping at MAX_VALUE to 0 the counter is never negative, so using it as a modulo
		// index into an ad id list stays in range. The setter also saves the new value.
		setSeqBannerView(seqBannerView);
	}


	/**
	 * 현재 표시 배너 광고 순서(Medium Banner)를 반환한다.
	 * @return 현재 표시 배너 광고 순서(Medium Banner)
	 */
	public int getSeqBannerMediumView()
	{
		return seqBannerMediumView;
	}


	/**
	 * 현재 표시 배너 광고 순서(Medium Banner)를 설정한다.
	 * @param seq 현재 표시 배너 광고 순서(Medium Banner)
	 */
	public void setSeqBannerMediumView(int seq)
	{
		this.seqBannerMediumView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqBannerMediumView(seqBannerMediumView);
	}


	/**
	 * 현재 표시 배너 광고 순서(Medium Banner)를 증가시킨다.
	 */
	public void increaseSeqBannerMediumView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqBannerMediumView==Integer.MAX_VALUE)
		{ this.seqBannerMediumView = 0; }
		else
		{ this.seqBannerMediumView++;   }

		// 광고 순서 저장
		setSeqBannerMediumView(seqBannerMediumView);
	}


	/**
	 * 현재 표시 전면 광고 순서를 반환한다.
	 * @return 현재 표시 전면 광고 순서
	 */
	public int getSeqInterstitialView()
	{
		return seqInterstitialView;
	}


	/**
	 * 현재 표시 전면 광고 순서를 설정한다.
	 * @param seq 현재 표시 전면 광고 순서
	 */
	public void setSeqInterstitialView(int seq)
	{
		this.seqInterstitialView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqInterstitialView(seqInterstitialView);
	}


	/**
	 * 현재 표시 전면 광고 순서를 증가시킨다.
	 */
	public void increaseSeqInterstitialView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqInterstitialView==Integer.MAX_VALUE)
		{ this.seqInterstitialView = 0; }
		else
		{ this.seqInterstitialView++;   }

		// 광고 순서 저장
		setSeqInterstitialView(seqInterstitialView);
	}


	/**
	 * 메인 화면 현재 표시 전면 광고 순서를 반환한다.
	 * @return 현재 표시 전면 광고 순서
	 */
	public int getSeqInterstitialMainView()
	{
		return seqInterstitialMainView;
	}


	/**
	 * 메인 화면 현재 표시 전면 광고 순서를 설정한다.
	 * @param seq 현재 표시 전면 광고 순서
	 */
	public void setSeqInterstitialMainView(int seq)
	{
		this.seqInterstitialMainView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqInterstitialMainView(seqInterstitialMainView);
	}


	/**
	 * 메인 화면 현재 표시 전면 광고 순서를 증가시킨다.
	 */
	public void increaseSeqInterstitialMainView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqInterstitialMainView==Integer.MAX_VALUE)
		{ this.seqInterstitialMainView = 0; }
		else
		{ this.seqInterstitialMainView++;   }

		// 광고 순서 저장
		setSeqInterstitialMainView(seqInterstitialMainView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 반환한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @return 현재 표시 배너 광고 순서
	 */
	public int getSeqKindBannerView()
	{
		return seqKindBannerView;
	}


	/**
	 * 현재 표시 배너 광고 순서를 설정한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @param seq 현재 표시 배너 광고 순서
	 */
	public void setSeqKindBannerView(int seq)
	{
		this.seqKindBannerView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqKindBannerView(seqKindBannerView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 증가시킨다.
	 * - 배너 광고 교차모드 방식에서 사용
	 */
	public void increaseSeqKindBannerView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqKindBannerView==Integer.MAX_VALUE)
		{ this.seqKindBannerView = 0; }
		else
		{ this.seqKindBannerView++;   }

		// 광고 순서 저장
		setSeqKindBannerView(seqKindBannerView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 반환한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @return 현재 표시 배너 광고 순서
	 */
	public int getSeqKindBannerMediumView()
	{
		return seqKindBannerMediumView;
	}


	/**
	 * 현재 표시 배너 광고 순서를 설정한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @param seq 현재 표시 배너 광고 순서
	 */
	public void setSeqKindBannerMediumView(int seq)
	{
		this.seqKindBannerMediumView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqKindBannerMediumView(seqKindBannerMediumView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 증가시킨다.
	 * - 배너 광고 교차모드 방식에서 사용
	 */
	public void increaseSeqKindBannerMediumView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqKindBannerMediumView==Integer.MAX_VALUE)
		{ this.seqKindBannerMediumView = 0; }
		else
		{ this.seqKindBannerMediumView++;   }

		// 광고 순서 저장
		setSeqKindBannerMediumView(seqKindBannerMediumView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 반환한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @return 현재 표시 배너 광고 순서
	 */
	public int getSeqKindBannerMediumSecondView()
	{
		return seqKindBannerMediumSecondView;
	}


	/**
	 * 현재 표시 배너 광고 순서를 설정한다.
	 * - 배너 광고 교차모드 방식에서 사용
	 * @param seq 현재 표시 배너 광고 순서
	 */
	public void setSeqKindBannerMediumSecondView(int seq)
	{
		this.seqKindBannerMediumSecondView = seq;

		// 광고 순서 저장
		AdsPreferencesManager.getManager(context).setSeqKindBannerMediumSecondView(seqKindBannerMediumSecondView);
	}


	/**
	 * 현재 표시 배너 광고 순서를 증가시킨다.
	 * - 배너 광고 교차모드 방식에서 사용
	 */
	public void increaseSeqKindBannerMediumSecondView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (seqKindBannerMediumSecondView==Integer.MAX_VALUE)
		{ this.seqKindBannerMediumSecondView = 0; }
		else
		{ this.seqKindBannerMediumSecondView++;   }

		// 광고 순서 저장
		setSeqKindBannerMediumSecondView(seqKindBannerMediumSecondView);
	}


	/**
	 * 빈도당 전면 광고 표시 횟수를 반환한다.(카운트 기준:전면 광고 순서)
	 * @return 빈도당 전면 광고 표시 횟수
	 */
	public int getFreqInterstitialViewer()
	{
		return freqInterstitialViewer;
	}


	/**
	 * 빈도당 전면 광고 표시 횟수를 설정한다.(카운트 기준:전면 광고 순서)
	 * @param freq 빈도당 전면 광고 표시 횟수
	 */
	public void setFreqInterstitialViewer(int freq)
	{
		this.freqInterstitialViewer = freq;

		// 광고 빈도 저장
		AdsPreferencesManager.getManager(context).setFreqInterstitialViewer(freqInterstitialViewer);
	}


	/**
	 * 현재 표시 전면 광고 빈도수를 증가시킨다.
	 */
	public void increaseFreqInterstitialViewer()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (freqInterstitialViewer==Integer.MAX_VALUE)
		{ this.freqInterstitialViewer = 0; }
		else
		{ this.freqInterstitialViewer++;   }
		// This uses the same wrap-to-0 rule as the sequence counters. The value is saved through
		// the setter.
		setFreqInterstitialViewer(freqInterstitialViewer);
	}


	/**
	 * 메인 화면 전면 광고 빈도수를 반환한다.(카운트 기준:전면 광고 순서)
	 * @return 메인 화면 전면 광고 빈도수
	 */
	public int getFreqInterstitialMainView()
	{
		return freqInterstitialMainView;
	}


	/**
	 * 메인 화면 전면 광고 빈도수를 설정한다.(카운트 기준:전면 광고 순서)
	 * @param freq 빈도당 전면 광고 표시 횟수
	 */
	public void setFreqInterstitialMainView(int freq)
	{
		this.freqInterstitialMainView = freq;

		// 광고 빈도 저장
		AdsPreferencesManager.getManager(context).setFreqInterstitialMainView(freqInterstitialMainView);
	}


	/**
	 * 메인 화면 현재 표시 전면 광고 빈도수를 증가시킨다.
	 */
	public void increaseFreqInterstitialMainView()
	{
		// 숫자 오버로드 발생시 처음 위치로 회귀
		if (freqInterstitialMainView==Integer.MAX_VALUE)
		{ this.freqInterstitialMainView = 0; }
		else
		{ this.freqInterstitialMainView++;   }
		// The main-screen frequency is saved on every increment, so it survives a restart.
		setFreqInterstitialMainView(freqInterstitialMainView);
	}


	/**
	 * 보상형 광고 사용 여부를 반환한다.
	 * @return 보상형 광고 사용 여부
	 */
	public boolean isRewardAdsEnabled()
	{
		return rewardAdsEnabled;
	}


	/**
	 * 보상형 광고 사용 여부를 설정한다.
	 * @param rewardAdsEnabled 보상형 광고 사용 여부
	 */
	public void setRewardAdsEnabled(boolean rewardAdsEnabled)
	{
		// This is not saved to preferences and is replaced on the next setAppConfig call.
		this.rewardAdsEnabled = rewardAdsEnabled;
	}


}
