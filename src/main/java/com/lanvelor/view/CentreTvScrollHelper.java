package com.lanvelor.view;

/**
 * FIRST FORM (issue 3 fills it).
 */
public class CentreTvScrollHelper {
    public interface ScrollStopListener {
        void onStop();
    }
}
