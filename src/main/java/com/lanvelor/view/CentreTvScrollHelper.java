/*
 * Only a namespace for ScrollStopListener; it holds no state and no behaviour.
 */
package com.lanvelor.view;

/**
 * Callback of CentreTvRecyclerView.centreAt.
 */
public class CentreTvScrollHelper {
    public interface ScrollStopListener {
        void onStop();
    }
}
