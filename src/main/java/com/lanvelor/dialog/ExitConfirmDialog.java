package com.lanvelor.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * FIRST FORM (issue 4 fills it).
 */
public class ExitConfirmDialog extends Dialog {
    private boolean confirmed;

    public ExitConfirmDialog(Context context) {
        super(context);
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
