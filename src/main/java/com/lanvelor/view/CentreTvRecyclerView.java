/*
 * centreAt defers to a later main-thread turn, measures how far the item's centre lies from the
 * list's centre, smooth-scrolls by that distance and calls the caller's stop callback once.
 */
package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that can bring one item to its centre and report when the scroll has stopped.
 */
public class CentreTvRecyclerView extends RecyclerView {
    public CentreTvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the next layout: scrolls the item's centre onto the list's centre, then calls
     * onStop() once the list is idle again (at once when no scroll is needed).
     */
    public void centreAt(final int position, final CentreTvScrollHelper.ScrollStopListener listener) {
        // Posting lets a pending layout finish first, so an item that was just added can already
        // have a view.
        post(new Runnable() {
            @Override
            public void run() {
                LayoutManager layoutManager = getLayoutManager();
                // If the position has no view (not laid out or off screen), nothing scrolls and
                // onStop is never called.
                View child = layoutManager.findViewByPosition(position);
                if (child == null) {
                    return;
                }
                // Example: width 1000, child from 700 to 900 gives (700+900-1000)/2 = 300, moving
                // the child's centre from 800 to 500.
                int dx = layoutManager.canScrollHorizontally() ? (child.getLeft() + child.getRight() - getWidth()) / 2 : 0;
                int dy = layoutManager.canScrollVertically() ? (child.getTop() + child.getBottom() - getHeight()) / 2 : 0;
                if (dx == 0 && dy == 0) {
                    listener.onStop();
                    return;
                }
                // Removes itself on the first idle state so it fires only once; it is added before
                // the scroll starts so that idle is caught.
                addOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == SCROLL_STATE_IDLE) {
                            removeOnScrollListener(this);
                            listener.onStop();
                        }
                    }
                });
                smoothScrollBy(dx, dy);
            }
        });
    }
}
