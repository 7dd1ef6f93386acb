/*
 * Builds the first pager page: a five-column grid of the catalog's live channels, filled once the
 * shared catalog arrives. Clicking a cell starts the full-screen player with that channel's id and
 * sets playerOpened. The adapter's last position instead opens the channel list dialog.
 * watchTopRow hands DPAD_UP on the top row to the key listener, and focusContent focuses the first
 * cell.
 */
package app.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ItemClickListener;
import app.util.Catalog;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.lanvelor.R;
import com.lanvelor.activity.FullScreenPlayerActivity;
import com.lanvelor.adapter.ChannelGridAdapter;
import com.lanvelor.dialog.ChannelListDialog;
import com.lanvelor.model.LiveChannelInfo;

import java.util.List;

/**
 * Page 0: the grid of live channels; a channel opens the full-screen player, the last cell the
 * channel list.
 */
public class HomeFragment extends PageFragment {
    /**
     * Set after the player activity has been started from this page; nothing here clears it again.
     */
    public boolean playerOpened;
    private RecyclerView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        gridView = view.findViewById(R.id.channel_grid);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        gridView.setLayoutManager(layoutManager);
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        gridView.setAdapter(delegateAdapter);
        watchTopRow(gridView);
        // The callback may run synchronously when the catalog is cached. The grid adapter is added
        // only then, so the list stays empty until the catalog arrives.
        Catalog.load(getActivity(), new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                // No grid is built when loading failed or the fragment has left its activity.
                if (catalog == null || getActivity() == null) {
                    return;
                }
                final List<LiveChannelInfo> channels = catalog.getChannels();
                GridLayoutHelper layoutHelper = new GridLayoutHelper(5);
                layoutHelper.setGap(getResources().getDimensionPixelSize(R.dimen.pages_gap));
                final ChannelGridAdapter adapter = new ChannelGridAdapter(getActivity(), layoutHelper, channels);
                adapter.setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The last adapter position is handled apart from the channels: with an
                        // item count of 11, position 10 opens the dialog and positions 0 to 9
                        // start the player.
                        if (position == adapter.getItemCount() - 1) {
                            // The dialog is given the first channel, or null when the catalog has
                            // no channels.
                            new ChannelListDialog(getActivity(), channels.isEmpty() ? null : channels.get(0), false, 500).show();
                            return;
                        }
                        Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
                        intent.putExtra("channelId", adapter.getChannel(position).getId());
                        startActivity(intent);
                        playerOpened = true;
                    }
                });
                delegateAdapter.addAdapter(adapter);
            }
        });
        return view;
    }

    public void focusContent() {
        // Before the grid has been laid out, or when there are no channels, no view exists at
        // position 0 and focus is left unchanged.
        View first = gridView.getLayoutManager().findViewByPosition(0);
        if (first != null) {
            first.requestFocus();
        }
    }
}
