package peltaren.android.common.resource;

/**
 * 외부 스토리지를 찾을 수 없을때 발생하는 예외 객체
 */
public class NotFoundExternalStorageException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public NotFoundExternalStorageException() {
        super();
    }

    /**
     * @param message error message
     */
    public NotFoundExternalStorageException(String message) {
        super(message);
    }
}
