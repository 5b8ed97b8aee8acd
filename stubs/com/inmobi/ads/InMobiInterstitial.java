/* Stand-in for the InMobi ads SDK (not served): it serves no ad, so the callers' failure paths run. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial {
    private final InterstitialAdListener2 listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    /** No ad is ever served: the listener hears of a failed load. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("NO_FILL"));
                }
            }
        });
    }

    /**
     * Always false here, and show() does nothing, unlike the InMobi SDK, where a successfully
     * loaded interstitial reports ready and show() displays it full screen.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public interface InterstitialAdListener2 {
        void onAdDismissed(InMobiInterstitial interstitial);

        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial interstitial);

        void onAdDisplayed(InMobiInterstitial interstitial);

        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);

        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiInterstitial interstitial);

        void onAdReceived(InMobiInterstitial interstitial);

        void onAdWillDisplay(InMobiInterstitial interstitial);

        void onUserLeftApplication(InMobiInterstitial interstitial);
    }
}
