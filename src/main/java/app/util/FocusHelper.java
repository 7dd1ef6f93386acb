package app.util;

import android.view.View;

/**
 * FIRST FORM (issue 5 fills it).
 */
public class FocusHelper {
    public static void animateFocus(View view, boolean hasFocus) {
    }
}
