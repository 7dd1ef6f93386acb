/*
 * Builds one pager page that lists every shelf of the shared catalog for the cpid passed in the
 * arguments. Each shelf shows as a one-row title followed by a four-column grid of drama cards.
 * onCreateView sets up a VirtualLayoutManager and a DelegateAdapter, starts the catalog load and
 * appends adapters once the catalog arrives; loading and loaded report that progress to the host.
 * focusContent relies on the title-then-grid order, and every cell's DPAD_UP is watched through
 * watchTopRow.
 */
package app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Catalog;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.lanvelor.R;
import com.lanvelor.activity.NewVodHomeActivity;
import com.lanvelor.adapter.DramaCardAdapter;
import com.lanvelor.adapter.HeaderViewType;

/**
 * The drama shelves of one cpid (argument "cpid"): per shelf its title and a DramaCardAdapter.
 */
public class CategoryFragment extends PageFragment {
    /**
     * Becomes true only after a non-null catalog has been turned into adapters. It stays false
     * when the load fails or the page has lost its activity.
     */
    public boolean loaded;
    /**
     * True from the start of the catalog request until its callback runs, whether or not that
     * callback got a catalog.
     */
    private boolean loading;
    private RecyclerView shelfView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        shelfView = view.findViewById(R.id.shelf_list);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        shelfView.setLayoutManager(layoutManager);
        // Sharing the home activity's recycled view pool lets card and title views be reused
        // across pages; under any other host the list keeps its own pool.
        if (getActivity() instanceof NewVodHomeActivity) {
            shelfView.setRecycledViewPool(((NewVodHomeActivity) getActivity()).getRecycledViewPool());
        }
        // The adapters' own view types are kept, as the shared pool is keyed by them.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        shelfView.setAdapter(delegateAdapter);
        watchTopRow(shelfView);
        // The fragment must be created with an arguments Bundle; a Bundle without the "cpid" key
        // reads as 0.
        final int cpid = getArguments().getInt("cpid");
        loading = true;
        // When the catalog is already cached, the callback runs at once, still inside this method.
        // The adapter is set on the list beforehand, so both paths fill the same list.
        Catalog.load(getActivity(), new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                loading = false;
                // The page may have been detached while the request ran, so nothing is built
                // without an activity to inflate views and read resources from.
                if (catalog == null || getActivity() == null) {
                    return;
                }
                int gap = getResources().getDimensionPixelSize(R.dimen.pages_gap);
                // Each shelf adds two adapters, so shelves A and B give, in position order: A's
                // title, A's cards, B's title, B's cards. An unknown cpid yields no shelves and an
                // empty list.
                for (Catalog.Shelf shelf : catalog.getShelves(cpid)) {
                    delegateAdapter.addAdapter(new TitleAdapter(shelf.getTitle()));
                    GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
                    layoutHelper.setGap(gap);
                    delegateAdapter.addAdapter(new DramaCardAdapter(getActivity(), layoutHelper,
                            shelf.getTitle(), shelf.getOperationTagId(), shelf.getDramas()));
                }
                loaded = true;
            }
        });
        return view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void focusContent() {
        // position 0 is the first shelf's title
        View first = shelfView.getLayoutManager().findViewByPosition(1);
        if (first != null) {
            first.requestFocus();
        }
    }

    /**
     * One-item adapter that shows a shelf title in a single row. Every instance reports
     * HeaderViewType.VIEW_TYPE, so the titles of all shelves and pages recycle into one another
     * through the shared pool.
     */
    static class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private String title;

        TitleAdapter(String title) {
            this.title = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return HeaderViewType.VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root view of item_shelf_title must be a TextView, because binding casts itemView
            // to it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shelf_title, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(title);
        }
    }
}
