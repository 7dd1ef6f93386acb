/*
 * Title-less dialog from dialog_exit_confirm; both buttons close it, and only confirm first sets
 * the flag that callers read afterwards.
 */
package com.lanvelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lanvelor.R;

/**
 * Asks whether to leave the app. Both buttons dismiss it; isConfirmed() tells whether the
 * confirm button did.
 */
public class ExitConfirmDialog extends Dialog {
    /**
     * Never reset, so once confirmed an instance stays so; dismissing with the back key leaves it
     * false.
     */
    private boolean confirmed;

    public ExitConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_confirm);
        findViewById(R.id.btn_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = true;
                dismiss();
            }
        });
        findViewById(R.id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
