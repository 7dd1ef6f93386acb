/*
 * Without a listener it acts as a plain RecyclerView. Both down and up events pass through the
 * listener, and a key it takes skips RecyclerView's own handling, including focus moves.
 */
package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.KeyEventListener;

/**
 * A RecyclerView whose keys go to the intercept listener first; a key it takes is consumed.
 */
public class TvRecyclerView extends RecyclerView {
    /**
     * Null until set; once set, it is consulted for every key event that reaches this list.
     */
    private KeyEventListener interceptListener;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptListener(KeyEventListener listener) {
        this.interceptListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (interceptListener != null && interceptListener.onInterceptKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
