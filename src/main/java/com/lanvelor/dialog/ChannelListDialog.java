package com.lanvelor.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanvelor.model.LiveChannelInfo;

/**
 * FIRST FORM (issue 6 fills it).
 */
public class ChannelListDialog extends Dialog {
    public ChannelListDialog(Context context, LiveChannelInfo current, boolean playback, int width) {
        super(context);
    }
}
