package peltaren.android.common.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import peltaren.android.common.util.StringUtil;

/**
 * Message digest (java.security.MessageDigest) Utility Class.  
 * <p>
 * Java.security.MessageDigest의 전반적인 내용들에 대한 서비스를 제공한다.
 * 
 * @see java.security.MessageDigest
 */
public class MessageDigestUtil {

	/** Default Character set (ISO Latin Alphabet No. 1, as known as ISO-LATIN-1) */
	public static final String DEFAULT_CHARSET = "ISO-8859-1";

	/**
	 * Digest to the String Source.
     * 
	 * @param algorithm java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source    the source string
	 * @return hash bytes
	 * @throws Exception -
	 * @see #digest(String, String, String)
	 */
	public static byte[] digest(String algorithm, String source) throws Exception {
		// With ISO-8859-1, each character up to U+00FF maps to one byte. Characters outside that
		// range are encoded by String.getBytes as the replacement byte '?'.
		return digest(algorithm, source, DEFAULT_CHARSET);
	}

	/**
	 * Digest to the String Source.
	 * 
	 * @param algorithm java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source    the source string
	 * @param encoding  the encoding.
	 * @return hash bytes
	 * @throws Exception -
	 * @see #digest(String, String)
	 */
	public static byte[] digest(
			String algorithm, String source, String encoding) throws Exception {
		// A new MessageDigest is made on every call, so these static methods share no digest state
		// between calls or threads.
		java.security.MessageDigest md = 
				java.security.MessageDigest.getInstance(algorithm);
		byte[] sourceBytes = source.getBytes(encoding);
		md.update(sourceBytes, 0, sourceBytes.length);
		return md.digest();
	}

	/**
	 * Digest to the byte array.
     * 
	 * @param algorithm java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source    the source Byte array
	 * @return hash bytes (null if the algorithm is not available)
	 */
	public static byte[] digest(String algorithm, byte[] source) {
		byte[] digestBytes = null;
		try {
			java.security.MessageDigest md = 
					java.security.MessageDigest.getInstance(algorithm);
			// If the provider lacks the algorithm, this returns null instead of throwing, so
			// callers of this overload must check for null.
			digestBytes = md.digest(source);
		} catch (NoSuchAlgorithmException e) {
			// nothing..
		}
		return digestBytes; 
	}

	/**
	 * Digest to the Byte Input Stream.
	 * 
	 * @param algorithm java provider's algorithm name ("MD2", "MD5", ...)
	 * @param istream   Input Stream
	 * @return hash bytes
	 * @throws Exception -
	 */
	public static byte[] digest(String algorithm, InputStream istream) throws Exception {
		java.security.MessageDigest md = 
				java.security.MessageDigest.getInstance(algorithm);
		// The stream is read in 1024-byte chunks. Only the `read` count of each chunk is fed to
		// the digest, since the final read may be short. The stream is read to its end but not
		// closed here; the caller owns it.
		byte[] bytes = new byte[1024];
		int read = 0;
		while ((read = istream.read(bytes)) != -1) {
			md.update(bytes, 0, read);
		}
		return md.digest();
	}

	/**
	 * Digest to the file.
	 * 
	 * @param algorithm java provider's algorithm name ("MD2", "MD5", ...)
	 * @param file      source file
	 * @return hash bytes
	 * @throws Exception -
	 */
	public static byte[] digest(String algorithm, File file) throws Exception {
		byte[] hashBytes = null;
		
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			// The stream is closed in finally even when digesting throws. A failure on close is
			// ignored so it does not replace the result or the original exception.
			hashBytes = digest(algorithm, is);
		} finally {
			if ( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing..
				}
			}
		}
		
		return hashBytes;
	}

	/**
	 * Digest to the byte array, and converting to hex string bytes.
	 * <p>
	 * <pre>
	 * Hex String : de45-7632-283e-663f
	 * Separator  : "-"
	 * 가 된다.
	 * </pre>
	 * <p>
	 * 디지스트 한 해시 문자열에 16진수 형태를 만들고 싶을 때 사용한다.
	 * 
	 * @param algorithm      java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source         the source Byte array
	 * @param hexStrSeparate hex string separator (if empty, not use this)
	 * @return digested string (as hex string)
	 * @throws Exception -
	 */
	public static String digestHexString(
			String algorithm, byte[] source, String hexStrSeparate) throws Exception {
		// bytesToHexString rejects null. An unavailable algorithm here therefore ends in a
		// NullPointerException with "hash bytes is null." rather than a NoSuchAlgorithmException.
		byte[] hash = digest(algorithm, source);
		return bytesToHexString(hash, hexStrSeparate);
	}

	/**
	 * Digest to the String Source (as ISO-8859-1 bytes), and string hash bytes to hex string.
	 *
	 * @param algorithm      java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source         the source String
	 * @param hexStrSeparate hex string separator (if empty, not use this)
	 * @return digested string (as hex string)
	 * @throws Exception -
	 * 
     * @see #digestHexString(String, String, String, String)
	 */
	public static String digestHexString(
			String algorithm, String source, String hexStrSeparate) throws Exception {
		return digestHexString(
				algorithm, source.getBytes(DEFAULT_CHARSET), hexStrSeparate);
	}

	/**
	 * Digest to the String Source.
	 * 
	 * @param algorithm      java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source         the source string
	 * @param srcStrEncoding these encoding for the source String.
	 * @param hexStrSeparate hex string separator (if empty, not use this)
	 * @return digested string (as hex string)
	 * @throws Exception -
	 * 
     * @see #digestHexString(String, String, String)
	 */
	public static String digestHexString(
			String algorithm, 
			String source, 
			String srcStrEncoding, 
			String hexStrSeparate) throws Exception {
		return digestHexString(
				algorithm, 
				source.getBytes(srcStrEncoding), 
				hexStrSeparate);
	}

	/**
	 * Digest to the File Input Stream.
	 * 
	 * @param algorithm      java provider's algorithm name ("MD2", "MD5", ...)
	 * @param istream        Input Stream
	 * @param hexStrSeparate hex string separator (if you think no separator, Empty value) 
	 * @return digested string (as hex string)
	 * @throws Exception -
	 */
	public static String digestHexString(
			String algorithm, 
			InputStream istream, 
			String hexStrSeparate) throws Exception {
		return bytesToHexString(digest(algorithm, istream), hexStrSeparate);
	}

	/**
	 * Digest to the File Object.
	 * 
	 * @param algorithm      java provider's algorithm name ("MD2", "MD5", ...)
	 * @param source         source File
	 * @param hexStrSeparate hex string separator (if you think no separator, Empty value)
	 * @return digested string (as hex string)
	 * @throws Exception -
	 */
	public static String digestHexString(
			String algorithm, 
			File   source, 
			String hexStrSeparate) throws Exception {
		return bytesToHexString(digest(algorithm, source), hexStrSeparate);
	}

	/**
	 * Convert the bytes to hex string.
	 * 
	 * @param hashBytes      digest hash byte array
	 * @param hexStrSeparate hex string separator 
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] hashBytes, String hexStrSeparate) {
		Objects.requireNonNull(
				hashBytes, 
				"hash bytes is null.");
		
		// A null or empty separator means no separator is written.
		boolean separator = StringUtil.isNotEmpty(hexStrSeparate); 
		
		StringBuffer hexBuf = new StringBuffer();
		for (int i = 0; i < hashBytes.length; i++) {
			// Masking with 0xf0 and 0xf removes sign extension, so each byte always gives exactly
			// two lowercase digits. For example, (byte)0xde gives "d" then "e", and 5 gives "0"
			// then "5".
			String s1 = Integer.toString((hashBytes[i] & 0xf0) >> 4, 16);
			String s2 = Integer.toString(hashBytes[i] & 0xf, 16);
			hexBuf.append(s1).append(s2);
			
			if ( separator == true ) {
				// The separator goes only between bytes, never after the last one. For example,
				// {0xde, 0x45} with "-" gives "de-45".
				if ( i < (hashBytes.length - 1) ) {
					hexBuf.append(hexStrSeparate);
				}
			}
		}
		return hexBuf.toString();
	}
}
