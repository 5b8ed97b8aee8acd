/*
 * Passes input only when the whole string matches the pattern, because String.matches anchors at
 * both ends; "\\d+" rejects "12a".
 */
package peltaren.android.common.widget.textview.verify;

/*
 * 정규식을 가지고 검사를 수행
 */
public class RegexEditVerifier extends EditVerifier {
	private final String regex;
	
	public RegexEditVerifier(String regex, String warningMessage) {
		this.warningMessage = warningMessage;
		this.regex = regex;
	}
	
	@Override
	public boolean verify(String str) {
		return str.matches(this.regex);
	}

}
