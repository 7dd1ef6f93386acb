/*
 * Lets the user pick one minute value from a horizontal, centred list and stores it. The "type"
 * extra picks the list: 1 for kids_day_use_time, 2 for kids_running_time, 3 for kids_rest_time.
 * The stored value is looked up so the list opens centred and focused on it. Clicking an item
 * stores its number, or -1 for the none entry, and returns the label and type with result code
 * 1993.
 */
package com.lanvelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;
import app.util.SharedPrefs;

import app.core.listener.ItemClickListener;

import com.lanvelor.R;
import com.lanvelor.adapter.SelectTimeAdapter;
import com.lanvelor.view.CentreTvRecyclerView;
import com.lanvelor.view.CentreTvScrollHelper;

import java.util.Arrays;

public class SelectTimeActivity extends BaseActivity {

    private TextView titleView;
    private CentreTvRecyclerView timeList;
    private SelectTimeAdapter timeAdapter;

    private String[] dayUseOptions;
    private String[] runningOptions;
    private String[] restOptions;
    private int type;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);

        // Each none entry is last, so its index is length - 1, which findSelectedIndex returns for
        // a stored -1.
        dayUseOptions = new String[]{"10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120", getResources().getString(R.string.none)};
        runningOptions = new String[]{"10", "20", "30", "40", "50", "60", getResources().getString(R.string.none)};
        restOptions = new String[]{"5", "10", "15", "20", "25", "30"};
        // Defaults to 1. A type other than 1, 2 or 3 leaves the list empty and the title unset.
        type = getIntent().getIntExtra("type", 1);

        timeList = findViewById(R.id.time_list);
        titleView = findViewById(R.id.item_title);
        // Equal side padding of half the screen width minus half the px280 dimension lets the
        // first and last items reach the middle. Example: a 1920 px screen and a 280 px dimension
        // give 960 - 140 = 820 px on each side.
        timeList.setPadding((int) (ScreenUtils.getScreenWidth(context) / 2 - getResources().getDimension(R.dimen.px280) / 2f), 0, (int) (ScreenUtils.getScreenWidth(context) / 2 - getResources().getDimension(R.dimen.px280) / 2f), 0);

        timeAdapter = new SelectTimeAdapter(context);
        timeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        timeList.setAdapter(timeAdapter);


        if (type == 1) {
            timeAdapter.setNewData(Arrays.asList(dayUseOptions));
            titleView.setText(R.string.set_use_all_day);
        } else if (type == 2) {
            timeAdapter.setNewData(Arrays.asList(runningOptions));
            titleView.setText(R.string.set_use_on_time);
        } else if (type == 3) {
            timeAdapter.setNewData(Arrays.asList(restOptions));
            titleView.setText(R.string.set_rest_times);
        }

        // Scrolls first so the item's view exists, then centres it; focus is requested 50 ms after
        // scrolling stops.
        int selectedIndex = findSelectedIndex();
        timeList.getLayoutManager().scrollToPosition(selectedIndex);
        timeList.centreAt(selectedIndex, new CentreTvScrollHelper.ScrollStopListener() {
            @Override
            public void onStop() {
                logger.debug("--onStop: 滚动结束");
                timeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeList.getLayoutManager().findViewByPosition(selectedIndex).requestFocus();
                    }
                }, 50);
            }
        });

        timeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                SharedPrefs sharedPrefs = new SharedPrefs(context);
                if (type == 1) {
                    intent.putExtra("time", dayUseOptions[position]);
                    // The label is compared with the literal "无", not with the R.string.none
                    // resource the entry was built from. A match stores -1; any other label is
                    // parsed as an int.
                    if (dayUseOptions[position].equals("无")) {
                        sharedPrefs.putInt("kids_day_use_time", -1);
                    } else {
                        sharedPrefs.putInt("kids_day_use_time", Integer.parseInt(dayUseOptions[position]));
                    }
                } else if (type == 2) {
                    intent.putExtra("time", runningOptions[position]);
                    if (runningOptions[position].equals("无")) {
                        sharedPrefs.putInt("kids_running_time", -1);
                    } else {
                        sharedPrefs.putInt("kids_running_time", Integer.parseInt(runningOptions[position]));
                    }
                } else if (type == 3) {
                    intent.putExtra("time", restOptions[position]);
                    sharedPrefs.putInt("kids_rest_time", Integer.parseInt(restOptions[position]));
                }

                intent.putExtra("type", type);
                // 1993 is positive and matches the request code that SettingActivity checks before
                // it updates its label.
                setResult(1993, intent);
                finish();
            }
        });


    }

    /**
     * Maps the stored minutes back to a list index by string comparison, using 90, 30 or 5 when
     * nothing is stored. Example: 90 for type 1 gives index 8. A value not in the list, such as
     * 95, falls through to 0.
     */
    private int findSelectedIndex() {
        SharedPrefs sharedPrefs = new SharedPrefs(context);
        if (type == 1) {
            int dayUseTime = sharedPrefs.getInt("kids_day_use_time", 90);
            if (dayUseTime != -1) {
                for (int i = 0; i < dayUseOptions.length; i++) {
                    if (dayUseOptions[i].equals(dayUseTime + "")) {
                        return i;
                    }
                }
            } else {//无
                return dayUseOptions.length - 1;
            }
        } else if (type == 2) {
            int runningTime = sharedPrefs.getInt("kids_running_time", 30);
            if (runningTime != -1) {
                for (int i = 0; i < runningOptions.length; i++) {
                    if (runningOptions[i].equals(runningTime + "")) {
                        return i;
                    }
                }
            } else {
                return runningOptions.length - 1;
            }
        } else if (type == 3) {
            int restTime = sharedPrefs.getInt("kids_rest_time", 5);
            if (restTime != -1) {
                for (int i = 0; i < restOptions.length; i++) {
                    if (restOptions[i].equals(restTime + "")) {
                        return i;
                    }
                }
            } else {
                // restOptions has no none entry, so a stored -1 selects its last value, 30.
                return restOptions.length - 1;
            }
        }
        return 0;
    }
}
