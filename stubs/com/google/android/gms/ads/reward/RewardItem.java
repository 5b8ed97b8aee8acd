/* Stand-in for the Google Mobile Ads SDK (not served): it serves no ad and grants no reward, so the callers' failure paths run. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
}
