/*
 * Loads SCAR interstitial and rewarded ads and files each loaded ad by its metadata key. The
 * constructor builds a QueryInfoCollector over the shared queryInfos store and assigns it to the
 * inherited a. d and e look up query info in that store by the metadata key and build the ad. Each
 * then hands k_2.a a Runnable that loads the ad, and the load listener passes the ad to b.put
 * under the same key.
 */
package app.ads.scar;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import talnenor.ScarInterstitialAd;
import talnenor.ScarRewardedAd;
import scarmodel.ScarAdMetadata;
import scarmodel.ScarLoadListener;
import scarsignals.QueryInfoCollector;
import scarstore.ValueStore;

public class ScarAdapter extends j_2 {
    /**
     * Shared with the collector made in the constructor, so query info it records is what d and e
     * later read by key.
     */
    private ValueStore<QueryInfo> queryInfos = new ValueStore<>();

    public ScarAdapter(d_2 scarAdManager) {
        super(scarAdManager);
        a = new QueryInfoCollector(queryInfos);
    }

    @Override
    public void d(Context context, ScarAdMetadata scarAdMetadata, g_2 scarInterstitialAdListener) {
        // Query info is read here, when the ad object is built, not when the Runnable runs.
        // Whatever is stored under the key at this moment is used.
        ScarInterstitialAd interstitialAd = new ScarInterstitialAd(context, queryInfos.get(scarAdMetadata.getKey()), scarAdMetadata, d, scarInterstitialAdListener);

        k_2.a(new Runnable() {
            @Override public void run() {
                interstitialAd.load(new ScarLoadListener() {
                    @Override public void onAdLoaded() {
                        // Only onAdLoaded is overridden, so the ad is filed only after a load
                        // reports success.
                        ScarAdapter.this.b.put(scarAdMetadata.getKey(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, ScarAdMetadata scarAdMetadata, h_2 scarRewardedAdListener) {
        // Same steps as d, with a rewarded ad and its listener.
        ScarRewardedAd scarRewardedAd = new ScarRewardedAd(context, queryInfos.get(scarAdMetadata.getKey()), scarAdMetadata, d, scarRewardedAdListener);

        k_2.a(new Runnable() {
            @Override public void run() {
                scarRewardedAd.load(new ScarLoadListener() {
                    @Override public void onAdLoaded() {
                        ScarAdapter.this.b.put(scarAdMetadata.getKey(), scarRewardedAd);
                    }
                });
            }
        });
    }
}
