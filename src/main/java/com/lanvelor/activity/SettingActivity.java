/*
 * Shows the current kids limits and the lock state, and opens the editor for each. onCreate reads
 * lock_state and three minute values from SharedPrefs. A click starts SetLockActivity with request
 * code 1990, or SelectTimeActivity with 1993 and a type of 1, 2 or 3. onActivityResult then
 * updates only the matching label from the returned extras, without reading the prefs again.
 */
package com.lanvelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.SharedPrefs;

import com.lanvelor.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout lockButton;
    private FrameLayout dayUseButton;
    private FrameLayout runningButton;
    private FrameLayout restButton;

    private TextView lockStateText;
    private TextView dayUseText;
    private TextView runningText;
    private TextView restText;

    /**
     * Any positive result code counts as a returned choice; cancelling gives RESULT_CANCELED (0),
     * so the labels stay. data is read without a null check, so a positive result must carry an
     * intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1993) { // 请求码 1993
            if (resultCode > 0) {
                if (data.getIntExtra("type", 1) == 1) {
                    // Example: type 2 with time "40" sets runningText to "40" followed by the
                    // unit.
                    dayUseText.setText(data.getStringExtra("time") + "分钟");
                } else if (data.getIntExtra("type", 1) == 2) {
                    runningText.setText(data.getStringExtra("time") + "分钟");
                } else if (data.getIntExtra("type", 1) == 3) {
                    restText.setText(data.getStringExtra("time") + "分钟");
                }
            }
        } else if (requestCode == 1990) {
            if (resultCode > 0) {
                lockStateText.setText(data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The request code tells onActivityResult which label to update, and the type extra tells
        // SelectTimeActivity which list to show.
        switch (v.getId()) {
            case R.id.lock: {
                Intent intent = new Intent(context, SetLockActivity.class);
                startActivityForResult(intent, 1990); // 请求码 1990
            }
            break;
            case R.id.day_use: {
                Intent intent = new Intent(context, SelectTimeActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1993); // 请求码 1993
            }
            break;
            case R.id.running: {
                Intent intent = new Intent(context, SelectTimeActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1993); // 请求码 1993
            }
            break;
            case R.id.rest: {
                Intent intent = new Intent(context, SelectTimeActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 1993); // 请求码 1993
            }
            break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        lockButton = findViewById(R.id.lock);
        dayUseButton = findViewById(R.id.day_use);
        runningButton = findViewById(R.id.running);
        restButton = findViewById(R.id.rest);

        lockStateText = findViewById(R.id.txt_lock_state);
        dayUseText = findViewById(R.id.txt_day_use);
        runningText = findViewById(R.id.txt_running);
        restText = findViewById(R.id.txt_rest);

        lockButton.setOnClickListener(this);
        dayUseButton.setOnClickListener(this);
        runningButton.setOnClickListener(this);
        restButton.setOnClickListener(this);


        SharedPrefs sharedPrefs = new SharedPrefs(context);
        // The defaults 90, 30 and 5 are the same ones findSelectedIndex uses, so when nothing is
        // stored the label and the preselected item agree.
        dayUseText.setText(sharedPrefs.getInt("kids_day_use_time", 90) + getString(R.string.minutes));
        runningText.setText(sharedPrefs.getInt("kids_running_time", 30) + getString(R.string.minutes));
        restText.setText(sharedPrefs.getInt("kids_rest_time", 5) + getString(R.string.minutes));

        // 0, or no stored value, shows the close text; any other value shows open.
        lockStateText.setText(getString(sharedPrefs.getInt("lock_state", 0) == 0 ? R.string.close : R.string.open));
    }
}
