/*
 * Encrypts and decrypts bytes or text with one javax.crypto Cipher built from an
 * algorithm/mode/padding string, using either a given SecretKey or one generated from a seed
 * string. The text methods wrap the byte methods with Base64.encode and Base64.decode; every
 * encrypt or decrypt call re-initialises the shared cipher with the stored key before doFinal.
 */
package peltaren.android.common.security;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 대칭형 암호 클래스
 * 
 */
public class SymmetricCipher {

	private String algorithm = null;


	private final String slash = "/";

	private Cipher cipher = null;

	private SecretKey key = null;

	public SymmetricCipher(String alg, String mode, String pad, String sunKeyFactory)
			throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {

		// Joins the parts into a transformation name, e.g. "AES", "CBC" and "PKCS5Padding" give
		// "AES/CBC/PKCS5Padding".
		this.algorithm = new StringBuffer(alg).append(slash).append(mode).append(slash).append(pad).toString();

		this.cipher = Cipher.getInstance(this.algorithm);

		// The key comes from alg and the seed string in sunKeyFactory; no provider is given for
		// the key generator.
		this.key = generateKey(alg, null, sunKeyFactory);

	}

	public SymmetricCipher(String alg, String mode, String pad, String provider, String sunKeyFactory)
			throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {

		this.algorithm = new StringBuffer(alg).append(slash).append(mode).append(slash).append(pad).toString();

		this.cipher = Cipher.getInstance(this.algorithm, provider);

		this.key = generateKey(alg, provider, sunKeyFactory);
	}

	public SymmetricCipher(String alg, String mode, String pad, String provider, SecretKey sk)
			throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {

		this.algorithm = new StringBuffer(alg).append(slash).append(mode).append(slash).append(pad).toString();

		this.cipher = Cipher.getInstance(this.algorithm, provider);

		this.key = sk;
	}

	public SymmetricCipher(String alg, String mode, String pad, SecretKey sk)
			throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {

		this.algorithm = new StringBuffer(alg).append(slash).append(mode).append(slash).append(pad).toString();

		this.cipher = Cipher.getInstance(this.algorithm);

		this.key = sk;
	}

	public String encryptAsString(String plainText) throws Exception {

		// Text becomes bytes with the platform default charset; null in gives null out.
		return (plainText == null) ? null : encryptAsString(plainText.getBytes());
	}

	public String encryptAsString(byte[] plainBytes) throws Exception {

		if (plainBytes == null) {

			return null;
		} else {

			byte[] encryptedBytes = encrypt(plainBytes);

			return new String(Base64.encode(encryptedBytes));
		}
	}

	public byte[] encrypt(byte[] plainBytes) throws Exception {

		if (plainBytes == null) {

			return null;
		} else {

			// Re-initialising here means each call starts a fresh operation on the one shared
			// Cipher.
			this.cipher.init(Cipher.ENCRYPT_MODE, this.key);

			byte[] encryptedBytes = this.cipher.doFinal(plainBytes);

			return encryptedBytes;
		}
	}

	public String decryptAsString(String encryptText) throws Exception {

		// The argument is the encoded ciphertext, so its bytes go to Base64.decode before
		// decrypting.
		return (encryptText == null) ? null : decryptAsString(encryptText.getBytes());
	}

	public String decryptAsString(byte[] encryptBytes) throws Exception {

		if (encryptBytes == null) {

			return null;
		} else {

			byte[] decodeBytes = Base64.decode(encryptBytes);

			byte[] plainBytes = decrypt(decodeBytes);

			// The plaintext bytes are decoded with the platform default charset.
			return new String(plainBytes);
		}
	}

	public byte[] decrypt(byte[] encryptBytes) throws Exception {

		if (encryptBytes == null) {
			return null;
		} else {

			this.cipher.init(Cipher.DECRYPT_MODE, this.key);

			byte[] decryptedBytes = this.cipher.doFinal(encryptBytes);

			return decryptedBytes;
		}
	}

	private SecretKey generateKey(String alg, String provider, String seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		KeyGenerator keygen = null;
		// A null provider falls back to the default provider lookup.
		if (provider != null) {

			keygen = KeyGenerator.getInstance(alg, provider);
		} else {

			keygen = KeyGenerator.getInstance(alg);
		}

		// The generator draws its randomness from SharedSecureRandom seeded with these bytes; a
		// null seed fails here with NullPointerException.
		SharedSecureRandom secureRandom = new SharedSecureRandom(seed.getBytes());

		keygen.init(secureRandom);

		return keygen.generateKey();
	}

}
