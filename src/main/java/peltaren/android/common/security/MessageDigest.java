package peltaren.android.common.security;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Message Digest (MD2, MD5, SHA, SHA-1, ...).
 * 
 * @see MessageDigestUtil
 */
public final class MessageDigest {

	/**
	 * The MD2 algorithm
	 */
	public static final String MD2 = "MD2";

	/**
	 * The MD5 algorithm
	 */
	public static final String MD5 = "MD5";

	/**
	 * The SHA-1 algorithm.
	 */
	public static final String SHA_1 = "SHA-1";

	/**
	 * The SHA algorithm.
	 */
	public static final String SHA = "SHA";

	/**
	 * Message digest Object.
	 */
	private java.security.MessageDigest md = null;

	/**
	 * Algorithm name
	 */
	private String algorithm = null;

	/**
	 * constructor.
	 * 
	 * @param algorithm the algorithm name (one of the static field MessageDigest.XXX) 
	 * @throws NoSuchAlgorithmException -
	 */
	public MessageDigest(String algorithm) throws NoSuchAlgorithmException {
		this.algorithm = algorithm;
		// An unknown name fails here with NoSuchAlgorithmException, so every later digest call on
		// this object has a usable instance.
		md = java.security.MessageDigest.getInstance(algorithm);
	}

	/**
	 * Digest source string.<br>
	 * 
	 * @param source the source string
	 * @return digested string
	 *
	 * @see #digest(String, String)
	 * @see #digest(byte[])
	 * @see #digestAsHex(byte[])
	 * @see Base64
	 */
	public String digest (String source) {
		if (source == null) { return null; }
		// The text is encoded with the platform default charset, so the same text can give
		// different hashes on different devices; the overload that takes an encoding fixes this.
		// The result is the Base64 text of the raw hash bytes.
		return new String(Base64.encode(digest(source.getBytes())));
	}

	/**
	 * Digest source string.<br>
	 * 
	 * @param source   the source string
	 * @param encoding the encoding.
	 * @return digested string
	 * @throws UnsupportedEncodingException -
	 *
	 * @see #digest(String)
	 * @see #digest(byte[])
	 * @see #digestAsHex(byte[])
	 * @see Base64
	 */
	public String digest (String source, String encoding) throws UnsupportedEncodingException {
		if (source == null) { return null; }
		byte[] digestBytes = digest(source.getBytes(encoding));
		return new String(Base64.encode(digestBytes));
	}

	/**
	 * Digest source bytes.<br>
	 * 
	 * @param source the source bytes.
	 * @return hash bytes of the source
	 * 
	 * @see #digest(String)
	 * @see #digest(String, String)
	 * @see #digestAsHex(byte[])
	 */
	public byte[] digest (byte[] source) {
		if (source == null) { return null; }

		// All calls on this object share one instance, so it is reset first to keep bytes left
		// from an earlier call out of this hash.
		md.reset();
		return md.digest(source);
	}

	/**
	 * Hash the source as hex string.
	 * 
	 * @param source 
	 * @return String s - hex string.
	 * 
	 * @see #digest(String)
	 * @see #digest(byte[])
	 */
	public String digestAsHex(byte[] source) {
		byte[] digestBytes = digest(source);

		StringBuffer hexBuf = new StringBuffer();
		int i;
		for (i = 0; i < digestBytes.length; i++) {
			// Integer.toHexString sign-extends negative bytes, e.g. -1 gives "ffffffff", so only
			// the last two characters are kept. Bytes 0 to 15 give one digit with no leading zero,
			// e.g. 10 gives "a".
			String hexStr = Integer.toHexString(digestBytes[i]);
			if (hexStr.length() == 8) {
				hexBuf.append(hexStr.substring(6, 8));
			} else {
				hexBuf.append(hexStr);
			}
		}

		return hexBuf.toString();
	}

	public String digestAsHex(String source, String encoding) throws UnsupportedEncodingException {
		return digestAsHex(source.getBytes(encoding));
	}

	/**
	 * Is these the correct algorithm name ? 
	 * 
	 * @param algorithm algorithm name
	 * @return true - valid, false - invalid
	 */
	public boolean validAlgorithm(String algorithm) {
		if (algorithm == null) { return false; }
		// Only MD2, MD5 and SHA are accepted. The argument is checked, not this object's own
		// algorithm.
		if (MD2.equals(algorithm)) { return true; }
		if (MD5.equals(algorithm)) { return true; }
		if (SHA.equals(algorithm)) { return true; }
		return false;
	}

	/**
	 * Return this algorithm name.
	 * 
	 * @return the algorithm name.
	 */
	public String getAlgorithm() {
		return algorithm;
	}
}
