/*
 * Holds one process-wide LRU cache of bitmaps keyed by string, which either createCache overload
 * creates on first call and getCache then returns. Whichever createCache call runs first fixes the
 * capacity, and later calls of any size return that same instance. getCache throws until a
 * createCache call has run, so creation must come first.
 */
package peltaren.android.gallerylocklite.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class LocalMemBitmapCache {

	public static final int SMALL_CACHE_MAX_SIZE = 6;
	public static final int MIDUME_CACHE_MAX_SIZE = 8;
	public static final int LARGE_CACHE_MAX_SIZE = 16;
	public static final int XSMALL_CACHE_MAX_SIZE = 2;

	public static final int INSAMPLE_MIN_BITMAP_SIZE = 1024 * 900;
	
	private static LocalMemBitmapCache cache = null;

	private final LruCache<String, Bitmap> memCache;
	
	private LocalMemBitmapCache() {
		this(MIDUME_CACHE_MAX_SIZE);
	}

	private LocalMemBitmapCache(int size) {
		// LruCache weighs each entry with sizeOf, and each bitmap weighs one here, so the size
		// given here is read as a count of bitmaps.
		memCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				int bitmapSize = value.getRowBytes() * value.getHeight();

				return 1;
			}
		};
	}
	
	public static LocalMemBitmapCache createCache() {
		if(cache == null) {
			cache = new LocalMemBitmapCache();
		}
		
		return cache;
	}
	
	public static LocalMemBitmapCache createCache(int size) {
		if(cache == null) {
			cache = new LocalMemBitmapCache(size);
		}
		
		return cache;
	}

	public static LocalMemBitmapCache getCache() {
		if(cache == null) {
			throw new NullPointerException("cache is null. first create the cache.");
		}
		
		return cache;
	}

	/**
	 * Returns null when the key was never stored or has been evicted as the least recently used
	 * entry.
	 */
	public Bitmap getEntry(String key) {
		return memCache.get(key);
	}

	public void putEntry(String key, Bitmap value) {
		memCache.put(key, value);
	}

	public void removeEntry(String key) {
		memCache.remove(key);
	}
	
	/**
	 * Counts entries rather than bytes, since each bitmap weighs one.
	 */
	public int getCacheSize() {
		return memCache.size();
	}
	
	public int getCacheMaxSize() {
		return memCache.maxSize();
	}
}
