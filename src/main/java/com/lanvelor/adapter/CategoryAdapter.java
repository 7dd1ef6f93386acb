/*
 * Binds category entries to list rows, showing each entry's localized title and colouring the
 * selected row. A caller moves the selection with updateSelection, which stores the flag and index
 * and triggers a full rebind. getView then reads that shared state to pick each row's colour, and
 * uses the inflater and context inherited from BaseListAdapter.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvelor.R;
import com.lanvelor.model.NewVodCateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends BaseListAdapter<NewVodCateInfo> {
    /**
     * Never null, because the constructor swaps a null argument for an empty list, so getCount and
     * getItem need no null check.
     */
    private List<NewVodCateInfo> categories;
    /**
     * Works with selectedIndex to colour the selected row: true gives theme_color, while false
     * gives marsh_gray, the same as every other row.
     */
    private boolean highlighted = true;
    private int selectedIndex = 0;

    public CategoryAdapter(Context context, List<NewVodCateInfo> categories){
        super(context, categories);

        if(categories == null){
            this.categories = new ArrayList<NewVodCateInfo>();
        } else {
            this.categories = categories;
        }
    }

    public void updateSelection(boolean highlighted, int index){
        this.highlighted = highlighted;
        this.selectedIndex = index;

        notifyDataSetChanged();
    }

    @Override
    public NewVodCateInfo getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if(position < categories.size()){
            return categories.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each row view is inflated once and its TextViews are cached in the view's tag, so
        // recycled views skip the lookups.
        CategoryViewHolder holder = null;
        if (view == null) {
            holder = new CategoryViewHolder();

            view = inflater.inflate(R.layout.item_vodcategory, null);
            holder.titleView = view.findViewById(R.id.insider_title);

            holder.subtitleView = view.findViewById(R.id.insider_subtitle);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        NewVodCateInfo category = categories.get(position);

        String name = category.getOperationTagTitle();
        String display = null;
        try {
            // The title must be a JSON object keyed by language code; for example {"en":"Movies"}
            // shows Movies under an English locale. An absent current-language key falls back to
            // the "zh" key. A non-JSON title or a missing "zh" key throws JSONException, and the
            // row then shows getName instead.
            JSONObject jsonObj=new JSONObject(name);

            if(jsonObj.has(Locale.getDefault().getLanguage()))
                display = jsonObj.getString(Locale.getDefault().getLanguage());
            else
                display = jsonObj.getString("zh");


            holder.titleView.setText(display);

        } catch (JSONException e) {
            holder.titleView.setText(category.getName());
        }
        // Only the row at selectedIndex can get theme_color, and only while highlighted is true;
        // all other rows are set explicitly so recycled views lose an old highlight.
        if (position == selectedIndex) {
            if (highlighted)
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            else
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.marsh_gray));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.marsh_gray));
        }

        return view;
    }

    private class CategoryViewHolder {
        private TextView titleView;
        private TextView subtitleView;
    }


}
