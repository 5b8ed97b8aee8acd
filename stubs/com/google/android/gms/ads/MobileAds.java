/* Stand-in for the Google Mobile Ads SDK (not served): it serves no ad and grants no reward, so the callers' failure paths run. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Does nothing here, unlike the SDK's initialize.
     */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd.NoFill();
    }
}
