/*
 * Binds a list of dramas to grid cells. Each cell shows the poster (a default portrait while none
 * is loaded) and the name, animates on focus through FocusHelper, and on click opens
 * NewFilmDetailActivity with the drama and its contentId as extras. Screens that list dramas keep
 * one adapter and only swap its list.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FocusHelper;
import app.util.ImageLoader;

import com.lanvelor.R;
import com.lanvelor.activity.NewFilmDetailActivity;
import com.lanvelor.model.NewDramaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain grid of drama cells (poster and name); a click opens the drama's detail screen.
 */
public class DramaListAdapter extends RecyclerView.Adapter<DramaListAdapter.DramaViewHolder> {

    private Context context;
    /**
     * Never null: it starts empty and setItems replaces null with an empty list, so getItemCount
     * needs no check.
     */
    private List<NewDramaInfo> dramas = new ArrayList<NewDramaInfo>();

    public DramaListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<NewDramaInfo> dramas) {
        // The caller's list is kept as given, not copied, so later changes to it show on the next
        // redraw.
        this.dramas = dramas == null ? new ArrayList<NewDramaInfo>() : dramas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dramas.size();
    }

    @Override
    public DramaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DramaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drama_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(DramaViewHolder holder, int position) {
        final NewDramaInfo drama = dramas.get(position);
        holder.nameView.setText(drama.getName());
        ImageLoader.loadImage(context, holder.posterView, drama.getPosterpath(), R.drawable.ic_default_portrait);
        // The listeners are set again on each bind, replacing the ones for the cell's previous
        // drama when the holder is recycled.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusHelper.animateFocus(v, hasFocus);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewFilmDetailActivity.class);
                intent.putExtra("dramaInfo", drama);
                // Sent as a String because the detail screen reads it with getStringExtra.
                intent.putExtra("contentId", "" + drama.getContentId());
                context.startActivity(intent);
            }
        });
    }

    static class DramaViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterView;
        private TextView nameView;

        public DramaViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.poster_image);
            nameView = itemView.findViewById(R.id.titleView);
        }
    }
}
