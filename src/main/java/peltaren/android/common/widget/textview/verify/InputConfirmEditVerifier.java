/*
 * Passes input only when it exactly equals the other EditText's text, which is read fresh at each
 * verify call, not at construction.
 */
package peltaren.android.common.widget.textview.verify;

import android.widget.EditText;

public class InputConfirmEditVerifier extends EditVerifier {
	private final EditText targetEditText;
	
	public InputConfirmEditVerifier(EditText targetEditText, String message) {
		this.warningMessage = message;
		this.targetEditText = targetEditText;
	}

	@Override
	public boolean verify(String str) {
		return str.equals(targetEditText.getText().toString()) ? true : false;
	}

}
