/* Stand-in for the InMobi ads SDK (not served): it serves no ad, so the callers' failure paths run. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
