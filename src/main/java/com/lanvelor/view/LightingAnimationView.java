/*
 * startLighting runs an 800 ms animator from 0 to 1 whose updates store the progress and redraw.
 * onDraw paints a slanted gradient band at that position across the whole view, and the end
 * listener sets progress back to -1 so nothing is drawn.
 */
package com.lanvelor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay across which a translucent light band sweeps once from left to right.
 */
public class LightingAnimationView extends View {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    /** Band position, 0 to 1 while sweeping, below 0 when idle. */
    private float progress = -1f;

    public LightingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLighting() {
        // Cancelling a running sweep triggers its end listener, which resets progress before the
        // new sweep's first frame.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1f;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Idle, with progress at -1, draws nothing, so the view is fully see-through between
        // sweeps.
        if (progress < 0) {
            return;
        }
        float band = getWidth() / 3f;
        // Example: width 300 gives a band of 100; x runs from -100, with the band just off the
        // left edge, to 300, just past the right edge.
        float x = -band + (getWidth() + band) * progress;
        // A slanted band: the gradient runs from its left edge at the top to its right edge at
        // the bottom, and is clear outside it.
        paint.setShader(new LinearGradient(x, 0, x + band, getHeight(),
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
