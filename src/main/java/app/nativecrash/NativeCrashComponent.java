package app.nativecrash;

import androidx.annotation.NonNull;

import session.SessionData;

/**
 * Internal API for interacting with native components.
 */
public interface NativeCrashComponent {

    /**
     * Opens a native crash session with {@code sessionId}.
     */
    void openSession(@NonNull String sessionId, @NonNull String workingDir, long startTimeSeconds, @NonNull SessionData assetManager);

    /**
     * Retrieves {@link SessionFiles} for {@code sessionId}.
     *
     * @param sessionId
     * @return Returns the SessionFiles of the session.
     */
    @NonNull
    SessionFiles getFilesForSession(@NonNull String sessionId);

    /**
     * Returns true if the NativeComponent is available or has been initialized.
     */
    boolean isAvailable();

    /**
     * Returns true if there is available crash data for {@code sessionId}.
     */
    boolean hasCrashDataForSession(@NonNull String sessionId);
}
