package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FIRST FORM (issue 5 fills it).
 */
public class LightingAnimationView extends View {
    public LightingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLighting() {
    }
}
