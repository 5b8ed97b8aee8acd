/*
 * Checks a string's character count against a lower bound, an upper bound, or both, all inclusive.
 * The bounds are fixed at construction, and the stored type picks which comparison verify applies.
 */
package peltaren.android.common.widget.textview.verify;

public class LengthEditVerifier extends EditVerifier {
	private final int minimumLength;
	private final int maximumLength;
	private final LengthVerifyType type;
	
	/**
	 * The single value fills minimumLength for MIN or maximumLength for MAX. Passing MIN_MAX here
	 * leaves both bounds at 0, so verify then passes only the empty string.
	 */
	public LengthEditVerifier(LengthVerifyType type, int minimumLength, String message) {
		this.warningMessage = message;
		this.type = type;
		
		switch (type) {
		case MIN:
			this.minimumLength = minimumLength;
			this.maximumLength = 0;
			break;
		case MAX:
			this.minimumLength = 0;
			this.maximumLength = minimumLength;
			break;
		default:
			this.minimumLength = 0;
			this.maximumLength = 0;
			break;
		}
	}
	
	public LengthEditVerifier(int minimumLength, int maximumLength, String message) {
		this.warningMessage = message;
		this.type = LengthVerifyType.MIN_MAX;
		
		this.minimumLength = minimumLength;
		this.maximumLength = maximumLength;
	}
	
	@Override
	public boolean verify(String str) {
		switch (this.type) {
		case MIN:
			return str.length() >= minimumLength ? true : false;
			
		case MAX:
			return str.length() <= maximumLength ? true : false;

		default:
			return (str.length() >= minimumLength && str.length() <= maximumLength) ? true : false;
		}
	}
	
	public enum LengthVerifyType {
		MIN,
		MAX,
		MIN_MAX
	}
}
