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

    /** The server's answer that was not a success. */
    private HttpClientResponse response;

    public HttpClientException(String message, HttpClientResponse response) {
        super(message);
        this.response = response;
    }

    public HttpClientResponse getResponse() {
        return response;
    }
}
