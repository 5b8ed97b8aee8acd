package peltaren.android.common.util;

/**
 * 문자열 관련 Util
 */
public class StringUtil {

	/**
	 * @return true if the string is null or has no characters
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A string with only whitespace counts as not empty.
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
