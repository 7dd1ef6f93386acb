/*
 * Feeds a vlayout DelegateAdapter section with a grid of live channel cells followed by a trailing
 * "more" cell, laid out by the LayoutHelper the caller supplies. A click on any cell reaches the
 * ItemClickListener given to setListener as just a position, and the caller maps that position
 * back to a channel with getChannel. Focus changes drive a lighting animation, marquee scrolling
 * of the name and FocusHelper's focus animation.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;
import app.util.FocusHelper;
import app.util.ImageLoader;

import com.lanvelor.R;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.view.LightingAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.List;

/**
 * Grid of at most 25 cells: up to 24 channels, then a "more" cell. The last cell also reads
 * channels.get(position) where the list holds one there.
 */
public class ChannelGridAdapter extends DelegateAdapter.Adapter<ChannelGridAdapter.ChannelGridViewHolder> {

    /**
     * May be null, in which case the grid shows no cells at all, not even the "more" cell.
     */
    private List<LiveChannelInfo> channels;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private Context context;
    private ItemClickListener listener;

    public ChannelGridAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<LiveChannelInfo> channels){
        this.layoutHelper = layoutHelper;
        this.channels = channels;
        this.context = context;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper(){
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        if(channels == null){
            return 0;
        }


        // Caps channel cells at 24 and adds one for "more". For example, 10 channels give 11 cells
        // with "more" at 10, 30 channels give 25 cells with "more" at 24, and an empty list gives
        // a single "more" cell.
        return Math.min(channels.size(), 24) + 1;
    }

    /**
     * Reads the list without a bounds check, so the "more" cell's position throws here when there
     * are 24 or fewer channels, because it equals the list size.
     */
    public LiveChannelInfo getChannel(int position){
        return channels.get(position);
    }

    @Override
    public void onBindViewHolder(final ChannelGridViewHolder holder, final int position) {
        // Both branches report only the position, so the "more" cell is identified to the listener
        // solely by being the last position.
        if (position == getItemCount() - 1) {
            // the last cell opens the full channel list
            holder.nameView.setText(context.getResources().getString(R.string.more));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setListener must have been called before any cell is clicked, since the
                    // listener is used without a null check.
                    listener.onItemClick(position);
                }
            });
            // INVISIBLE rather than GONE keeps the logo's space in the layout, and the channel
            // branch sets VISIBLE again for recycled views.
            holder.logoView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameView.setText(channels.get(position).getDname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
            holder.logoView.setVisibility(View.VISIBLE);
        }

        // Set on every bind, so this replaces any focus listener a recycled view carried.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    holder.lightingView.startLighting();
                    // Marquee scrolling runs only while the TextView is selected, so selection is
                    // toggled together with the ellipsize mode, and losing focus reverts to end
                    // truncation.
                    holder.nameView.setSelected(true);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }else{
                    holder.nameView.setSelected(false);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                }
                FocusHelper.animateFocus(v, hasFocus);
            }
        });

        // The index is guarded because the "more" cell can sit at the list size; null is passed
        // instead of reading past the end, with the default logo given as both placeholder and
        // error image.
        ImageLoader.loadImageWithError(context, holder.logoView, position < channels.size() ? channels.get(position).getIco() : null, R.drawable.ic_default_live_logo, R.drawable.ic_default_live_logo);

    }

    @Override
    public ChannelGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channelgrid, parent, false));
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Looks up the name, logo and lighting views once for each inflated item_channelgrid view.
     */
    static class ChannelGridViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView logoView;
        private LightingAnimationView lightingView;


        public ChannelGridViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.titleView);
            logoView = itemView.findViewById(R.id.channel_icon);
            lightingView = itemView.findViewById(R.id.lighting_view);
        }
    }

}
