/*
 * Callback interface declaring one no-argument method named start3.
 */
package listener;

public interface BackPressListener {

    void start3();
}
