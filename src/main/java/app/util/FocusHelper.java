/*
 * Animates a view's focus state: on focus it grows 10% and rises 8 pixels in z over 150 ms, and it
 * is restored when focus is lost.
 */
package app.util;

import android.view.View;

/**
 * A focused cell grows and comes to the front; it shrinks back when it loses focus.
 */
public class FocusHelper {
    public static void animateFocus(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1f : 1f;
        view.animate().scaleX(scale).scaleY(scale).translationZ(hasFocus ? 8f : 0f).setDuration(150).start();
    }
}
