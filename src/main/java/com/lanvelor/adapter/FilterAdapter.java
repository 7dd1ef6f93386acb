/*
 * Shows a row of filter options with one highlighted selected position and reports clicks to an
 * ItemClickListener. Callers fill the row with setItems and read the current choice through
 * getSelectedItem or getSelectedPosition. A click updates both selection fields, rebinds every row
 * so the backgrounds follow, and then calls the listener.
 */
package com.lanvelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;

import com.lanvelor.R;
import com.lanvelor.model.FilterDataBean;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private List<FilterDataBean.DramaDataDTO > items;
    private ItemClickListener listener;
    /**
     * Null until the first click, after which getSelectedItem returns it; before that,
     * getSelectedItem falls back to the first item.
     */
    private FilterDataBean.DramaDataDTO selectedItem;
    /**
     * Starts at 0, so the first row is drawn as selected before any click.
     */
    private int selectedPosition = 0;


    public FilterAdapter() {
        // Stable ids come from getItemId, which returns the position.
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }

        return this.items.size();
    }

    public FilterDataBean.DramaDataDTO getSelectedItem() {
        // When nothing has been clicked yet this reads index 0, so items must be set and non-empty
        // by then.
        if(selectedItem == null)
            selectedItem = items.get(0);

        return selectedItem;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final FilterAdapter.FilterViewHolder holder, final int position) {
        //set title

        String name = items.get(position).getTitle();
        // Only titles containing "{" are parsed; for example {"en":"Drama"} shows Drama under an
        // English locale, and any other title is shown unchanged.
        String display = null;
        // Only titles containing "{" are parsed, as a JSON object keyed by language code, falling
        // back to the "zh" key. A chosen value containing "[" shows its first array element.
        // Malformed JSON or a missing "zh" key shows the raw title.
        if (name.contains("{")) {
            try {
                JSONObject jsonObj = new JSONObject(name);

                if (jsonObj.has(Locale.getDefault().getLanguage())) {
                    display = jsonObj.getString(Locale.getDefault().getLanguage());

                    if (display.contains("[")) {
                        JSONArray titleArray = new JSONArray(display);
                        holder.titleView.setText(titleArray.getString(0));
                    } else {
                        holder.titleView.setText(display);
                    }
                } else
                    holder.titleView.setText(jsonObj.getString("zh"));


            } catch (JSONException e) {
                holder.titleView.setText(name);
            }
        } else {
            holder.titleView.setText(items.get(position).getTitle());
        }

        // Both backgrounds are set explicitly so a recycled row never keeps the other state.
        if(position==selectedPosition){
            holder.itemView.setBackgroundResource(R.drawable.drawable_filter_item_selected);
        }else{
            holder.itemView.setBackgroundResource(R.drawable.drawable_filter_itemnotselect_bg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is stored before notifyDataSetChanged so the rebind moves the
                // highlight, and before the listener runs so the listener can read
                // getSelectedItem.
                selectedPosition = position;
                selectedItem = items.get(position);
                notifyDataSetChanged();
                // The listener must be set through setListener before a click, since it is used
                // without a null check.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterAdapter.FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    public void setItems(List<FilterDataBean.DramaDataDTO> items) {
        // Replaces the list without resetting selectedPosition or selectedItem.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);

        }
    }

}
