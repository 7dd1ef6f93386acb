/*
 * Base class for the home pager's pages; it routes an upward key press from a page's top row to a
 * KeyEventListener set by the host. A subclass either calls upFromTopRow from its own key listener
 * with its own top-row test, or calls watchTopRow on a RecyclerView. watchTopRow installs one
 * shared key listener on every cell as the cell attaches.
 */
package app.core.fragment;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.KeyEventListener;

/**
 * A page of the home pager. DPAD_UP pressed on the page's top row goes to the listener's
 * onInterceptKey (the home activity then puts focus back on the page's tab).
 */
public class PageFragment extends Fragment {
    protected KeyEventListener keyEventListener;

    public void setKeyEventListener(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    /**
     * Does nothing here; a page that reacts to this call overrides it.
     */
    public void handleClick() {
    }

    /**
     * Hands the key to the listener when it is DPAD_UP pressed on the top row.
     */
    protected boolean upFromTopRow(KeyEvent event, boolean topRow) {
        // Only the press is handed on. The release and every other key return false, so the view
        // handles them normally.
        if (topRow && keyEventListener != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return keyEventListener.onInterceptKey(event);
        }
        return false;
    }

    /**
     * Every cell of the list checks its keys: a cell is on the top row when the list cannot
     * scroll up and no focusable cell lies above it.
     */
    protected void watchTopRow(final RecyclerView list) {
        final View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A cell counts as the top row only when the list is scrolled fully up and
                // FocusFinder finds no focusable view above it inside the list; in a grid that
                // holds for each cell of the first row.
                return upFromTopRow(event, !list.canScrollVertically(-1)
                        && FocusFinder.getInstance().findNextFocus(list, v, View.FOCUS_UP) == null);
            }
        };
        // Setting the listener on every attach covers both newly created and recycled cells. All
        // cells share the one listener instance.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnKeyListener(keyListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
