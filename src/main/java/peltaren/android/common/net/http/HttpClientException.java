package peltaren.android.common.net.http;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class HttpClientException extends Exception {

    public HttpClientException() {
        super();
    }

    /**
     * @param message error message
     * @param cause   원본 대상 예외 객체
     */
    public HttpClientException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param response the server's answer that was not a success
     */
    public HttpClientException(String message, HttpClientResponse response) {
        super(message);
    }
}
