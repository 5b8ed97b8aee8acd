/*
 * Passes whatever StringUtil.isNotEmpty accepts; the warning message is its only setting.
 */
package peltaren.android.common.widget.textview.verify;

import peltaren.android.common.util.StringUtil;

public class RequiredEditVerifier extends EditVerifier {
	
	public RequiredEditVerifier(String message) {
		this.warningMessage = message;
	}

	@Override
	public boolean verify(String str) {
		return StringUtil.isNotEmpty(str);
	}

}
