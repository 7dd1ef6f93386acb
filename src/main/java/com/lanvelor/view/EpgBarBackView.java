/*
 * Two main-looper runnables drive the bar. tick advances the shown time each second and stops
 * itself after onExit; autoHide hides the bar after HIDE_DELAY and commits any pending seek.
 * Seeking keeps a separate position, moved in SEEK_STEP units, until startSeek copies it into the
 * shown time. setAutoPlayLis must be called before setData or any seek, because both runnables
 * call the listener without a null check.
 */
package com.lanvelor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;

import com.lanvelor.R;
import com.lanvelor.model.LiveChannelInfo;

/**
 * The catch-up bar: the channel and the time being played, which advances once a second while
 * progress runs, and a seek position moved by DPAD and taken by startSeek. Shown, it hides itself
 * after a while; a seek left untaken then is taken and reported through onPlayNext. onExit is
 * reported when the shown time reaches now.
 */
public class EpgBarBackView extends LinearLayout {
    /** One seek step. */
    public static final long SEEK_STEP = 60 * 1000;
    private static final long HIDE_DELAY = 5 * 1000;

    /**
     * Epoch millis of the moment being played; advanced by tick and replaced by setData and
     * startSeek.
     */
    private long curShowTimeMillis;
    /**
     * Meaningful only while seekChanged is true; otherwise the next seek starts again from the
     * shown time.
     */
    private long seekTimeMillis;
    private boolean seekChanged;
    /**
     * Freezes the shown time, but tick keeps running and still compares against now.
     */
    private boolean progressPaused;
    private AutoPlayListener autoPlayListener;
    private TextView nameView, timeView;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface AutoPlayListener {
        void onPlayNext();

        void onExit();
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!progressPaused) {
                curShowTimeMillis += 1000;
                showTime();
            }
            // Checked even while paused. Example: the shown time is 30 s behind now; one
            // seekForward followed by startSeek puts it 30 s ahead, so the next tick calls onExit
            // and does not repost itself.
            if (curShowTimeMillis >= System.currentTimeMillis()) {
                autoPlayListener.onExit();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
            // startSeek runs first so that the listener reads the new time from
            // getCurShowTimeMillis.
            if (seekChanged) {
                startSeek();
                autoPlayListener.onPlayNext();
            }
        }
    };

    public EpgBarBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_epg_bar, this);
        nameView = findViewById(R.id.epg_channel);
        timeView = findViewById(R.id.epg_time);
    }

    /** Every show restarts the countdown to hiding. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any earlier countdown is dropped, so a bar shown repeatedly hides HIDE_DELAY after the
        // last show.
        handler.removeCallbacks(autoHide);
        if (visibility == VISIBLE) {
            handler.postDelayed(autoHide, HIDE_DELAY);
        }
    }

    /** Shows the channel from startTime and (re)starts the timer. */
    public void setData(LiveChannelInfo channelInfo, long startTime) {
        nameView.setText(channelInfo.getAlias());
        curShowTimeMillis = startTime;
        seekTimeMillis = startTime;
        // Discards a seek still pending from the previous channel.
        seekChanged = false;
        showTime();
        // Removing first keeps a single tick chain when setData is called again.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public long getCurShowTimeMillis() {
        return curShowTimeMillis;
    }

    public void seekForward() {
        moveSeek(SEEK_STEP);
    }

    public void seekBackward() {
        moveSeek(-SEEK_STEP);
    }

    private void moveSeek(long step) {
        // Example: shown 10:00:00, two seekForward calls give 10:02:00; the second step builds on
        // the first.
        if (!seekChanged) {
            seekTimeMillis = curShowTimeMillis;
        }
        seekTimeMillis += step;
        seekChanged = true;
        showTime();
        setVisibility(VISIBLE);
    }

    public boolean isSeekChanged() {
        return seekChanged;
    }

    public void startSeek() {
        curShowTimeMillis = seekTimeMillis;
        seekChanged = false;
        showTime();
    }

    public void pauseProgress() {
        progressPaused = true;
    }

    public void resumeProgress() {
        progressPaused = false;
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setAutoPlayLis(AutoPlayListener listener) {
        autoPlayListener = listener;
    }

    /** While a seek is pending the bar shows the seek position. */
    private void showTime() {
        timeView.setText(DateUtils.formatMillis(seekChanged ? seekTimeMillis : curShowTimeMillis, "yyyy-MM-dd HH:mm:ss"));
    }
}
