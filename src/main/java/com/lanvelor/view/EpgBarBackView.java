package com.lanvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvelor.model.LiveChannelInfo;

/**
 * FIRST FORM (issue 6 fills it): the catch-up bar with its seek position.
 */
public class EpgBarBackView extends LinearLayout {
    private long curShowTimeMillis;

    public interface AutoPlayListener {
        void onPlayNext();

        void onExit();
    }

    public EpgBarBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LiveChannelInfo channelInfo, long startTime) {
        curShowTimeMillis = startTime;
    }

    public long getCurShowTimeMillis() {
        return curShowTimeMillis;
    }

    public void seekForward() {
    }

    public void seekBackward() {
    }

    public boolean isSeekChanged() {
        return false;
    }

    public void startSeek() {
    }

    public void pauseProgress() {
    }

    public void resumeProgress() {
    }

    public void stopTimer() {
    }

    public void release() {
    }

    public void setAutoPlayLis(AutoPlayListener listener) {
    }
}
