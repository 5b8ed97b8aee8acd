/*
 * Lets callers use a lazily loaded a_2 for event logging and listener registration before it
 * exists. Construction installs a NoOpListenerHandler and a DefaultEventLogger, then asks the
 * AsyncLoader for the a_2. When the callback fires, onAnalyticsAvailable registers an
 * AnalyticsMessageListener. If that succeeds, it replays the listeners queued so far into a
 * ListenerRegistry and swaps in that registry and a DelayedEventLogger. The wrappers returned by
 * getEventLogger and getListener read the current fields on each call, so handles taken early
 * follow the swap.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import c3.a_2;

import eventlisteners.AnalyticsListener;
import eventlisteners.ListenerHandler;
import eventlisteners.NoOpListenerHandler;

import eventlog.DefaultEventLogger;
import eventlog.DelayedEventLogger;
import eventlog.EventLogger;
import eventlog.EventLoggerAdapter;
import eventlog.ListenerRegistry;

import app.nativecrash.f_2;

import app.loader.AsyncLoader;
import loader.LoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsConnectorBridge {
    private final AsyncLoader<a_2> analyticsProvider;
    /**
     * Replaced once, when registration succeeds; volatile so a thread that reads it outside the
     * lock sees the new handler.
     */
    @NonNull private volatile ListenerHandler handler;
    /**
     * Holds listeners added while handler is still the NoOpListenerHandler; guarded by this, and
     * replayed into the ListenerRegistry at the swap.
     */
    private final List<AnalyticsListener> pendingListeners;
    /**
     * Read without a lock in logEvent, so volatile is what makes the swap to DelayedEventLogger
     * visible to every logging thread.
     */
    @NonNull private volatile EventLogger eventLogger;

    /**
     * Creates a new instance of the `AnalyticsConnectorBridge`.
     *
     * @param analyticsProvider An `AnalyticsConnector` provider that may not be immediately
     *     available.
     */
    public AnalyticsConnectorBridge(AsyncLoader<a_2> analyticsProvider) {
        this(analyticsProvider, new NoOpListenerHandler(), new DefaultEventLogger());
    }

    public AnalyticsConnectorBridge(
            AsyncLoader<a_2> analyticsProvider,
            @NonNull ListenerHandler handler,
            @NonNull EventLogger eventLogger) {
        this.analyticsProvider = analyticsProvider;
        this.handler = handler;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        // Loading starts from inside the constructor, so every field above must already be set;
        // the callback reads and replaces handler, eventLogger and pendingListeners.
        registerWhenAvailable();
    }

    private void registerWhenAvailable() {
        analyticsProvider.load(
                provider ->
                        this.onAnalyticsAvailable(provider));
    }

    private void logEvent(String event, Bundle params) {
        eventLogger.logEvent(event, params);
    }

    private void addListener(AnalyticsListener listener) {
        synchronized (this) {
            // Before the swap the listener is queued for replay and still passed to the current
            // handler. Holding the monitor means a concurrent swap cannot fall between the check
            // and register, so the listener always ends up either in the queue or in the new
            // registry.
            if (handler instanceof NoOpListenerHandler) {
                pendingListeners.add(listener);
            }
            handler.register(listener);
        }
    }

    private void onAnalyticsAvailable(LoadCallback<a_2> provider) {
        f_2.f().b("AnalyticsConnector now available.");
        a_2 analytics = provider.get();
        EventLoggerAdapter eventLoggerAdapter = new EventLoggerAdapter(analytics);
        AnalyticsMessageListener listener = new AnalyticsMessageListener();

        // When both origins return null nothing is swapped: the NoOp handler and
        // DefaultEventLogger stay, and later listeners keep queuing.
        if (registerCrashlyticsListener(analytics, listener) != null) {
            f_2.f().b("Registered Firebase Analytics listener.");
            ListenerRegistry listenerRegistry = new ListenerRegistry();

            // Built with a delay of 500 milliseconds over the adapter; it serves both
            // getEventLogger callers and the listener's "clx" route after the swap.
            DelayedEventLogger delayedEventLogger =
                    new DelayedEventLogger(eventLoggerAdapter, 500, TimeUnit.MILLISECONDS);

            // Uses the same monitor as addListener, so the replay and the two swaps happen as one
            // step and no listener queued meanwhile is lost.
            synchronized (this) {
                for (AnalyticsListener pendingListener : pendingListeners) {
                    listenerRegistry.register(pendingListener);
                }
                listener.setDefaultListener(listenerRegistry);
                listener.setCrashlyticsListener(delayedEventLogger);
                handler = listenerRegistry;
                eventLogger = delayedEventLogger;
            }
        } else {
            f_2.f()
                    .k(
                            "Could not register Firebase Analytics listener; a listener is already"
                                    + " registered.");
        }
    }

    /**
     * Tries origin "clx" first and "crash" only when that returns null; returns the first non-null
     * handle, or null when both return null.
     */
    private static a_2.a_3 registerCrashlyticsListener(
            @NonNull a_2 analytics, @NonNull AnalyticsMessageListener listener) {
        a_2.a_3 handle = analytics.c("clx", listener);

        if (handle == null) {
            f_2.f().b("Could not register AnalyticsConnectorListener with Crashlytics origin.");

            // Fall back to registering a listener for the `crash` origin
            handle = analytics.c("crash", listener);

            if (handle != null) {
                f_2.f()
                        .k(
                                "A new version of the Google Analytics for Firebase SDK is now"
                                        + " available. For improved performance and compatibility"
                                        + " with Crashlytics, please update to the latest"
                                        + " version.");
            }
        }

        return handle;
    }

    /** @return A `EventLogger` which forwards logged events to the {@link #logEvent} method. */
    public EventLogger getEventLogger() {
        // The lambda calls logEvent on each use, so it reads whichever eventLogger is current
        // then, not the one present when this method ran.
        return (String name, Bundle params) -> logEvent(name, params);
    }

    /** @return A {@link ListenerHandler} for adding an {@link AnalyticsListener}. */
    public ListenerHandler getListener() {
        // Like getEventLogger, each call goes through addListener, so listeners added before the
        // swap are queued and later ones reach the ListenerRegistry.
        return (AnalyticsListener listener) -> addListener(listener);
    }
}
