/*
 * Defines integer codes and default values for ad types, sizes, networks, kinds, interstitial show
 * rates and delays, plus a few reward-video and AdColony strings. AdsCommonManager implements this
 * interface to use the codes unqualified and takes its field defaults from it.
 */
package peltaren.android.common.ads;

public interface AdsCommonConstants {

    /**
     * AdsCommonManager.getAdId branches on the interstitial, 300x250, second 300x250 and
     * reward-video codes, and any other value, AD_TYPE_BANNER included, reaches its banner path.
     */
    int AD_TYPE_BANNER = 1;
    int AD_TYPE_INTERSTITIAL = 2;
    int AD_TYPE_300_250 = 3;
    int AD_TYPE_REWARD_VIDEO = 6;
    int AD_TYPE_300_250_SECOND = 13;

    int AD_BANNER_WIDTH = -1;
    int AD_BANNER_HEIGHT = 50;
    int AD_BANNER_WIDTH_INMOBI = 320;
    int AD_BANNER_HEIGHT_INMOBI = 50;
    int AD_BANNER_NATIVE_EXPRESS_WIDTH = -1;
    int AD_BANNER_NATIVE_EXPRESS_HEIGHT = 80;

    int AD_MEDIUM_BANNER_WIDTH = 300;
    int AD_MEDIUM_BANNER_HEIGHT = 250;

    // 광고 네트워크
    int AD_NETWORK_ADMOB = 1;
    int AD_NETWORK_MOPUB = 2;
    int AD_NETWORK_INMOBI = 3;
    int AD_NETWORK_VUNGLE = 4;
    /**
     * Every combined-network code lies above AD_NETWORK_DIVIDE_MIN_VALUE, while the single-network
     * codes 1 to 4 lie below it.
     */
    int AD_NETWORK_ADMOB_INMOBI = 101;
    int AD_NETWORK_ADMOB_VUNGLE = 102;
    int AD_NETWORK_INMOBI_VUNGLE = 201;
    int AD_NETWORK_ADMOB_INMOBI_VUNGLE = 10001;
    int AD_NETWORK_DIVIDE_MIN_VALUE = 100;

    // 광고 종류 - 애드몹, 인모비
    int AD_KIND_BANNER = 1;
    int AD_KIND_REWARD_VIDEO = 201;

    // 광고 값
    int INTERSTITIAL_AD_ONLY_REQUEST_RANDOM_VALUE = 100;
    int INTERSTITIAL_AD_RANDOM_MAX_VALUE = 100;
    int INTERSTITIAL_AD_VIEW_SHOW_VALUE_DEFAULT = 25;
    int INTERSTITIAL_AD_VIEW_SHOW_FREQUENCY_DEFAULT = 5;
    int INTERSTITIAL_AD_MAIN_VIEW_SHOW_VALUE = 35;
    int INTERSTITIAL_AD_MAIN_SHOW_FREQUENCY = 5;
    int INTERSTITIAL_AD_APP_LOCK_VIEW_SHOW_VALUE = 20;
    int INTERSTITIAL_AD_APP_LOCK_SHOW_FREQUENCY = 7;
    int INTERSTITIAL_AD_MEDIA_LOCK_VIEW_SHOW_VALUE = 30;
    int INTERSTITIAL_AD_VIEWER_SHOW_FREQUENCY = 5;

    // 인터스티셜 광고 표시 관련 시간
    int SHOW_DELAY_INTERSTITIAL_AD_RESUME = 500; // ms
    /**
     * No unit is written here, but the AdsCommonManager field that defaults to this value is
     * commented as milliseconds.
     */
    int SHOW_DELAY_INTERSTITIAL_AD_AFTER_LOADING = 1000;

    // ADCOLONY
    String ADCOLONY_STATUS_ACTIVE = "active";
    String ADCOLONY_CLIENT_OPTION = "version:1.0,store:google";

    // REWARD VIDEO
    boolean REWARD_ADS_ENABLED = false;
    int REWARD_ADS_FREE_DAYS = 1;
    String ADMOB_REWARD_VIDEO_ITEM_TYPE = "video_ads_free";

    // 설치 후 광고 표시 딜레이
    int DELAY_SHOW_INTERSTITIAL_AD_BASE_INSTALLED = 1;
}
