package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * FIRST FORM (issue 3 fills it).
 */
public class CentreTvRecyclerView extends RecyclerView {
    public CentreTvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void centreAt(int position, CentreTvScrollHelper.ScrollStopListener listener) {
    }
}
