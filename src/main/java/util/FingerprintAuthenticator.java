/*
 * Runs one fingerprint authentication backed by a keystore cipher. authenticate checks, in order,
 * for a fingerprint service and sensor, the permission, an enrolled fingerprint and a secure lock
 * screen. It throws FingerprintAuthenticateException carrying a message for the first check that
 * fails. It then generates an AES key in the Android keystore that requires user authentication
 * and builds an AES/CBC/PKCS7 cipher in encrypt mode from it. The cipher, wrapped in a
 * CryptoObject, goes to a new FingerprintAuthHandler along with the caller's callback, and cancel
 * stops the latest handler's scan.
 */
package util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import peltaren.android.common.android.FingerprintAuthenticateException;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator {

    private Context context;
    /**
     * Replaced on every authenticate call that gets past key and cipher setup; only the latest
     * handler is reachable from cancel.
     */
    private FingerprintAuthHandler handler;

    public FingerprintAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * start authenticate.
     *
     * @param callback callback to authentication events are from class FingerprintManager.AuthenticationCallback
     */
    public void authenticate(FingerprintManager.AuthenticationCallback callback) throws FingerprintAuthenticateException {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        if (fingerprintManager == null) {
            throw new FingerprintAuthenticateException("Your Device does not have a Fingerprint Sensor");
        }

        if (!fingerprintManager.isHardwareDetected())
            throw new FingerprintAuthenticateException("Your Device does not have a Fingerprint Sensor");
        // The same permission test FingerprintAuthHandler repeats before it scans.
        if (androidx.core.content.a_2.a(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            throw new FingerprintAuthenticateException("Fingerprint authentication permission not enabled");
        if (!fingerprintManager.hasEnrolledFingerprints())
            throw new FingerprintAuthenticateException("Register at least one fingerprint in Settings");
        if (!keyguardManager.isKeyguardSecure())
            throw new FingerprintAuthenticateException("Lock screen security not enabled in Settings");

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            throw new FingerprintAuthenticateException("Initialization of keystore failed.");
        }

        // Alias under which the key is generated and later read back, so both steps must use this
        // same name.
        String KEY_NAME = "androidHive";
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new FingerprintAuthenticateException("Failed to get KeyGenerator instance", e);
        }

        try {
            // An AndroidKeyStore instance takes no input stream and must be loaded this way before
            // keys are generated in it or read from it.
            keyStore.load(null);
            // The key is limited to CBC with PKCS7 padding and needs user authentication, so the
            // cipher built below must use the same mode and padding or its init fails.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Any failure in loading or key generation is wrapped with no message of its own.
            throw new FingerprintAuthenticateException(e);
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new FingerprintAuthenticateException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Reads back the key just generated by its alias; AndroidKeyStore keys take no
            // password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Init in encrypt mode comes before the scan; the key's authentication requirement is
            // then met by the scan through the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            throw new FingerprintAuthenticateException("Failed to init Cipher", e);
        }

        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
        // Fresh handler per call; the callback is set before startListening, so events from the
        // scan are relayed from the start.
        handler = new FingerprintAuthHandler(context);
        handler.setCallback(callback);
        handler.startListening(fingerprintManager, cryptoObject);
    }

    /**
     * cancel authenticate.
     */
    public void cancel() {
        // Null until an authenticate call reaches the handler step, in which case there is nothing
        // to cancel.
        if (handler != null) {
            handler.cancel();
        }
    }

}
