/*
 * Extends j_2 to load interstitial and rewarded ads for one ad unit. The constructor builds one
 * AdRequestFactory from the ad unit ID and shares it with an AdLoaderWrapper stored in the
 * inherited a, and with every loader. Each load method builds a loader and passes a Runnable that
 * starts it to k_2.a. Only when onAdLoaded fires is the loader put into the inherited b under the
 * placement ID.
 */
package talnenor;

import android.content.Context;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import adbase.AdLoadListener;
import adbase.AdRequestInfo;

import adconfig.AdUnitConfig;

import adloaders.InterstitialAdLoader;
import adloaders.RewardedAdLoader;

import ads.AdRequestFactory;

import adwrappers.AdLoaderWrapper;

public class ScarAdapter extends j_2 {

    private AdRequestFactory adConfig;

    public ScarAdapter(d_2 queryMetadata, String adUnitId) {
        super(queryMetadata);
        this.adConfig = new AdRequestFactory(new AdUnitConfig(adUnitId));
        // adConfig has to be assigned before this line, because the wrapper is given the same
        // factory.
        this.a = new AdLoaderWrapper(adConfig);
    }

    @Override
    public void d(Context context, AdRequestInfo adRequestInfo, g_2 interstitialListener) {
        InterstitialAdLoader interstitialLoader =
                new InterstitialAdLoader(context, this.adConfig, adRequestInfo, this.d, interstitialListener);

        // The loader is built on the calling thread; only the loadAd call runs inside the
        // Runnable.
        k_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialLoader.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // A loader is stored only after a successful load, so a load that never
                        // reports onAdLoaded leaves nothing stored for that placement ID.
                        ScarAdapter.this.b.put(adRequestInfo.getPlacementId(), interstitialLoader);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, AdRequestInfo adRequestInfo, h_2 rewardedListener) {
        // Follows the same flow as d, using a RewardedAdLoader and the h_2 listener.
        RewardedAdLoader rewardedLoader = new RewardedAdLoader(context, adConfig, adRequestInfo, this.d, rewardedListener);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedLoader.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(adRequestInfo.getPlacementId(), rewardedLoader);
                    }
                });
            }
        });
    }
}
