/*
 * Lazily created singleton whose clearLogin removes the saved account and token entries from the
 * app's private preferences file.
 */
package app.util;

import com.lanvelor.application.MyApplication;

/**
 * Keeps the saved login in SharedPrefs.
 */
public class AccountManager {
    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void clearLogin() {
        // apply removes the entries in memory at once and writes them to disk asynchronously.
        MyApplication.getInstance().getSharedPreferences("Aplayer_Shared", 0).edit()
                .remove("login_account").remove("login_token").apply();
    }
}
