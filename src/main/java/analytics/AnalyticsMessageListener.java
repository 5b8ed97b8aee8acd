/*
 * Receives an int message with an extras Bundle and routes named events to one of two
 * EventListener targets. Extras need a "name" string; its "params" Bundle, or an empty one, is
 * passed on. The "_o" entry in params picks the target: "clx" goes to the crashlytics listener,
 * and anything else goes to the default listener.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c3.a_2;

import eventlog.EventListener;

import app.nativecrash.f_2;

import java.util.Locale;

class AnalyticsMessageListener implements a_2.b_2 {
    /**
     * Both targets start null and are set by AnalyticsConnectorBridge; events arriving before that
     * are dropped in forward.
     */
    private EventListener crashlyticsListener;
    private EventListener defaultListener;

    @Override
    public void a(int message, @Nullable Bundle extras) {
        f_2.f()
                .i(
                        String.format(
                                Locale.US,
                                "Analytics listener received message. ID: %d, Extras: %s",
                                message,
                                extras));

        if (extras == null) {
            return;
        }

        // Extras without a "name" string are dropped without dispatch.
        String eventName = extras.getString("name");
        if (eventName != null) {
            Bundle params = extras.getBundle("params");
            if (params == null) {
                params = new Bundle();
            }
            dispatchEvent(eventName, params);
        }
    }

    public void setDefaultListener(@Nullable EventListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void setCrashlyticsListener(@Nullable EventListener crashlyticsListener) {
        this.crashlyticsListener = crashlyticsListener;
    }

    private void dispatchEvent(@NonNull String eventName, @NonNull Bundle params) {
        String origin = params.getString("_o");
        // Example: params with "_o" = "clx" select crashlyticsListener; with "_o" absent, origin
        // is null, which does not equal "clx", so defaultListener is used.
        EventListener listener = "clx".equals(origin) ? crashlyticsListener : defaultListener;
        forward(listener, eventName, params);
    }

    private static void forward(
            @Nullable EventListener listener,
            @NonNull String eventName,
            @NonNull Bundle params) {
        if (listener == null) {
            return;
        }

        listener.onEvent(eventName, params);
    }
}
