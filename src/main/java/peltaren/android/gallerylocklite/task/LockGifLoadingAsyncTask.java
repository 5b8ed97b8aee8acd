package peltaren.android.gallerylocklite.task;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import peltaren.android.common.lock.media.LockMediaFileConstants;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;
import pl.droidsonroids.gif.GifDrawable;

/**
 * <PRE>
 * 설명   : GIF 파일 처리
 * </PRE>
 */
public class LockGifLoadingAsyncTask extends ParallelAsyncTask<Void[], Void, Void> {
    private final String path;
    private OnLoadLockGifImageListener callback;
    private GifDrawable gif;

    /**
     * @param path GIF 파일 경로
     * @param callback {@link OnLoadLockGifImageListener}
     */
    public LockGifLoadingAsyncTask(String path, OnLoadLockGifImageListener callback) {
        super();

        this.path = path;

        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void[]... voids) {
        // An empty path fails, without opening any stream.
        if (StringUtil.isNotEmpty(path)) {
            try {
                // 파일 앞부분 1024 바이트를 건너뛰고 GIF 데이터를 읽음
                File file = new File(path);
                // The buffer is sized to the data after the 1024-byte header: a 5000-byte file
                // gets a 3976-byte buffer.
                BufferedInputStream is = new BufferedInputStream(new FileInputStream(file), (int) (file.length() - LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH));
                is.skip(LockMediaFileConstants.LOCK_MEDIA_HEADER_LENGTH);

                // The stream is passed on after the skip, so reading starts at byte 1024.
                gif = new GifDrawable(is);
            }
            catch (IOException ex) {
                // onPostExecute reports the failure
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
        // The callback sets views, so it runs here on the UI thread.
        if (callback != null) {
            if (gif != null) {
                callback.onLoadCompleted(gif);
            }
            else {
                callback.onLoadFiled();
            }
        }
    }

    /**
     * 콜백 설정
     * @param callback {@link OnLoadLockGifImageListener}
     */
    public void setOnLoadLockGifImageListener(OnLoadLockGifImageListener callback) {
        // Pass null to drop the results; every callback use checks for null.
        this.callback = callback;
    }

    /**
     * 콜백 인터페이스
     */
    public interface OnLoadLockGifImageListener {

        /**
         * GIF 파일 있고 pl.droidsonroids.gif.GifDrawable 생성된 경우 호출
         * @param gif {@link GifDrawable}
         */
        void onLoadCompleted(GifDrawable gif);

        /**
         * GIF 파일 오류 발생한 경우 호출
         */
        void onLoadFiled();
    }
}
