/*
 * Stands in for a native crash component that an AsyncLoader delivers later. The constructor asks
 * the loader for the component and stores it in an atomic reference once the loader calls back.
 * Until then the query methods answer with empty session files, false availability and no crash
 * data. Session opening does not read the reference; it is handed to the loader as a callback that
 * runs against the loaded component.
 */
package app.nativecrash;

import androidx.annotation.NonNull;

import app.loader.AsyncLoader;
import loader.AsyncResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import session.SessionData;

/**
 * Bridge to connect native components.
 */

public final class NativeCrashBridge implements NativeCrashComponent {

    /**
     * Shared answer for sessions asked about before the component is set; every getter on it
     * returns null.
     */
    private static final SessionFiles noOpFiles = new NoOpSessionFiles();
    private final AsyncLoader<NativeCrashComponent> deferredProvider;
    /**
     * Stays null until the loader's callback sets it; the atomic reference makes the value set
     * there visible to any thread that reads it.
     */
    private final AtomicReference<NativeCrashComponent> nativeComponentRef = new AtomicReference<>(null);

    public NativeCrashBridge(AsyncLoader<NativeCrashComponent> deferredNativeComponentProvider) {
        this.deferredProvider = deferredNativeComponentProvider;
        deferredProvider.load(provider -> NativeCrashBridge.this.onNativeComponentAvailable(provider));
    }

    private void onNativeComponentAvailable(AsyncResult<NativeCrashComponent> deferredProvider) {
        Logger.getLogger().debug("Crashlytics native component now available.");
        nativeComponentRef.set(deferredProvider.get());
    }

    @NonNull
    @Override
    public SessionFiles getFilesForSession(@NonNull String sessionId) {
        // Read once into a local, so the null check and the call use the same instance.
        NativeCrashComponent crashComponentInstance = nativeComponentRef.get();
        if (crashComponentInstance != null) {
            return crashComponentInstance.getFilesForSession(sessionId);
        } else {
            return noOpFiles;
        }
    }

    @Override
    public void openSession(@NonNull final String sessionId, @NonNull final String workingDir, final long start, @NonNull final SessionData assetManager) {
        Logger.getLogger().info("Deferring native open session: " + sessionId);
        // Runs inside a loader callback with the loaded component, so it does not depend on the
        // reference having been set yet.
        deferredProvider.load(provider -> provider.get().openSession(sessionId, workingDir, start, assetManager));
    }

    @Override
    public boolean isAvailable() {
        NativeCrashComponent nativeCrashComponent = nativeComponentRef.get();
        // False while the component is not loaded, and otherwise whatever the loaded component
        // reports.
        return nativeCrashComponent != null && nativeCrashComponent.isAvailable();
    }

    @Override
    public boolean hasCrashDataForSession(@NonNull String sessionId) {
        NativeCrashComponent nativeCrashComponent = nativeComponentRef.get();
        return nativeCrashComponent != null && nativeCrashComponent.hasCrashDataForSession(sessionId);
    }

    private static final class NoOpSessionFiles implements SessionFiles {

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getBinaryImagesFile() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getMinidumpFile() {
            return null;
        }
    }
}
