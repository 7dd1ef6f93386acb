/*
 * Sets up a transparent dialog without a title, pinned to the start edge at the given pixel width
 * and at full height. Once the catalog loads, it adds one adapter of all channels to a vlayout
 * DelegateAdapter. Each pick leads to one of three outcomes, checked in order (catch-up, live in
 * the calling player, or a new player screen), and then closes the dialog. With no catalog the
 * list stays empty.
 */
package com.lanvelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;
import app.util.Catalog;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.lanvelor.R;
import com.lanvelor.activity.FullScreenPlayerActivity;
import com.lanvelor.activity.PlayBackActivity;
import com.lanvelor.adapter.ChannelListAdapter;
import com.lanvelor.model.LiveChannelInfo;

/**
 * Every catalog channel in a list at the left, width pixels wide, scrolled to the current one.
 * A pick plays that channel: catch-up in PlayBackActivity when playback is set, else live in
 * FullScreenPlayerActivity (the one showing this dialog, or a new one).
 */
public class ChannelListDialog extends Dialog {
    public ChannelListDialog(final Context context, final LiveChannelInfo current, final boolean playback, int width) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_channellist);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.START);

        final RecyclerView listView = findViewById(R.id.channel_list);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        // Attached while empty; the channel adapter is added only when the catalog arrives.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        listView.setAdapter(delegateAdapter);

        Catalog.load(context, new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog == null) {
                    return;
                }
                final ChannelListAdapter adapter = new ChannelListAdapter(context, new LinearLayoutHelper(), catalog.getChannels());
                adapter.setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        LiveChannelInfo channel = adapter.getChannel(position);
                        // playback wins even when the dialog comes from a player.
                        // FullScreenPlayerActivity passes itself as the context, so the instanceof
                        // branch switches its channel in place.
                        if (playback) {
                            context.startActivity(new Intent(context, PlayBackActivity.class)
                                    .putExtra("playback", FullScreenPlayerActivity.catchUp(channel)));
                        } else if (context instanceof FullScreenPlayerActivity) {
                            ((FullScreenPlayerActivity) context).playChannel(channel);
                        } else {
                            // The new player screen looks the channel up again by id in the
                            // catalog.
                            context.startActivity(new Intent(context, FullScreenPlayerActivity.class).putExtra("channelId", channel.getId()));
                        }
                        // Dismissed after every branch, including an in-place switch.
                        dismiss();
                    }
                });
                delegateAdapter.addAdapter(adapter);
                // A null current skips the scan. The loop does not stop at a match, so with
                // repeated ids the last one is scrolled to; scrollToPosition only brings the row
                // into view and does not focus it.
                for (int i = 0; current != null && i < adapter.getItemCount(); i++) {
                    if (adapter.getChannel(i).getId() == current.getId()) {
                        listView.scrollToPosition(i);
                    }
                }
            }
        });
    }
}
