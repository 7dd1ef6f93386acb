/*
 * Offers two choices that set the lock_state preference. A stored 1 focuses the enable button and
 * shows its icon; any other value does the same for disable. A click stores 1 or 0, returns a text
 * under "result" with code 1990 and closes the screen.
 */
package com.lanvelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.SharedPrefs;

import com.lanvelor.R;

public class SetLockActivity extends BaseActivity {
    private FrameLayout enableButton;
    private FrameLayout disableButton;

    private ImageView enabledIcon;
    private ImageView disabledIcon;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock);

        enableButton = findViewById(R.id.lock);
        disableButton = findViewById(R.id.disable);

        enabledIcon = findViewById(R.id.enable_icon);
        disabledIcon = findViewById(R.id.disable_icon);

        // Effectively final, so both click listeners below capture this same instance.
        SharedPrefs sharedPrefs = new SharedPrefs(context);
        if (sharedPrefs.getInt("lock_state", 0) == 1) {
            enableButton.requestFocus();

            enabledIcon.setVisibility(View.VISIBLE);
            disabledIcon.setVisibility(View.GONE);
        } else {
            disableButton.requestFocus();

            enabledIcon.setVisibility(View.GONE);
            disabledIcon.setVisibility(View.VISIBLE);
        }

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", "开启");
                // SettingActivity shows this text as it is, while on create it builds its own
                // label from string resources.
                setResult(1990, intent);
                sharedPrefs.putInt("lock_state", 1);
                finish();
            }
        });

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", "关闭");
                setResult(1990, intent);
                sharedPrefs.putInt("lock_state", 0);
                finish();
            }
        });

    }
}
