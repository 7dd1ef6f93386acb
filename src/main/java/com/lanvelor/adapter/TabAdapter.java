package com.lanvelor.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.model.TabDataBean;

import java.util.List;

/**
 * FIRST FORM (issue 4 fills it).
 */
public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TabDataBean> tabs;
    private final TabSelectionListener listener;
    private int selectedPosition;

    public interface TabSelectionListener {
        void onTabFocusChange(boolean hasFocus, int tabIndex, TabDataBean tabData);

        void onTabClick(int position, TabDataBean tabDataBean);
    }

    public TabAdapter(List<TabDataBean> tabs, TabSelectionListener listener) {
        this.tabs = tabs;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tab_name)).setText(tabs.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
