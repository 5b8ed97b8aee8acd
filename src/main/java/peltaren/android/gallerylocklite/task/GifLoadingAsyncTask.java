/*
 * Loads a GIF into a GifDrawable on a worker thread and passes the result on. The drawable is kept
 * in a field between doInBackground and onPostExecute. A null field there means failure, either an
 * empty path or an IOException while decoding.
 */
package peltaren.android.gallerylocklite.task;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;

/**
 * Decodes a GIF file off the UI thread. The listener is called in onPostExecute, on the UI thread.
 */
public class GifLoadingAsyncTask extends ParallelAsyncTask<Void[], Void, Void> {
    private final String imagePath;
    private OnLoadGifImageListener onLoadGifImageListener;
    /**
     * Written only by doInBackground and read by onPostExecute; stays null on failure.
     */
    private GifDrawable gifDrawable;

    public GifLoadingAsyncTask(String imagePath,
                               OnLoadGifImageListener onLoadGifImageListener) {
        super();
        this.imagePath = imagePath;
        this.onLoadGifImageListener = onLoadGifImageListener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void[]... params) {
        // An empty path reports failure without touching the file system.
        if(StringUtil.isNotEmpty(imagePath)) {
            try {
                gifDrawable = new GifDrawable(new File(imagePath));
            }
            catch (IOException e) {
                // onPostExecute reports the failure
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The listener used is whatever the setter last stored, so replacing it before the task
        // finishes redirects the result, and null drops it.
        if(this.onLoadGifImageListener != null) {
            if(gifDrawable != null)
                onLoadGifImageListener.onLoadCompleted(gifDrawable);
            else
                onLoadGifImageListener.onLoadFiled();
        }
    }

    public OnLoadGifImageListener getOnLoadGifImageListener() {
        return onLoadGifImageListener;
    }

    public void setOnLoadGifImageListener(
            OnLoadGifImageListener onLoadGifImageListener) {
        this.onLoadGifImageListener = onLoadGifImageListener;
    }

    public interface OnLoadGifImageListener{
        void onLoadCompleted(GifDrawable drawable);
        /**
         * Called both for an empty path and for a decode error, with no detail.
         */
        void onLoadFiled();
    }
}
