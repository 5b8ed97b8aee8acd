/*
 * Ad adapter that loads interstitial and rewarded ads using query info stored per placement. The
 * constructor creates one SignalsStorage and gives it to the SignalsCollector kept in a, so
 * collected signals and ad loads share the same store. d and e each build a loader from the stored
 * QueryInfo for the request's placement, post its load through k_2.a, and record the loader in b
 * under the placement id once it loads.
 */
package app.scar;

import android.content.Context;

import ads.InterstitialAdLoader;
import ads.RewardedAdLoader;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import signals.SignalsCollector;

import storage.SignalsStorage;

import v4.AdLoadListener;
import v4.AdRequestMetadata;

public class QueryInfoAdapter extends j_2 {
    private SignalsStorage<QueryInfo> queryInfoHolder;

    public QueryInfoAdapter(d_2 adapterListener) {
        super(adapterListener);
        // The same storage instance must reach the collector and both load methods, otherwise
        // loads would read info that was never collected into it.
        this.queryInfoHolder = new SignalsStorage<>();
        this.a = new SignalsCollector(this.queryInfoHolder);
    }

    @Override
    public void d(Context context, final AdRequestMetadata scarAdRequestWrapper, com.unity3d.scar.adapter.common.g_2 adWrapperListener) {
        // The loader is built on the calling thread; only its load call runs inside the Runnable.
        final InterstitialAdLoader ad = new InterstitialAdLoader(context, this.queryInfoHolder.get(scarAdRequestWrapper.getPlacementId()), scarAdRequestWrapper, this.d, adWrapperListener);
        k_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Only a successful load records the loader; if it never loads, nothing is
                        // stored for the placement.
                        QueryInfoAdapter.this.b.put(scarAdRequestWrapper.getPlacementId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, final AdRequestMetadata scarAdRequestWrapper, h_2 adWrapperListener) {
        // Same flow as the interstitial path, with a rewarded loader.
        final RewardedAdLoader ad = new RewardedAdLoader(context, this.queryInfoHolder.get(scarAdRequestWrapper.getPlacementId()), scarAdRequestWrapper, this.d, adWrapperListener);
        k_2.a(new Runnable() {
            @Override
            public void run() {
                ad.load(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        QueryInfoAdapter.this.b.put(scarAdRequestWrapper.getPlacementId(), ad);
                    }
                });
            }
        });
    }
}
