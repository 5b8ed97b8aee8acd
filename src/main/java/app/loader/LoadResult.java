package app.loader;

/**
 * The loaded value that AsyncLoader hands to its callback.
 */
public interface LoadResult<T> {
    /**
     * Returns the value the loader produced for this callback.
     */
    T get();
}
