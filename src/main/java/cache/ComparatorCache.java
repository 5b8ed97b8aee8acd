/*
 * Wraps another bitmap cache so that storing a key first evicts an existing key that the
 * comparator ranks equal to it, while the other calls pass straight to the wrapped cache. For
 * example, if "a" and "b" compare as 0, put("b", bmp) removes "a" before storing "b".
 */
package cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import memory.BitmapCache;

public class ComparatorCache implements BitmapCache {
    private final BitmapCache delegate;
    private final Comparator<String> comparator;

    public ComparatorCache(BitmapCache delegate, Comparator<String> comparator) {
        this.delegate = delegate;
        this.comparator = comparator;
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // The scan stops at the first equal key, so at most one entry is evicted, and the put
        // itself runs after the lock is released.
        synchronized (delegate) {
            String placeRemoved = null;
            for (String k : delegate.keys()) {
                if (comparator.compare(key, k) == 0) {
                    placeRemoved = k;
                    break;
                }
            }
            if (placeRemoved != null) {
                delegate.remove(placeRemoved);
            }
        }
        return delegate.put(key, value);
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }
}
