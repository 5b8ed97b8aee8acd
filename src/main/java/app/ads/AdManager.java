/*
 * Holds one process-wide ad setup. init builds it from an AppConfig plus values read from
 * AdsPreferences and AppInfoPreferences, and getInstance hands it out, returning null until init
 * has run. applyConfig copies network choices, ad kinds, unit id arrays and timing flags into
 * fields inherited from AdSettings, using the placeholder default arrays when a config id list is
 * null. shouldHideAds combines the stored ad-free flag with an ad-free state check and the
 * cooldown from preferences.
 */
package app.ads;

import android.content.Context;

import adbase.AdSettings;
import adfree.AdFreeState;
import app.lock.AdsPreferences;
import app.lock.AppInfoPreferences;
import app.util.StringUtil;
import peltaren.android.gallerylocklite.config.AppConfig;

public class AdManager extends AdSettings {
    /**
     * Set only by init; each call replaces the previous instance along with all of its snapshot
     * values.
     */
    private static AdManager instance;
    /**
     * The default arrays are used by applyConfig only when the matching config list is null; an
     * empty but non-null list from config is kept as is.
     */
    public static final String[] defaultAdmobBannerIds = new String[]{
            "YOUR_ADMOB_BANNER_AD_UNIT_ID",
    };
    public static final String[] defaultAdmobInterstitialIds = new String[]{
            "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
    };
    public static final String[] defaultAdmobBanner300x250Ids = new String[]{
            "YOUR_ADMOB_BANNER_300X250_AD_UNIT_ID",
    };
    public static final String[] defaultAdmobBanner300x250SecondIds = new String[]{
            "YOUR_ADMOB_BANNER_300X250_AD_UNIT_ID",
    };
    public static final String[] defaultAdmobRewardVideoIds = new String[]{
            "YOUR_ADMOB_REWARD_VIDEO_AD_UNIT_ID",
    };

    public static final String[] defaultInmobiBannerIds = new String[]{
            "YOUR_INMOBI_BANNER_PLACEMENT_ID",
    };
    public static final String[] defaultInmobiInterstitialIds = new String[]{
            "YOUR_INMOBI_INTERSTITIAL_PLACEMENT_ID",
    };

    public static final String[] defaultVungleInterstitialIds = new String[]{
            "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID",
    };

    private Context context;
    /**
     * Read once in the constructor, so a later change to the stored preference is not seen until
     * init runs again.
     */
    private boolean adFree = false;
    /**
     * applyConfig overwrites this from config, and the constructor calls it, so the initial true
     * never survives construction.
     */
    private boolean rewardAdsEnabled = true;
    private AppConfig config;

    /**
     * The frequency and delay fields are copies taken from AdsPreferences when the constructor
     * runs; applyConfig does not refresh them.
     */
    private int interstitialFrequency;
    private int bannerFrequency;
    private int rewardFrequency;
    private int interstitialDelay;
    private int bannerDelay;
    private int videoDelay;
    private int inmobiFrequency;
    private int admobFrequency;

    private AdManager(Context context, AppConfig config) {
        this.context = context;
        adFree = AppInfoPreferences.getInstance(context).isAdFree();
        // Runs before the preference reads below; applyConfig does not use any of those fields.
        applyConfig(config);

        interstitialFrequency = AdsPreferences.getInstance(context).getInterstitialFrequency();
        bannerFrequency = AdsPreferences.getInstance(context).getBannerFrequency();
        rewardFrequency = AdsPreferences.getInstance(context).getRewardFrequency();

        interstitialDelay = AdsPreferences.getInstance(context).getInterstitialDelay();
        bannerDelay = AdsPreferences.getInstance(context).getBannerDelay();
        videoDelay = AdsPreferences.getInstance(context).getVideoDelay();

        inmobiFrequency = AdsPreferences.getInstance(context).getInmobiFrequency();
        admobFrequency = AdsPreferences.getInstance(context).getAdmobFrequency();
    }

    public static void init(Context context, AppConfig config) {
        instance = new AdManager(context, config);
    }

    public static AdManager getInstance() {
        return instance;
    }


    /**
     * Read from preferences on every call rather than cached. Zero or negative values become 0,
     * for example -5 gives 0 while 3000 gives 3000.
     */
    public long getAdCooldown() {
        long cooldown = AdsPreferences.getInstance(context).getAdCooldown();
        return (cooldown <= 0) ? 0 : cooldown;
    }

    public AppConfig getConfig() {
        return config;
    }

    public boolean shouldHideAds() {
        // && binds tighter than ||, so ads are hidden when adFree is true, or when AdFreeState
        // reports available and the cooldown is positive. For example, adFree false, available
        // true and cooldown 0 gives false.
        return adFree || AdFreeState.isAvailable(context) && getAdCooldown() > 0;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public boolean isRewardAdsEnabled() {
        return rewardAdsEnabled;
    }

    /**
     * Can be called again after construction to swap in a new config; it replaces the network, id
     * and timing fields but leaves the preference-based frequencies and delays untouched.
     */
    public void applyConfig(AppConfig config) {
        this.config = config;

        adNetworkBanner = config.getAd_network_banner();
        adNetworkInterstitial = config.getAd_network_interstitial();
        adNetworkInterstitialMain = config.getAd_network_interstitial_main();

        adKindBanner = config.getAd_kind_banner();
        adKindBanner300x250 = config.getAd_kind_banner_300_250();

        if (config.getAdmob_banner_ad_ids() != null) {
            admobBannerAdIds = config.getAdmob_banner_ad_ids();
        } else {
            admobBannerAdIds = defaultAdmobBannerIds;
        }

        if (config.getAdmob_interstitial_ad_ids() != null) {
            admobInterstitialAdIds = config.getAdmob_interstitial_ad_ids();
        } else {
            admobInterstitialAdIds = defaultAdmobInterstitialIds;
        }

        if (config.getAdmob_banner_300_250_ad_ids() != null) {
            admobBanner300x250AdIds = config.getAdmob_banner_300_250_ad_ids();
        } else {
            admobBanner300x250AdIds = defaultAdmobBanner300x250Ids;
        }

        if (config.getAdmob_banner_300_250_second_ad_ids() != null) {
            admobBanner300x250SecondAdIds = config.getAdmob_banner_300_250_second_ad_ids();
        } else {
            admobBanner300x250SecondAdIds = defaultAdmobBanner300x250SecondIds;
        }

        if (config.getAdmob_reward_video_ad_ids() != null) {
            admobRewardVideoAdIds = config.getAdmob_reward_video_ad_ids();
        } else {
            admobRewardVideoAdIds = defaultAdmobRewardVideoIds;
        }

        // Unlike the id arrays, which fall back only on null, the account id also falls back when
        // the string is empty.
        if (StringUtil.isNotEmpty(config.getInmobi_account_id())) {
            inmobiAccountId = config.getInmobi_account_id();
        } else {
            inmobiAccountId = "YOUR_INMOBI_ACCOUNT_ID";
        }

        if (config.getInmobi_banner_ad_ids() != null) {
            inmobiBannerAdIds = config.getInmobi_banner_ad_ids();
        } else {
            inmobiBannerAdIds = defaultInmobiBannerIds;
        }

        if (config.getInmobi_interstitial_ad_ids() != null) {
            inmobiInterstitialAdIds = config.getInmobi_interstitial_ad_ids();
        } else {
            inmobiInterstitialAdIds = defaultInmobiInterstitialIds;
        }

        if (config.getVungle_interstitial_ad_ids() != null) {
            vungleInterstitialAdIds = config.getVungle_interstitial_ad_ids();
        } else {
            vungleInterstitialAdIds = defaultVungleInterstitialIds;
        }

        interstitialRequestWithShow = config.isInterstitial_request_with_show();
        interstitialRequestWithShowMain = config.isInterstitial_request_with_show_main();

        // Replaced on every applyConfig call, so the value always follows the latest config.
        rewardAdsEnabled = config.isReward_ads_enabled();
        interstitialDelayShowBaseInstalled = config.getInterstitial_delay_show_base_installed();
        interstitialShowDelayAfterLoading = config.getInterstitial_show_delay_after_loading();
    }
}
