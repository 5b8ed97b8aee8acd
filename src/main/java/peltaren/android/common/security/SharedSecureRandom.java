/*
 * A SecureRandom seeded with b whose nextBytes writes the same stored bytes, made once from the
 * seed, on every call.
 */
package peltaren.android.common.security;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SharedSecureRandom extends SecureRandom {

	private byte[] random;

	public SharedSecureRandom(final byte[] b) throws NoSuchAlgorithmException {

		super(b);
		this.random = new MessageDigest("MD5").digest(b);
	}

	public SharedSecureRandom(String key) throws NoSuchAlgorithmException {

		this(key.getBytes());
	}

	@Override
	public synchronized void nextBytes(byte[] b) {

		// Copies the smaller of both lengths; e.g. 16 stored bytes into a 24-byte b leave the last
		// 8 unchanged.
		int sizeToWrite = random.length > b.length ? b.length : random.length;
		System.arraycopy(random, 0, b, 0, sizeToWrite);
	}
}
