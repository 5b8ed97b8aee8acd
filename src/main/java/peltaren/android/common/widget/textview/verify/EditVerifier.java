/*
 * Base for input checks: each subclass implements verify on a string and carries the message to
 * show when the check fails.
 */
package peltaren.android.common.widget.textview.verify;

/**
 * 입력값 검사기
 */
public abstract class EditVerifier {
	
	protected String warningMessage;
	
	public abstract boolean verify(String str);

	public String getWarningMessage() {
		return warningMessage;
	}

	public void setWarningMessage(String message) {
		this.warningMessage = message;
	}
}
