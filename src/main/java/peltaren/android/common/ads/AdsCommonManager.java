/*
 * Holds ad unit ID lists for several ad networks and hands them out in rotation, one per request,
 * alongside plain network and kind selection values and timing settings. Callers fill the ID
 * arrays through the setters before asking for IDs, and getAdId and getAdIdForMain then pick an
 * array by ad type and network code and step a per-type counter through it. Each pick is
 * synchronized on the instance, so concurrent callers each advance a counter exactly once. The
 * selection, flag and delay fields are only stored and returned by this class.
 */
package peltaren.android.common.ads;

/**
 * 광고 정보 관리
 */
public class AdsCommonManager implements AdsCommonConstants {

    ////////////////////////////// MEMBER FIELDS ///////////////////////////////
    // 광고 네트워크 선택값
    protected int adNetworkBanner = AD_NETWORK_ADMOB;
    /**
     * Like adNetworkBanner above, these hold network codes from AdsCommonConstants, but getAdId
     * and getAdIdForMain take the network as an argument instead of reading them.
     */
    protected int adNetworkInterstitial = AD_NETWORK_ADMOB;
    protected int adNetworkInterstitialMain = AD_NETWORK_ADMOB;

    // 광고 종류 선택값 (애드몹 or 인모비)
    protected int adKindBanner = AD_KIND_BANNER;
    /**
     * Like adKindBanner, this defaults to AD_KIND_BANNER, and no method here branches on either
     * kind value.
     */
    protected int adKindMediumBanner = AD_KIND_BANNER;

    // AD UNIT ID
    protected String[] admobBannerAdIds;
    /**
     * These arrays stay null until their setters run, and getAdId indexes whichever one its branch
     * selects, so that array must be set and non-empty or the call throws NullPointerException or,
     * from the remainder by a zero length, ArithmeticException.
     */
    protected String[] admobInterstitialAdIds;
    protected String[] admobBannerAdIds_300_250;
    protected String[] admobBannerAdIds_300_250_second;
    protected String[] admobRewardVideoAdIds;
    /**
     * The account ID is only stored and returned, and no ID lookup here uses it.
     */
    protected String inmobiAccountId;
    protected String[] inmobiBannerAdIds;
    protected String[] inmobiInterstitialAdIds;
    /**
     * Serves Vungle interstitials and Vungle reward videos in getAdId, and Vungle main
     * interstitials in getAdIdForMain.
     */
    protected String[] vungleInterstitialAdIds;

    // 광고 요청 시 바로 표시 여부
    protected boolean interstitialRequestWithShow = false;

    /**
     * Like interstitialRequestWithShow above, these flags default to false and no method here
     * reads them.
     */
    protected boolean interstitialRequestWithShowMain = false;

    protected boolean interstitialRequestWithShowAppLock = false;

    // 광고 ID 시퀀스
    protected int sequenceBanner = 0;
    /**
     * Like sequenceBanner above, each counter is pre-incremented before the remainder by the array
     * length is taken, so the first ID handed out is index 1, not 0, whenever the array holds two
     * or more entries.
     */
    protected int sequenceBannerMedium = 0;
    protected int sequenceBannerMediumSecond = 0;
    /**
     * InMobi, Vungle and AdMob interstitial picks all share this counter, so switching network
     * continues from the same count, while sequenceInterstitialMain is separate and main-screen
     * picks leave this rotation untouched.
     */
    protected int sequenceInterstitial = 0;
    protected int sequenceInterstitialMain = 0;
    /**
     * Vungle and AdMob reward-video picks share this counter.
     */
    protected int sequenceRewardVideo = 0;

    // 인터스티셜 광고 표시 딜레이 (설치 후)
    protected int interstitialDelayShowBaseInstalled = DELAY_SHOW_INTERSTITIAL_AD_BASE_INSTALLED;

    // 애드몹 인터스티셜 광고 로드 후 노출까지의 시간 (ms)
    protected int interstitialShowDelayAfterLoading = SHOW_DELAY_INTERSTITIAL_AD_AFTER_LOADING;


    /**
     * Tests the interstitial, the two 300x250 types and reward video in that order, and any other
     * type falls through to the banner arrays. Network codes that a branch does not test for, such
     * as the combined codes above 100, land on the AdMob array.
     */
    public synchronized String getAdId(int adNetwork, int adType) {
        // 인터스티셜 광고 아이디
        if (adType == AD_TYPE_INTERSTITIAL) {
            // 인모비
            if (adNetwork == AD_NETWORK_INMOBI) {
                // With three InMobi IDs and the counter at 0, successive calls move the counter to
                // 1, 2, 3, 4 and return indices 1, 2, 0, 1.
                return inmobiInterstitialAdIds[
                        ++sequenceInterstitial % inmobiInterstitialAdIds.length];
            }
            // 벙글
            else if (adNetwork == AD_NETWORK_VUNGLE) {
                return vungleInterstitialAdIds[
                        ++sequenceInterstitial % vungleInterstitialAdIds.length];
            }
            // 애드몹
            else {
                return admobInterstitialAdIds[
                        ++sequenceInterstitial % admobInterstitialAdIds.length];
            }
        }

        // 300*250 배너 광고
        if (adType == AD_TYPE_300_250) {
            // Both 300x250 types ignore adNetwork and always use AdMob arrays, each with its own
            // counter.
            return admobBannerAdIds_300_250[
                    ++sequenceBannerMedium % admobBannerAdIds_300_250.length];
        }

        // 300*250 두번째 배너 광고
        if (adType == AD_TYPE_300_250_SECOND) {
            return admobBannerAdIds_300_250_second[
                    ++sequenceBannerMediumSecond % admobBannerAdIds_300_250_second.length];
        }

        // 리워드 비디오 광고
        if (adType == AD_TYPE_REWARD_VIDEO) {
            // 벙글
            if (adNetwork == AD_NETWORK_VUNGLE) {
                // Vungle reward videos draw from the Vungle interstitial list, since there is no
                // separate Vungle reward list.
                return vungleInterstitialAdIds[
                        ++sequenceRewardVideo % vungleInterstitialAdIds.length];
            }
            // 애드몹
            else {
                // Any network other than Vungle, InMobi included, gets an AdMob reward ID here.
                return admobRewardVideoAdIds[
                        ++sequenceRewardVideo % admobRewardVideoAdIds.length];
            }
        }

        // 인모비 배너 광고
        if (adNetwork == AD_NETWORK_INMOBI) {
            // InMobi and AdMob banners share sequenceBanner, so after two InMobi picks from zero
            // the next AdMob pick uses count 3.
            return inmobiBannerAdIds[
                    ++sequenceBanner % inmobiBannerAdIds.length];
        }

        // 애드몹 배너 광고
        return admobBannerAdIds[
                ++sequenceBanner % admobBannerAdIds.length];
    }

    /**
     * Makes the same network choice as the interstitial branch of getAdId but advances
     * sequenceInterstitialMain, so main-screen and other interstitial rotations stay independent,
     * and the same null or empty array rules apply.
     */
    public synchronized String getAdIdForMain(int adNetwork) {
        // 인터스티셜 광고 아이디
        // 인모비
        if (adNetwork == AD_NETWORK_INMOBI) {
            return inmobiInterstitialAdIds[
                    ++sequenceInterstitialMain % inmobiInterstitialAdIds.length];
        }
        // 벙글
        else if (adNetwork == AD_NETWORK_VUNGLE) {
            return vungleInterstitialAdIds[
                    ++sequenceInterstitialMain % vungleInterstitialAdIds.length];
        }
        // 애드몹
        else {
            return admobInterstitialAdIds[
                    ++sequenceInterstitialMain % admobInterstitialAdIds.length];
        }
    }

    // Getters & Setters /////////////////////////////////////////////////////////////////////////

    public int getAdNetworkBanner() {
        return adNetworkBanner;
    }

    /**
     * Getters and setters take no lock, unlike the two synchronized ID pickers.
     */
    public void setAdNetworkBanner(int adNetworkBanner) {
        this.adNetworkBanner = adNetworkBanner;
    }

    public int getAdNetworkInterstitial() {
        return adNetworkInterstitial;
    }

    public void setAdNetworkInterstitial(int adNetworkInterstitial) {
        this.adNetworkInterstitial = adNetworkInterstitial;
    }

    public int getAdNetworkInterstitialMain() {
        return adNetworkInterstitialMain;
    }

    public void setAdNetworkInterstitialMain(int adNetworkInterstitialMain) {
        this.adNetworkInterstitialMain = adNetworkInterstitialMain;
    }

    public int getAdKindBanner() {
        return adKindBanner;
    }

    public void setAdKindBanner(int adKindBanner) {
        this.adKindBanner = adKindBanner;
    }

    public int getAdKindMediumBanner() {
        return adKindMediumBanner;
    }

    public void setAdKindMediumBanner(int adKindMediumBanner) {
        this.adKindMediumBanner = adKindMediumBanner;
    }

    /**
     * Returns the stored array itself, so changing its elements changes which IDs later picks
     * return.
     */
    public String[] getAdmobBannerAdIds() {
        return admobBannerAdIds;
    }

    public void setAdmobBannerAdIds(String[] admobBannerAdIds) {
        // Keeps the caller's array reference and does not reset sequenceBanner, so a counter at 5
        // with a new two-element array next yields index 0.
        this.admobBannerAdIds = admobBannerAdIds;
    }

    public String[] getAdmobInterstitialAdIds() {
        return admobInterstitialAdIds;
    }

    public void setAdmobInterstitialAdIds(String[] admobInterstitialAdIds) {
        this.admobInterstitialAdIds = admobInterstitialAdIds;
    }

    public String[] getAdmobBannerAdIds_300_250() {
        return admobBannerAdIds_300_250;
    }

    public void setAdmobBannerAdIds_300_250(String[] admobBannerAdIds_300_250) {
        this.admobBannerAdIds_300_250 = admobBannerAdIds_300_250;
    }

    public String getInmobiAccountId() {
        return inmobiAccountId;
    }

    public void setInmobiAccountId(String inmobiAccountId) {
        this.inmobiAccountId = inmobiAccountId;
    }

    public String[] getVungleInterstitialAdIds() {
        return vungleInterstitialAdIds;
    }

    public void setVungleInterstitialAdIds(String[] vungleInterstitialAdIds) {
        this.vungleInterstitialAdIds = vungleInterstitialAdIds;
    }

    public boolean isInterstitialRequestWithShow() {
        return interstitialRequestWithShow;
    }

    public void setInterstitialRequestWithShow(boolean interstitialRequestWithShow) {
        this.interstitialRequestWithShow = interstitialRequestWithShow;
    }

    public boolean isInterstitialRequestWithShowMain() {
        return interstitialRequestWithShowMain;
    }

    public void setInterstitialRequestWithShowMain(boolean interstitialRequestWithShowMain) {
        this.interstitialRequestWithShowMain = interstitialRequestWithShowMain;
    }

    public boolean isInterstitialRequestWithShowAppLock() {
        return interstitialRequestWithShowAppLock;
    }

    public void setInterstitialRequestWithShowAppLock(boolean interstitialRequestWithShowAppLock) {
        this.interstitialRequestWithShowAppLock = interstitialRequestWithShowAppLock;
    }

    public String[] getAdmobRewardVideoAdIds() {
        return admobRewardVideoAdIds;
    }

    public void setAdmobRewardVideoAdIds(String[] admobRewardVideoAdIds) {
        this.admobRewardVideoAdIds = admobRewardVideoAdIds;
    }

    public String[] getInmobiBannerAdIds() {
        return inmobiBannerAdIds;
    }

    public void setInmobiBannerAdIds(String[] inmobiBannerAdIds) {
        this.inmobiBannerAdIds = inmobiBannerAdIds;
    }

    public String[] getInmobiInterstitialAdIds() {
        return inmobiInterstitialAdIds;
    }

    public void setInmobiInterstitialAdIds(String[] inmobiInterstitialAdIds) {
        this.inmobiInterstitialAdIds = inmobiInterstitialAdIds;
    }

    public String[] getAdmobBannerAdIds_300_250_second() {
        return admobBannerAdIds_300_250_second;
    }

    public void setAdmobBannerAdIds_300_250_second(String[] admobBannerAdIds_300_250_second) {
        this.admobBannerAdIds_300_250_second = admobBannerAdIds_300_250_second;
    }

    public int getInterstitialDelayShowBaseInstalled() {
        return interstitialDelayShowBaseInstalled;
    }

    public void setInterstitialDelayShowBaseInstalled(int interstitialDelayShowBaseInstalled) {
        // Stored with no unit or range check, defaulting to
        // DELAY_SHOW_INTERSTITIAL_AD_BASE_INSTALLED.
        this.interstitialDelayShowBaseInstalled = interstitialDelayShowBaseInstalled;
    }

    public int getInterstitialShowDelayAfterLoading() {
        return interstitialShowDelayAfterLoading;
    }

    public void setInterstitialShowDelayAfterLoading(int interstitialShowDelayAfterLoading) {
        // Defaults to SHOW_DELAY_INTERSTITIAL_AD_AFTER_LOADING, and any value, negative included,
        // is stored unchanged.
        this.interstitialShowDelayAfterLoading = interstitialShowDelayAfterLoading;
    }
}
