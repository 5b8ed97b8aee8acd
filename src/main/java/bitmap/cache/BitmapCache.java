package bitmap.cache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Keys are strings; get and remove give null when no bitmap is held for the key.
 */
public interface BitmapCache {

    /** Returns all keys of cache */
    Collection<String> keys();

    /**
     * 비트맵 데이터를 Cache 에 추가한다.
     * @param key Cache key
     * @param bitmap 비트맵 데이터
     * @return 정상적으로 Cache에 추가된 경우 true, 그렇지 않은 경우 false
     */
    boolean put(String key, Bitmap bitmap);

    /**
     * Returns bitmap from memory cache.
     *
     * @param key Cache key
     * @return Bitmap object if it exist in cache or <b>null</b>
     */
    Bitmap get(String key);

    /**
     * Removes bitmap for incoming key.
     *
     * @return Removed value or null if value didn't exist
     */
    Bitmap remove(String key);
}
