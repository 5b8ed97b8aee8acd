/*
 * Thin wrappers over android.util.Log for the info, verbose, debug, warning and error levels. The
 * forms taking info join message and info with one space before logging. If building that text
 * throws, for instance because message is null and the StringBuilder constructor throws
 * NullPointerException, only info is logged at the same level.
 */
package peltaren.android.common.util;

import android.util.Log;

public class LogUtil {
	public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, String info) {
        try {
            // A null info does not throw here; append writes it as "null", so "load" and null log
            // "load null".
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            i(tag, sb.toString());
        } catch (Exception e) {
            Log.i(tag, info);
        }
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void v(String tag, String message, String info) {
        try {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            v(tag, sb.toString());
        } catch (Exception e) {
            Log.v(tag, info);
        }
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, String info) {
        try {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            d(tag, sb.toString());
        } catch (Exception e) {
            Log.d(tag, info);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, String info) {
        try {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            w(tag, sb.toString());
        } catch (Exception e) {
            Log.w(tag, info);
        }
    }

    public static void w(String tag, String message, String info, Throwable tr) {
        try {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            // The throwable goes to Log.w, which adds its stack trace to the entry; the fallback
            // keeps it as well.
            Log.w(tag, sb.toString(), tr);
        } catch (Exception e) {
            Log.w(tag, info, tr);
        }
    }

    /**
     * There is no two-argument error form; callers must pass an Exception here, narrower than the
     * Throwable taken below.
     */
    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    public static void e(String tag, String message, String info, Throwable tr) {
        try {
            StringBuilder sb = new StringBuilder(message);
            sb.append(" ");
            sb.append(info);

            Log.e(tag, sb.toString(), tr);
        } catch (Exception e) {
            Log.e(tag, info, tr);
        }
    }
}
