package app.startup;

import java.io.File;
import java.io.IOException;

import app.task.BackgroundTask;
import app.util.StringUtil;
import pl.droidsonroids.gif.b_2;

/**
 * <PRE>
 * 설명   : GIF 파일 처리
 * </PRE>
 */
public class GifFileTask extends BackgroundTask<Void[], Void, Void> {
    private final String path;
    private Callback callback;

    /**
     * @param path GIF 파일 경로
     * @param callback {@link Callback}
     */
    public GifFileTask(String path, Callback callback) {
        super();

        this.path = path;

        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void[]... voids) {
        // An empty path fails at once, without touching the file system.
        if (StringUtil.isEmpty(path)) {
            if (callback != null) {
                callback.onFailed();
            }
        }
        else {
            try {
                // Only an IOException becomes onFailed; other exceptions are not caught here.
                b_2 gif = new b_2(new File(path));
                if (callback != null) {
                    // Both callbacks are null-checked, so a task without a callback just does the
                    // work and reports nothing.
                    callback.onLoaded(gif);
                }
            }
            catch (IOException ex) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Void aVoid) {
    }

    /**
     * 콜백 설정
     * @param callback {@link Callback}
     */
    public void setCallback(Callback callback) {
        // Pass null to drop the results; every callback use checks for null.
        this.callback = callback;
    }

    /**
     * 콜백 인터페이스
     */
    public interface Callback {

        /**
         * GIF 파일 있고 pl.droidsonroids.gif.b_2 생성된 경우 호출
         * @param gif {@link b_2}
         */
        void onLoaded(b_2 gif);

        /**
         * GIF 파일 오류 발생한 경우 호출
         */
        void onFailed();
    }
}
