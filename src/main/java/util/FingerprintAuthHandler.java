/*
 * Starts a fingerprint scan and relays each of its four result events to a callback set through
 * setCallback. Events that arrive while no callback is set are dropped. startListening creates a
 * new cancellation signal for each scan, and cancel signals the most recent one, so a cancel
 * before any scan does nothing.
 */
package util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * a handler of fingerprint authentication events.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {
    private Context context;
    /**
     * Replaced on every startListening call, so cancel reaches only the latest scan.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintManager.AuthenticationCallback callback;

    public FingerprintAuthHandler(Context context) {
        this.context = context;
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    public void setCallback(FingerprintManager.AuthenticationCallback callback) {
        this.callback = callback;
    }

    public void startListening(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Assigned before the permission check, so cancel has a signal to call even when the scan
        // never starts.
        cancellationSignal = new CancellationSignal();

        // Unless the permission result equals PERMISSION_GRANTED, the method returns without
        // starting a scan and no event will follow.
        if (androidx.core.content.a_2.a(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Registers this object as the receiver of scan events, with flags 0 and a null
            // handler; any exception from starting is caught here, so the caller is not told of
            // it.
            manager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        } catch (Exception e) {
            // a failure to start listening is ignored
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (callback != null) {
            callback.onAuthenticationError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (callback != null) {
            callback.onAuthenticationFailed();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (callback != null) {
            callback.onAuthenticationHelp(helpMsgId, helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (callback != null) {
            callback.onAuthenticationSucceeded(result);
        }
    }
}
