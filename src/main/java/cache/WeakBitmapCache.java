/*
 * Supplies a WeakReference for each bitmap passed to createReference, so garbage collection can
 * clear that bitmap once nothing else holds it strongly.
 */
package cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import memory.BaseBitmapCache;

public class WeakBitmapCache extends BaseBitmapCache {
    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
