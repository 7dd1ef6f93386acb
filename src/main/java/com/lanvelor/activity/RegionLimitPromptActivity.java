/*
 * Shows a region-limit notice that the back action cannot dismiss. It closes only when an
 * UnLockEvent arrives, which EventBus hands to the handler on the main thread.
 */
package com.lanvelor.activity;

import android.os.Bundle;

import com.lanvelor.R;
import com.lanvelor.model.UnLockEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegionLimitPromptActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_prompt);
    }

    @Override
    public void onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnLockEvent unLockEvent) {
        finish();
    }
}
