package peltaren.android.common.security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES that pads input with spaces to whole 8-byte blocks. One Cipher per instance is
 * initialised again on every call.
 */
public class DESedeCipher {

	private String algorithm = null;

	private String keyStr = null;

	private SecretKey secretKey = null;

	private Cipher cipher = null;

	/**
	 * Filler for a short final block. The constructor sets it to the first byte of a space in the
	 * default charset.
	 */
	private byte spaceByte = 0x00;

	/**
	 * Constructor
	 * 
	 * @param alg
	 *            Algorithm이름
	 * @param keyStr
	 *            킷값(최소 24byte)
	 * @throws Exception
	 */
	public DESedeCipher(String alg, String keyStr) throws Exception {

		this.algorithm = alg;

		this.keyStr = keyStr;

		// generate key
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");

		// DESedeKeySpec needs at least 24 key bytes, so a shorter keyStr makes the constructor
		// throw InvalidKeyException. The bytes come from the platform default charset.
		this.secretKey = factory.generateSecret(new DESedeKeySpec(this.keyStr
				.getBytes()));

		// create cipher
		this.cipher = Cipher.getInstance(alg);

		// set byte for space fill
		this.spaceByte = (byte) " ".getBytes()[0];
	}

	/**
	 * 암호화
	 * 
	 * @param plainByte
	 *            plain 바이트
	 * @return 암호화 바이트
	 * @throws SecurityException
	 */
	public byte[] encrypt(byte[] plainByte) throws SecurityException {

		return encrypt(plainByte, this.secretKey);
	}

	/**
	 * 암호화
	 * 
	 * @param plainByte
	 *            plain 바이트
	 * @param key
	 *            사용자key
	 * @return 암호화 바이트
	 * @throws SecurityException
	 */
	public byte[] encrypt(byte[] plainByte, Key key) throws SecurityException {

		// Any failure from init or doFinal comes out wrapped in SecurityException.
		try {
			// init
			this.cipher.init(Cipher.ENCRYPT_MODE, key);

			// data multiple of 8 ?
			int remain = plainByte.length % 8;

			// Pads to the next multiple of 8. For example, 13 bytes leave remain 5, so 3 space
			// bytes make a 16-byte input.
			if (remain != 0) {
				// space fill
				byte[] plainBufByte = new byte[plainByte.length + (8 - remain)];

				// copy
				System.arraycopy(plainByte, 0, plainBufByte, 0,
						plainByte.length);

				// 8의 배수 맞춤
				for (int i = plainByte.length; i < plainBufByte.length; i++) {

					plainBufByte[i] = this.spaceByte;
				}

				// encrypting
				return this.cipher.doFinal(plainBufByte, 0,
						plainBufByte.length);
			}
			// encrypting 8의 배수인경우
			else {

				// Input that is already a multiple of 8, including empty input, goes to the cipher
				// unchanged.
				return this.cipher.doFinal(plainByte, 0, plainByte.length);
			}
		} catch (Exception e) {

			// wrap exception
			throw new SecurityException(e);
		}
	}

	/**
	 * 복호화
	 * 
	 * @param encryptByte
	 *            암호화 바이트
	 * @return plain 바이트
	 * @throws SecurityException
	 */
	public byte[] decrypt(byte[] encryptByte) throws SecurityException {

		return decrypt(encryptByte, this.secretKey);
	}

	/**
	 * 복호화
	 * 
	 * @param encryptByte
	 *            암호화 바이트
	 * @param key
	 *            사용자key
	 * @return plain 바이트
	 * @throws SecurityException
	 */
	public byte[] decrypt(byte[] encryptByte, Key key) throws SecurityException {

		try {
			this.cipher.init(Cipher.DECRYPT_MODE, key);

			// The space padding is not removed, so decrypted data keeps any trailing spaces that
			// encrypt added.
			return this.cipher.doFinal(encryptByte, 0, encryptByte.length);
		} catch (Exception e) {

			// wrap exception
			throw new SecurityException(e);
		}
	}

	public String getAlgorithm() {

		return this.algorithm;
	}

	public String getKeyStr() {

		return this.keyStr;
	}
}
