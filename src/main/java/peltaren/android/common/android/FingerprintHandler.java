/*
 * Adapts FingerprintManager authentication to a caller-supplied callback. startAuth requests
 * authentication with this object as the system callback, and each of the four result methods
 * forwards to the stored callback when one is set, dropping the event otherwise. The cancellation
 * signal from the latest startAuth is kept so that cancel can stop that request.
 */
package peltaren.android.common.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.app.ActivityCompat;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    
    private Context appContext;
    private CancellationSignal cancellationSignal;
    private FingerprintManager.AuthenticationCallback callback;
    
    public FingerprintHandler(Context context) {
        this.appContext = context;
    }
    
    public void startAuth(FingerprintManager fingerprintManager,
            FingerprintManager.CryptoObject cryptoObject) {
        
        // A fresh signal is made on each start because a cancelled signal stays cancelled; it is
        // assigned before the permission check, so cancel still has a signal even when that check
        // returns early.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passes flags 0 and a null handler; results arrive through this object's overrides below.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }
    
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
    
    public FingerprintManager.AuthenticationCallback getCallback() {
        return callback;
    }
    
    public void setCallback(FingerprintManager.AuthenticationCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (this.callback != null) {
            this.callback.onAuthenticationError(errMsgId, errString);
        }
    }
    
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (this.callback != null) {
            this.callback.onAuthenticationHelp(helpMsgId, helpString);
        }
    }
    
    @Override
    public void onAuthenticationFailed() {
        if (this.callback != null) {
            this.callback.onAuthenticationFailed();
        }
    }
    
    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        if (this.callback != null) {
            this.callback.onAuthenticationSucceeded(result);
        }
    }
}
