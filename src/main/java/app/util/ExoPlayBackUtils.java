package app.util;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * FIRST FORM (issue 6 fills it): the one player the playback screens share.
 */
public class ExoPlayBackUtils {
    private static ExoPlayBackUtils instance;
    private boolean firstLoad = true;

    public interface PlayerListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException exoPlaybackException);
    }

    public static synchronized ExoPlayBackUtils getInstance() {
        if (instance == null) {
            instance = new ExoPlayBackUtils();
        }
        return instance;
    }

    public void init() {
    }

    public void bindPlayerView(PlayerView playerView, PlayerListener listener) {
    }

    public void play(String url) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }

    public void release() {
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean isLoadingSuppressed() {
        return false;
    }
}
