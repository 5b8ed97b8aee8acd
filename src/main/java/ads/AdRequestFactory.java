/*
 * Builds ad requests from one AdConfig: newBuilder starts each request by passing the config's
 * request option to g and the config's network extras, keyed by the AdMobAdapter class, to b, and
 * both build methods finish that builder with c, one passing a content string to d first.
 */
package ads;

import adconfig.AdConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    private AdConfig config;

    public AdRequestFactory(AdConfig config) {
        this.config = config;
    }

    public AdRequest buildRequest() {
        return newBuilder().c();
    }

    public AdRequest buildRequestWithContent(String content) {
        return newBuilder().d(content).c();
    }

    public AdRequest.Builder newBuilder() {
        return new AdRequest.Builder().g(config.getRequestOption())
                .b(AdMobAdapter.class, config.getNetworkExtras());
    }
}
