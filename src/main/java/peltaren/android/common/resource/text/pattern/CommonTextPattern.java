/*
 * Holds a shared precompiled regular expression matching one comma.
 */
package peltaren.android.common.resource.text.pattern;

import java.util.regex.Pattern;

public final class CommonTextPattern {

	/**
	 * comma pattern
	 */
	public static final Pattern COMMA_PATTERN = Pattern.compile(",");
}
