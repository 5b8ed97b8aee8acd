package peltaren.android.common.google.billing;

/**
 * 인앱빌링 에러
 * 
 */
public class InAppBillingServiceException extends Exception {

	/**
	 * 생성자
	 */
	public InAppBillingServiceException() {
		super();
	}

	/**
	 * 생성자
	 * 
	 * @param detailMessage
	 */
	public InAppBillingServiceException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * 생성자
	 * 
	 * @param cause
	 */
	public InAppBillingServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * 생성자
	 * 
	 * @param detailMessage
	 * @param cause
	 */
	public InAppBillingServiceException(String detailMessage, Throwable cause) {
		// Keeps the underlying exception as the cause. buy and the parse errors in
		// InAppBillingUtil use this form.
		super(detailMessage, cause);
	}
}
