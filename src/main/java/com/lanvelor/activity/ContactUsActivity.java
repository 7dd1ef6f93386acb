/*
 * Shows the static contact layout, with the EventBus registration that every screen inherits.
 */
package com.lanvelor.activity;

import android.os.Bundle;

import com.lanvelor.R;

/**
 * Shows how to contact us.
 */
public class ContactUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
