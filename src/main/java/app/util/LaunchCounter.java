/*
 * Counts app launches in SharedPrefs, incrementing once per process the first time count is read.
 */
package app.util;

import com.lanvelor.application.MyApplication;

/**
 * 应用启动次数：存于SharedPrefs，每次启动（进程内第一次取值时）加一。
 */
public class LaunchCounter {
    private static String count;

    public static synchronized String count() {
        if (count == null) {
            SharedPrefs prefs = new SharedPrefs(MyApplication.getInstance());
            // Example: a stored 4 becomes 5, is saved, and "5" is returned for the rest of the
            // process.
            int launches = prefs.getInt("launch_count", 0) + 1;
            prefs.putInt("launch_count", launches);
            count = String.valueOf(launches);
        }
        return count;
    }
}
