/*
 * Creates the process-wide session when the app starts, exposes it through a static instance, then
 * loads the subscription and ad data once per process.
 */
package com.lanvelor.application;

import android.app.Application;

import app.util.AdManager;
import app.util.SubscribeManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    private Session session;

    public static MyApplication getInstance() {
        return instance;
    }

    public Session getSession() {
        return session;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        session = new Session(this);
        SubscribeManager.load();
        AdManager.getInstance().load();
    }
}
