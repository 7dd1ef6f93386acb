/*
 * Adds nothing to Toast; the subtype lets callers and tests recognise the toasts that makeToast
 * creates.
 */
package com.lanvelor.view;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtils.makeToast所用的Toast，返回给调用者以便取消。
 */
public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }
}
