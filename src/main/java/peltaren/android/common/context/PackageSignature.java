package peltaren.android.common.context;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import peltaren.android.common.security.MessageDigestUtil;

/**
 * 현재 패키지의 Certificate Signature 정보 가져오기
 */
public class PackageSignature {

	/**
	 * This class never passes this value itself. Callers give it to the overloads that take
	 * customDelim.
	 */
	public static final String SIGNATURE_HASH_DIV = ":";

	/**
	 * 인증서 시그니처 해쉬 종류
	 */
	public enum HashType {
		/**
		 * The constant's string is the algorithm name that is passed on to MessageDigestUtil.
		 */
		MD5("MD5"), SHA1("SHA1"), SHA256("SHA256");

		private final String algorithm;
		HashType(String algorithm) {
			this.algorithm = algorithm;
		}
		public String getAlgorithm() {
			return algorithm;
		}
	}

	/**
	 * @param context the applicationContext
	 * @return pakageInfo Signature[] value
	 * @throws PackageManager.NameNotFoundException
	 */
	public static Signature[] getPackageSignatures(Context context) throws PackageManager.NameNotFoundException {
		// GET_SIGNATURES returns every signing certificate of this package. An app signed with
		// several certificates yields several entries.
		Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		return signatures;
	}

	/**
	 * @param context the applicationContext
	 * @param hashType the HashType
	 * @return pakageInfo signature hash values
	 * @throws Exception
	 */
	public static String[] getPackageSignatureHashValues(Context context, HashType hashType) throws Exception {
		return getPackageSignatureHashValues(context, hashType, null);
	}

	/**
	 * @param context the applicationContext
	 * @param hashType the HashType
	 * @param customDelim the HashValue delimeter
	 * @return pakageInfo signature hash values
	 * @throws Exception
	 */
	public static String[] getPackageSignatureHashValues(Context context, HashType hashType, String customDelim) throws Exception {
		Signature[] sigs = getPackageSignatures(context);
		// There is one hash per certificate, kept at the same index as in the signatures array.
		String[] sigHashValues = new String[sigs.length];
		for (int i = 0; i < sigs.length; i++) {
			Signature sig = sigs[i];
			byte[] cerBytes = sig.toByteArray();
			// The hex is upper-cased so results can be compared as strings whatever case the
			// digest helper produces.
			String hashValue = MessageDigestUtil.digestHexString(hashType.getAlgorithm(), cerBytes, customDelim).toUpperCase();
			sigHashValues[i] = hashValue;
		}
		return sigHashValues;
	}

	/**
	 * @param context the applicationContext
	 * @param certificateIndex the packageInfo certificate array index
	 * @param hashType the HashType
	 * @return pakageInfo signature hash value
	 * @throws Exception
	 */
	public static String getPackageSignatureHashValue(Context context, int certificateIndex, HashType hashType) throws Exception {
		return getPackageSignatureHashValue(context, certificateIndex, hashType, null);
	}

	/**
	 * @param context the applicationContext
	 * @param certificateIndex the packageInfo certificate array index
	 * @param hashType the HashType
	 * @param customDelim the HashValue delimeter
	 * @return pakageInfo signature hash value
	 * @throws Exception
	 */
	public static String getPackageSignatureHashValue(Context context, int certificateIndex, HashType hashType, String customDelim) throws Exception {
		Signature[] sigs = getPackageSignatures(context);
		// The index is checked before the array is read, so any value outside 0 to length-1 throws
		// here.
		if (certificateIndex < 0 || certificateIndex >= sigs.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// The hash is taken over the encoded certificate bytes from Signature.toByteArray().
		byte[] cerBytes = sigs[certificateIndex].toByteArray();
		String hashValue = MessageDigestUtil.digestHexString(hashType.getAlgorithm(), cerBytes, customDelim).toUpperCase();
		return hashValue;
	}
}
