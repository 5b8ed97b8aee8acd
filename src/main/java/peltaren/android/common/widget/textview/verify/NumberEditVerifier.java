/*
 * Parses the input as a float and checks it against inclusive bounds chosen by the type. Any parse
 * failure, such as "abc", an empty string or null, is caught and counts as a failed check.
 */
package peltaren.android.common.widget.textview.verify;

public class NumberEditVerifier extends EditVerifier {
	private final float minimum;
	private final float maximum;
	private final NymberVerifyType type;
	
	/**
	 * The rule matches the length checker: MIN_MAX through this constructor leaves both bounds at
	 * 0, so only inputs that parse to zero pass.
	 */
	public NumberEditVerifier(NymberVerifyType type, float minimum, String message) {
		this.warningMessage = message;
		this.type = type;
		
		switch (type) {
		case MIN:
			this.minimum = minimum;
			this.maximum = 0;
			break;
		case MAX:
			this.minimum = 0;
			this.maximum = minimum;
			break;
		default:
			this.minimum = 0;
			this.maximum = 0;
			break;
		}
	}
	
	public NumberEditVerifier(float minimum, float maximum, String message) {
		this.warningMessage = message;
		this.type = NymberVerifyType.MIN_MAX;
		
		this.minimum = minimum;
		this.maximum = maximum;
	}
	
	@Override
	public boolean verify(String str) {		
		try {
			switch (this.type) {
			case MIN:
				return (Float.parseFloat(str) >= minimum) ? true : false;
			
			case MAX:
				return (Float.parseFloat(str) <= maximum) ? true : false;

			default:
				return (Float.parseFloat(str) >= minimum && Float.parseFloat(str) <= maximum) ? true : false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	public enum NymberVerifyType {
		MIN,
		MAX,
		MIN_MAX
	}
}
