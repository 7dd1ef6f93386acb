/*
 * Collects every drama reachable from the catalog for each of CPIDS, from shelves and from
 * category filters, into one list without repeats. It then filters that list by name each time the
 * search text changes. The search also runs after the catalog loads, so text typed earlier is
 * applied then; before that the list is empty and nothing is found.
 */
package com.lanvelor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Catalog;

import com.lanvelor.R;
import com.lanvelor.adapter.DramaListAdapter;
import com.lanvelor.model.FilterDataBean;
import com.lanvelor.model.NewDramaInfo;
import com.lanvelor.model.NewVodCateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the catalog's dramas (shelves and categories, each drama once) whose name holds the
 * typed text.
 */
public class NewSearchActivity extends BaseActivity {
    /** The cpids the catalog holds dramas for: the categories of 1 and the tabs' shelves. */
    static final int[] CPIDS = {1, 206, 207, 208, 209, 210, 211, 212};

    private EditText searchInput;
    private DramaListAdapter dramaAdapter;
    /**
     * Starts empty and is replaced whole once the catalog loads.
     */
    private List<NewDramaInfo> dramas = new ArrayList<NewDramaInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        searchInput = findViewById(R.id.search_input);
        RecyclerView dramaGrid = findViewById(R.id.drama_grid);
        dramaGrid.setLayoutManager(new GridLayoutManager(context, 6));
        dramaAdapter = new DramaListAdapter(context);
        dramaGrid.setAdapter(dramaAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and scans the whole list each time.
                search();
            }
        });
        Catalog.load(context, new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog == null) {
                    return;
                }
                // Keyed by contentId: a later put for the same id replaces the drama but keeps its
                // first place. A drama found both on a shelf and in a category therefore appears
                // once, at the shelf's place, holding the category's object.
                Map<Integer, NewDramaInfo> unique = new LinkedHashMap<Integer, NewDramaInfo>();
                for (int cpid : CPIDS) {
                    for (Catalog.Shelf shelf : catalog.getShelves(cpid)) {
                        for (NewDramaInfo drama : shelf.getDramas()) {
                            unique.put(drama.getContentId(), drama);
                        }
                    }
                    for (NewVodCateInfo category : catalog.getCategories(cpid)) {
                        for (FilterDataBean.DramaDataDTO filter : category.getFilterData().getDramaData()) {
                            for (NewDramaInfo drama : filter.getDramas()) {
                                unique.put(drama.getContentId(), drama);
                            }
                        }
                    }
                }
                dramas = new ArrayList<NewDramaInfo>(unique.values());
                search();
            }
        });
    }

    private void search() {
        // Leading and trailing spaces are dropped before matching.
        String text = searchInput.getText().toString().trim();
        List<NewDramaInfo> found = new ArrayList<NewDramaInfo>();
        for (NewDramaInfo drama : dramas) {
            // Empty text matches nothing, so a cleared box empties the grid. The match is a
            // case-sensitive substring test, e.g. "ove" finds "Love Story" but "love" does not.
            if (!TextUtils.isEmpty(text) && drama.getName().contains(text)) {
                found.add(drama);
            }
        }
        dramaAdapter.setItems(found);
    }
}
