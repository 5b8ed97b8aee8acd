/* Stand-in for the InMobi ads SDK (not served): it serves no ad, so the callers' failure paths run. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public InMobiAdRequestStatus(String message) {
    }
}
