/*
 * Callbacks from a page to its host for tab selection and key events.
 */
package app.core.listener;

import android.view.KeyEvent;

public interface KeyEventListener {
    void onItemSelected(int tabIndex);

    boolean onUnhandledKey(KeyEvent event);

    boolean onInterceptKey(KeyEvent event);
}
