/*
 * Shows a list of strings, one item view each, and reports clicks by position to a listener that
 * may be set or replaced at any time. Items come from setNewData, which keeps the given list and
 * redraws; until then the list is empty.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;

import com.lanvelor.R;

import java.util.List;

/**
 * Options of the time picker, one focusable item each; a click reports the item's position.
 */
public class SelectTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<String> data;
    private ItemClickListener listener;

    public SelectTimeAdapter(Context context) {
        this.context = context;
    }

    public void setNewData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_time, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Attached once per holder, and it asks for the position at click time, so a recycled view
        // reports the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    /**
     * The item layout's root must be a TextView, because the bind casts itemView to one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        // Null data counts as no items, so the list is empty before setNewData.
        return data == null ? 0 : data.size();
    }
}
