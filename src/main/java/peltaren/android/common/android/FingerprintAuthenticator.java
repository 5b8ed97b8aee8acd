/*
 * Starts fingerprint authentication bound to an AES key in the Android keystore. startAuth checks
 * the sensor, the permission, enrolled fingerprints and a secure lock screen in that order, and
 * throws FingerprintAuthenticateException at the first failure. It then generates the key,
 * initialises a matching cipher for encryption and hands it to a new FingerprintHandler, which
 * forwards results to the caller's callback. stopAuth cancels the handler from the last completed
 * startAuth, while isHardwareDetected checks only the sensor.
 */
package peltaren.android.common.android;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintAuthenticator {
    
    /**
     * Keystore alias under which startAuth generates the key and then reads it back.
     */
    private static final String KEY_NAME = "androidHive";
    
    private Context context;
    
    /**
     * Null until a startAuth call gets through every step, so stopAuth before that does nothing.
     */
    private FingerprintHandler fingerprintHandler;
    
    
    public FingerprintAuthenticator(Context context) {
        this.context = context;
    }
    
    public void startAuth(FingerprintManager.AuthenticationCallback callback) throws FingerprintAuthenticateException {
        // Initializing both Android Keyguard Manager and Fingerprint Manager
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        
        // A missing service gets the same message as absent hardware.
        if (fingerprintManager == null) {
            throw new FingerprintAuthenticateException("Your Device does not have a Fingerprint Sensor");
        }
        
        if (!fingerprintManager.isHardwareDetected()) {
            throw new FingerprintAuthenticateException("Your Device does not have a Fingerprint Sensor");
        }
        // A denied USE_FINGERPRINT permission is reported here, since FingerprintHandler would
        // otherwise return silently without authenticating.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            throw new FingerprintAuthenticateException("Fingerprint authentication permission not enabled");
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            throw new FingerprintAuthenticateException("Register at least one fingerprint in Settings");
        }

        // Generating a key that requires user authentication fails without a secure lock screen,
        // so this is checked before the key is made.
        if (!keyguardManager.isKeyguardSecure()) {
            throw new FingerprintAuthenticateException("Lock screen security not enabled in Settings");
        }

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            throw new FingerprintAuthenticateException("Initialization of keystore failed.");
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new FingerprintAuthenticateException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            // Block mode and padding must match the transformation passed to Cipher.getInstance
            // below, or cipher.init rejects the key.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new FingerprintAuthenticateException(e);
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new FingerprintAuthenticateException("Failed to get Cipher", e);
        }

        try {
            // load(null) prepares the keystore before getKey reads the key just generated under
            // KEY_NAME.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Because the key requires user authentication, the cipher becomes usable for
            // encryption only after a successful fingerprint match.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            throw new FingerprintAuthenticateException("Failed to init Cipher", e);
        }
        // The callback is set before authentication starts, so results arriving from the system
        // have somewhere to be forwarded.
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
        fingerprintHandler = new FingerprintHandler(context);
        fingerprintHandler.setCallback(callback);
        fingerprintHandler.startAuth(fingerprintManager, cryptoObject);
    }
    
    public void stopAuth() {
        if (fingerprintHandler != null) {
            fingerprintHandler.cancel();
        }
    }
    
    /**
     * Never throws; a missing fingerprint service gives false.
     */
    public boolean isHardwareDetected() {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        
        if (fingerprintManager != null) {
            return fingerprintManager.isHardwareDetected();
        }
        else {
            return false;
        }
    }
}
