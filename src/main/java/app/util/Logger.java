package app.util;

import android.util.Log;

/**
 * 로그 처리를 위한 클래스
 * 
 */
public class Logger {

    /**
     * The class name is used as the log tag.
     */
    public static void logDebug(String className, String message) {
        Log.d(className, message);
    }
}
