/*
 * Gives every screen a shared context and logger, and ties its lifetime to EventBus. It registers
 * when created and unregisters when destroyed, so one posted FinishEvent finishes every screen
 * still alive.
 */
package com.lanvelor.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.util.Logger;

import com.lanvelor.model.FinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every screen is registered with EventBus while it lives, so a FinishEvent closes them all.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Logger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that anonymous listeners in subclasses can pass the activity as a Context.
        context = this;
        logger = Logger.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent finishEvent) {
        finish();
    }
}
