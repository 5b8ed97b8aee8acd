/*
 * Keeps bitmaps in a synchronized map keyed by string, each held through a reference built by the
 * subclass's createReference, so a stored bitmap can come back null once its reference is cleared.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class BaseBitmapCache implements BitmapCache {
    private final Map<String, Reference<Bitmap>> references = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

    /**
     * Returns all keys of cache
     *
     * @return Collection of keys
     */
    @Override
    public Collection<String> keys() {
        // Copies the keys while holding the map's lock, because iterating a synchronized map's key
        // view needs manual locking.
        synchronized (references) {
            return new HashSet<>(references.keySet());
        }
    }

    protected abstract Reference<Bitmap> createReference(Bitmap image);

    @Override
    public boolean put(String key, Bitmap bitmap) {
        // Replaces any earlier entry for the key and always reports true.
        references.put(key, createReference(bitmap));
        return true;
    }

    @Override
    public Bitmap get(String key) {
        Reference<Bitmap> reference = references.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public Bitmap remove(String key) {
        Reference<Bitmap> bmpRef = references.remove(key);
        return bmpRef == null ? null : bmpRef.get();
    }
}
