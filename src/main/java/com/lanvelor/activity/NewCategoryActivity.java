/*
 * Builds a three-part browser: a category list, a horizontal filter bar and a five-column drama
 * grid, all filled once the catalog for the "cpid" extra loads. Clicking a category and merely
 * moving focus onto it both go through showCategory, which swaps in a fresh filter bar and shows
 * the dramas of its selected filter. Picking another filter refreshes only the grid. The
 * "position" extra chooses the category shown first.
 */
package com.lanvelor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;
import app.util.Catalog;

import com.lanvelor.R;
import com.lanvelor.adapter.CategoryAdapter;
import com.lanvelor.adapter.DramaListAdapter;
import com.lanvelor.adapter.FilterAdapter;
import com.lanvelor.model.FilterDataBean;
import com.lanvelor.model.NewVodCateInfo;

import java.util.List;

/**
 * The categories of one cpid on the left; the chosen category's filters on top and the chosen
 * filter's dramas below them.
 */
public class NewCategoryActivity extends BaseActivity {
    private ListView categoryList;
    private RecyclerView filterList;
    private CategoryAdapter categoryAdapter;
    private DramaListAdapter dramaAdapter;
    private List<NewVodCateInfo> categories;
    /**
     * -1 means nothing is shown yet, so the first showCategory call always fills the screen.
     */
    private int shownCategory = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_category);
        categoryList = findViewById(R.id.category_list);
        filterList = findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView dramaGrid = findViewById(R.id.drama_grid);
        dramaGrid.setLayoutManager(new GridLayoutManager(context, 5));
        dramaAdapter = new DramaListAdapter(context);
        dramaGrid.setAdapter(dramaAdapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }
        });
        // On a TV the D-pad moves the selection without clicking, so selection alone switches the
        // category; a later click on the same row is dropped by showCategory's guard.
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 1 when the extra is missing.
        final int cpid = getIntent().getIntExtra("cpid", 1);
        Catalog.load(context, new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog == null) {
                    return;
                }
                categories = catalog.getCategories(cpid);
                logger.debug("NewCategory cpid=" + cpid + " categories=" + categories.size());
                categoryAdapter = new CategoryAdapter(context, categories);
                categoryList.setAdapter(categoryAdapter);
                if (!categories.isEmpty()) {
                    // Must be below categories.size(), because showCategory indexes the list with
                    // it; a missing extra means 0.
                    final int position = getIntent().getIntExtra("position", 0);
                    // Called directly so the screen fills before the posted setSelection runs;
                    // when setSelection then fires onItemSelected with the same position,
                    // showCategory returns at once.
                    showCategory(position);
                    // Once attached (and out of touch mode on a TV), else the list picks row 0.
                    categoryList.post(new Runnable() {
                        @Override
                        public void run() {
                            categoryList.setSelection(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * A new FilterAdapter per category, so its selection starts again at the first filter.
     */
    private void showCategory(int position) {
        // Focus and click both report the row, e.g. focus on row 2 and then a click on row 2 call
        // this twice; the second call returns here, which keeps the current filter choice.
        if (position == shownCategory) {
            return;
        }
        shownCategory = position;
        categoryAdapter.updateSelection(true, position);
        List<FilterDataBean.DramaDataDTO> filters = categories.get(position).getFilterData().getDramaData();
        final FilterAdapter filterAdapter = new FilterAdapter();
        filterAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener's position, which shadows the method's parameter, is ignored; the
                // adapter's own selected filter supplies the dramas.
                dramaAdapter.setItems(filterAdapter.getSelectedItem().getDramas());
            }
        });
        filterAdapter.setItems(filters);
        filterList.setAdapter(filterAdapter);
        // With no filters the grid is cleared, since setItems turns null into an empty list;
        // otherwise it shows the filter that the new adapter has selected.
        dramaAdapter.setItems(filters == null || filters.isEmpty() ? null : filterAdapter.getSelectedItem().getDramas());
    }
}
