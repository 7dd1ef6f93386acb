/*
 * Lazily created singleton that writes every message to logcat under one tag, debug at DEBUG level
 * and info at INFO level.
 */
package app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "lanvelor";
    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }
}
