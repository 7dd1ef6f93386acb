/*
 * Builds one view per tab, with focus and click handlers set once per holder; both handlers look
 * the tab up by its current layout position. A tab that gains focus becomes the selected one
 * before the listener is told, so a listener that rebinds the bar sees the new colour. Losing
 * focus does not change the selection. Clicks are only passed on.
 */
package com.lanvelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.model.TabDataBean;

import java.util.List;

/**
 * The home tab bar. A focused tab becomes the selected one and is reported to the listener;
 * a bind draws the selected tab's name in the theme colour.
 */
public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TabDataBean> tabs;
    private final TabSelectionListener listener;
    /**
     * Starts at 0, so the first tab is drawn selected until another tab gains focus.
     */
    private int selectedPosition;

    public interface TabSelectionListener {
        void onTabFocusChange(boolean hasFocus, int tabIndex, TabDataBean tabData);

        void onTabClick(int position, TabDataBean tabDataBean);
    }

    public TabAdapter(List<TabDataBean> tabs, TabSelectionListener listener) {
        this.tabs = tabs;
        this.listener = listener;
        // Stable ids keep the focused tab attached while notifyDataSetChanged rebinds the bar.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays stable only while the tab list keeps its
        // order.
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false)) {
        };
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                int position = holder.getLayoutPosition();
                if (hasFocus) {
                    // Set before the listener is called; the text colour changes only on the next
                    // bind.
                    selectedPosition = position;
                }
                // Called both when focus is gained and when it is lost, with the tab's position
                // each time.
                listener.onTabFocusChange(hasFocus, position, tabs.get(position));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getLayoutPosition();
                listener.onTabClick(position, tabs.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView name = holder.itemView.findViewById(R.id.tab_name);
        name.setText(tabs.get(position).getName());
        // E.g. with selectedPosition 2, tab 2 gets theme_color and every other tab gets home_text.
        name.setTextColor(holder.itemView.getResources().getColor(position == selectedPosition ? R.color.theme_color : R.color.home_text));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
