/*
 * Builds the last pager page: a ListView of the categories of cpid 1 from the shared catalog. A
 * click opens the category screen with cpid 1 and the clicked row position. The selection, focus
 * and key listeners keep the adapter's highlighted row in step with the list's selection and
 * focus, and DPAD_UP on row 0 goes to the page's key listener. The adapter is set only once the
 * catalog arrives.
 */
package app.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.Catalog;

import com.lanvelor.R;
import com.lanvelor.activity.NewCategoryActivity;
import com.lanvelor.adapter.CategoryAdapter;

/**
 * The last page: the categories of cpid 1; a click opens that category.
 */
public class MoreFragment extends PageFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        listView = view.findViewById(R.id.category_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewCategoryActivity.class);
                intent.putExtra("cpid", 1);
                // The opened screen identifies the category by this row position rather than by a
                // category object.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((CategoryAdapter) listView.getAdapter()).updateSelection(listView.hasFocus(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The selected row shows the theme colour only while the list has focus.
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((CategoryAdapter) listView.getAdapter()).updateSelection(hasFocus, listView.getSelectedItemPosition());
            }
        });
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Row 0 counts as the top row, so DPAD_UP there is offered to the listener. Every
                // other key returns false and falls through to the ListView's own handling.
                return upFromTopRow(event, listView.getSelectedItemPosition() == 0);
            }
        });
        Catalog.load(getActivity(), new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog != null && getActivity() != null) {
                    CategoryAdapter adapter = new CategoryAdapter(getActivity(), catalog.getCategories(1));
                    // Row 0 is marked before the adapter is attached, and it is highlighted only
                    // if the list already has focus.
                    adapter.updateSelection(listView.hasFocus(), 0);
                    listView.setAdapter(adapter);
                }
            }
        });
        return view;
    }

    public void focusContent() {
        // Row 0 is selected after focus is requested, so the list lands on its first category.
        listView.requestFocus();
        listView.setSelection(0);
    }
}
