package peltaren.android.gallerylocklite.config;

import java.util.List;

import peltaren.android.common.ads.AdsCommonConstants;

/**
 * 어플 설정값 (preferences 의 json 을 gson 으로 읽는다. 필드명 = json key)
 * <p>
 * The field initialisers are the defaults the app runs on when no config json is stored.
 */
public class AppConfig {
	/** 광고 네트워크 */
	private int ad_network_banner = AdsCommonConstants.AD_NETWORK_ADMOB;
	/**
	 * Field names must stay equal to the json keys. If a field is renamed, gson skips that key and
	 * the field keeps its initial value below.
	 */
	private int ad_network_interstitial = AdsCommonConstants.AD_NETWORK_ADMOB;
	private int ad_network_interstitial_main = AdsCommonConstants.AD_NETWORK_ADMOB;
	/** 광고 종류 */
	private int ad_kind_banner = AdsCommonConstants.AD_KIND_BANNER;
	private int ad_kind_banner_300_250 = AdsCommonConstants.AD_KIND_BANNER;
	/** 광고 id 목록 (null 이면 기본 id) */
	private String[] admob_banner_ad_ids;
	private String[] admob_interstitial_ad_ids;
	private String[] admob_banner_300_250_ad_ids;
	private String[] admob_banner_300_250_second_ad_ids;
	private String[] admob_reward_video_ad_ids;
	private String inmobi_account_id;
	private String[] inmobi_banner_ad_ids;
	private String[] inmobi_interstitial_ad_ids;
	private String[] vungle_interstitial_ad_ids;
	/** 전면 광고를 로딩 후 바로 표시할지 여부 */
	private boolean interstitial_request_with_show = false;
	private boolean interstitial_request_with_show_main = false;
	/** 보상형 광고 사용 여부 */
	private boolean reward_ads_enabled = true;
	/** 보상형 광고 시청시 광고 없음 일수 */
	private int reward_ads_free_days = 1;
	/** 설치 후 전면 광고를 표시하지 않는 일수 */
	private int interstitial_delay_show_base_installed = 1;
	/** 전면 광고 로딩 후 표시까지 지연 (밀리초) */
	private int interstitial_show_delay_after_loading = 0;
	/** 전면 광고 표시 빈도 (n 번에 한 번) */
	private int interstitial_main_show_frequency = 1;
	/**
	 * A frequency of 1 shows the ad every time. The viewer default of 5 shows it once in five
	 * times.
	 */
	private int interstitial_viewer_show_frequency = 5;
	/** 사용할 수 없는 버전 코드 목록 */
	private List<Integer> invalid_version_codes;

	public int getAd_network_banner() {
		return ad_network_banner;
	}

	public int getAd_network_interstitial() {
		return ad_network_interstitial;
	}

	public int getAd_network_interstitial_main() {
		return ad_network_interstitial_main;
	}

	public int getAd_kind_banner() {
		return ad_kind_banner;
	}

	public int getAd_kind_banner_300_250() {
		return ad_kind_banner_300_250;
	}

	/**
	 * Returns the stored array itself, or null when the json has no such key.
	 */
	public String[] getAdmob_banner_ad_ids() {
		return admob_banner_ad_ids;
	}

	public String[] getAdmob_interstitial_ad_ids() {
		return admob_interstitial_ad_ids;
	}

	public String[] getAdmob_banner_300_250_ad_ids() {
		return admob_banner_300_250_ad_ids;
	}

	public String[] getAdmob_banner_300_250_second_ad_ids() {
		return admob_banner_300_250_second_ad_ids;
	}

	public String[] getAdmob_reward_video_ad_ids() {
		return admob_reward_video_ad_ids;
	}

	public String getInmobi_account_id() {
		return inmobi_account_id;
	}

	public String[] getInmobi_banner_ad_ids() {
		return inmobi_banner_ad_ids;
	}

	public String[] getInmobi_interstitial_ad_ids() {
		return inmobi_interstitial_ad_ids;
	}

	public String[] getVungle_interstitial_ad_ids() {
		return vungle_interstitial_ad_ids;
	}

	public boolean isInterstitial_request_with_show() {
		return interstitial_request_with_show;
	}

	public boolean isInterstitial_request_with_show_main() {
		return interstitial_request_with_show_main;
	}

	public boolean isReward_ads_enabled() {
		return reward_ads_enabled;
	}

	public int getReward_ads_free_days() {
		return reward_ads_free_days;
	}

	public int getInterstitial_delay_show_base_installed() {
		return interstitial_delay_show_base_installed;
	}

	public int getInterstitial_show_delay_after_loading() {
		return interstitial_show_delay_after_loading;
	}

	public int getInterstitial_main_show_frequency() {
		return interstitial_main_show_frequency;
	}

	public int getInterstitial_viewer_show_frequency() {
		return interstitial_viewer_show_frequency;
	}

	/**
	 * Nothing initialises this field, so it is null when the json has no such key.
	 */
	public List<Integer> getInvalid_version_codes() {
		return invalid_version_codes;
	}
}
