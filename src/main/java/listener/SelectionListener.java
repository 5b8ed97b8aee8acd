/*
 * Callback interface declaring one no-argument method named stop.
 */
package listener;

public interface SelectionListener {

    void stop();
}
