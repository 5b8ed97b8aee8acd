package peltaren.android.common.android;

/**
 * 지문 인식 인증 실패시 발생하는 예외 객체
 */
public class FingerprintAuthenticateException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it; every constructor only forwards to
     * Exception.
     */
    public FingerprintAuthenticateException() {
        super();
    }

    /**
     * @param message error message
     * @param cause   원본 대상 예외 객체
     */
    public FingerprintAuthenticateException(String message, Throwable cause) {
        super(message, cause);
    }

    public FingerprintAuthenticateException(String message) {
        super(message);
    }

    public FingerprintAuthenticateException(Throwable cause) {
        super(cause);
    }
}
