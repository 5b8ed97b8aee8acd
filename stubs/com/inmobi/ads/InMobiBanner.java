/* Stand-in for the InMobi ads SDK (not served): it serves no ad, so the callers' failure paths run. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    private BannerAdListener listener;

    /**
     * The placement ID is dropped; InMobi's banner loads that placement.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** No ad is ever served: the listener hears of a failed load. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("NO_FILL"));
                }
            }
        });
    }

    public abstract static class BannerAdListener {
        public void onAdLoadSucceeded(InMobiBanner banner) {
        }

        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        }

        public void onAdDisplayed(InMobiBanner banner) {
        }

        public void onAdDismissed(InMobiBanner banner) {
        }

        public void onAdInteraction(InMobiBanner banner, Map<Object, Object> params) {
        }

        public void onUserLeftApplication(InMobiBanner banner) {
        }

        public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards) {
        }
    }
}
