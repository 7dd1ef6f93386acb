package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FIRST FORM (issue 6 fills it).
 */
public class BackLoadingView extends FrameLayout {
    public BackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showMessage(String message) {
    }
}
