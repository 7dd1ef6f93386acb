/*
 * Stores what every ListView adapter needs: the context, an inflater made from it once, and the
 * items. The list is kept as given, not copied, so subclasses see later changes the caller makes
 * to it.
 */
package com.lanvelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the ListView adapters: keeps the context, an inflater and the items.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }
}
