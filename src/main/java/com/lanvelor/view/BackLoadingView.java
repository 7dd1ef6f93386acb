/*
 * Inflates view_back_loading into itself and toggles between its progress child and its message
 * text. Each show call sets both children and the whole view, so the last call decides what
 * appears.
 */
package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvelor.R;

/**
 * The players' loader: a spinner while loading, or a message in its place.
 */
public class BackLoadingView extends FrameLayout {
    private TextView messageView;

    public BackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_loading, this);
        messageView = findViewById(R.id.loading_message);
    }

    public void showLoading() {
        findViewById(R.id.loading_progress).setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Leaves the children as they were; the next showLoading or showMessage resets them.
     */
    public void hideLoading() {
        setVisibility(GONE);
    }

    public void showMessage(String message) {
        findViewById(R.id.loading_progress).setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
