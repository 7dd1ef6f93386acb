package com.lanvelor.view;

import android.content.Context;
import android.widget.Toast;

/**
 * FIRST FORM (issue 7 fills it).
 */
public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }
}
