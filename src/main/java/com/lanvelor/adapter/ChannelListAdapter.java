/*
 * Feeds a vlayout DelegateAdapter section with one row per live channel, laid out by the
 * LayoutHelper the caller supplies. Each bind sets the name and logo, reports clicks to the
 * ItemClickListener from setListener as a bare position, and ties focus changes to a lighting
 * animation, marquee scrolling and FocusHelper's focus animation. Callers turn a clicked position
 * back into a channel through getChannel.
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

public class ChannelListAdapter extends DelegateAdapter.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /**
     * May be null, which makes getItemCount report zero rows.
     */
    private List<LiveChannelInfo> channels;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private Context context;
    private ItemClickListener listener;

    public ChannelListAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<LiveChannelInfo> channels){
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

        return channels.size();
    }

    /**
     * Reads the list without a bounds check, so the position must be below getItemCount.
     */
    public LiveChannelInfo getChannel(int position){
        return channels.get(position);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        holder.nameView.setText(channels.get(position).getDname());
        // The default logo serves as both placeholder and error image while the icon URL loads.
        ImageLoader.loadImageWithError(context, holder.logoView, channels.get(position).getIco(), R.drawable.ic_default_live_logo, R.drawable.ic_default_live_logo);

        // Only the position reaches the listener, which must be set through setListener before a
        // click because it is used without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // Replaces any listener on a recycled row. Marquee scrolling runs only while the TextView
        // is selected, so selection and ellipsize change together, and losing focus restores end
        // truncation.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    holder.lightingView.startLighting();
                    holder.nameView.setSelected(true);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }else{
                    holder.nameView.setSelected(false);
                    holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                }
                FocusHelper.animateFocus(v, hasFocus);
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channellist, parent, false));
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView logoView;
        private LightingAnimationView lightingView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.titleView);
            logoView = itemView.findViewById(R.id.channel_logo);
            lightingView = itemView.findViewById(R.id.lighting_view);
        }
    }

}
