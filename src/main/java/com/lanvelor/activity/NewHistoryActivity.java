/*
 * Lists stored drama records in a six-column grid under a title. recordKey and titleRes are
 * protected fields, so a subclass can point the same screen at another record list.
 */
package com.lanvelor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DramaRecords;

import com.lanvelor.R;
import com.lanvelor.adapter.DramaListAdapter;

/**
 * The dramas whose detail screen was opened, newest first. NewFavoriteActivity shows the
 * favourites the same way.
 */
public class NewHistoryActivity extends BaseActivity {
    /**
     * Read in onCreate and onResume, so a subclass must set both in its constructor, before either
     * of those runs.
     */
    protected String recordKey = DramaRecords.HISTORY;
    protected int titleRes = R.string.history_title;
    private DramaListAdapter dramaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_list);
        ((TextView) findViewById(R.id.screen_title)).setText(titleRes);
        RecyclerView dramaGrid = findViewById(R.id.drama_grid);
        dramaGrid.setLayoutManager(new GridLayoutManager(context, 6));
        dramaAdapter = new DramaListAdapter(context);
        dramaGrid.setAdapter(dramaAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, as the detail screen may have changed the list.
        dramaAdapter.setItems(new DramaRecords(context, recordKey).list());
    }
}
