/*
 * Callback contract: load starts work and later delivers a LoadResult of T.
 */
package app.loader;

import androidx.annotation.NonNull;

public interface AsyncLoader<T> {
    void load(@NonNull LoadCallback<T> callback);

    interface LoadCallback<T> {
        void onLoaded(LoadResult<T> result);
    }
}
