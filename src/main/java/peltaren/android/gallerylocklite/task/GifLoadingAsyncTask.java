package peltaren.android.gallerylocklite.task;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;

/**
 * Decodes a GIF file off the UI thread. Both listener callbacks run on the background thread, not
 * in onPostExecute.
 */
public class GifLoadingAsyncTask extends ParallelAsyncTask<Void[], Void, Void> {
    private final String imagePath;
    private OnLoadGifImageListener onLoadGifImageListener;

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
        // An empty path reports failure right away without touching the file system.
        if(StringUtil.isEmpty(imagePath)) {
            if(this.onLoadGifImageListener != null)
                onLoadGifImageListener.onLoadFiled();
        }
        else {
            try {
                GifDrawable gifDrawable = new GifDrawable(new File(imagePath));
                if(this.onLoadGifImageListener != null)
                    onLoadGifImageListener.onLoadCompleted(gifDrawable);
            }
            catch (IOException e) {
                if(this.onLoadGifImageListener != null)
                    onLoadGifImageListener.onLoadFiled();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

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
        void onLoadFiled();
    }
}
