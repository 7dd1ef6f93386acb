/*
 * Wraps a context so that logout can drop the stored session id and user from the shared
 * preferences file. Mode 0 is private mode; apply writes to disk in the background, and other keys
 * stay untouched.
 */
package com.lanvelor.application;

import android.content.Context;

/**
 * The running session. Its state lives in SharedPrefs under the "session_" keys.
 */
public class Session {
    private final Context context;

    public Session(Context context) {
        this.context = context;
    }

    public void logout() {
        context.getSharedPreferences("Aplayer_Shared", 0).edit()
                .remove("session_id").remove("session_user").apply();
    }
}
