/*
 * Declares the single log tag string that common-package code can pass when logging.
 */
package peltaren.android.common;

public interface Constants {
    String LOG_TAG = "peltaren_common";
}
