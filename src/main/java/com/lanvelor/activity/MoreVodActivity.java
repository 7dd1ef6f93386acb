/*
 * Shows a six-column grid titled by the "title" extra and fills it from the catalog with the
 * dramas of the shelf whose operationTagId matches the extra. Every shelf under each of
 * NewSearchActivity's cpids is checked, so the shelf is found whichever cpid holds it.
 */
package com.lanvelor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Catalog;

import com.lanvelor.R;
import com.lanvelor.adapter.DramaListAdapter;

/**
 * Every drama of one shelf, under the shelf's title. The shelf is found by its operationTagId
 * among all the catalog's shelves, since the cpid extra need not be a catalog cpid.
 */
public class MoreVodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_list);
        ((TextView) findViewById(R.id.screen_title)).setText(getIntent().getStringExtra("title"));
        RecyclerView dramaGrid = findViewById(R.id.drama_grid);
        dramaGrid.setLayoutManager(new GridLayoutManager(context, 6));
        final DramaListAdapter dramaAdapter = new DramaListAdapter(context);
        dramaGrid.setAdapter(dramaAdapter);

        // 0 when the extra is missing, so then only a shelf whose id is 0 would match.
        final int operationTagId = getIntent().getIntExtra("operationTagId", 0);
        Catalog.load(context, new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog == null) {
                    return;
                }
                for (int cpid : NewSearchActivity.CPIDS) {
                    for (Catalog.Shelf shelf : catalog.getShelves(cpid)) {
                        if (shelf.getOperationTagId() == operationTagId) {
                            // There is no break, so if several shelves share the id, the last one
                            // found wins; no match, or no catalog, leaves the grid empty.
                            dramaAdapter.setItems(shelf.getDramas());
                        }
                    }
                }
            }
        });
    }
}
