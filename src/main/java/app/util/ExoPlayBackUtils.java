/*
 * Wraps one ExoPlayer for HLS playback behind a lazily created singleton. init builds the player
 * once and forwards its state changes and source errors to the listener given in bindPlayerView.
 * play, pause and resume need init to have run, while stopPlay, release and isPlaying also accept
 * a released player. release drops both the player and the listener and resets firstLoad, so the
 * next use must call init and bindPlayerView again.
 */
package app.util;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.lanvelor.application.MyApplication;

/**
 * The one player the catch-up screen plays through (getInstance); the live screen keeps an
 * instance of its own so the two screens' start and stop calls never cross.
 */
public class ExoPlayBackUtils {
    private static ExoPlayBackUtils instance;
    /**
     * Starts true and returns to true on release. Only setFirstLoad clears it, so callers decide
     * what counts as a first load.
     */
    private boolean firstLoad = true;
    // Set by stopPlay so the IDLE state it causes shows no loader; the next play clears it.
    private boolean loadingSuppressed;
    private ExoPlayer player;
    private PlayerListener playerListener;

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
        // Calling init again keeps the existing player and its listener registration.
        if (player != null) {
            return;
        }
        player = new ExoPlayer.Builder(MyApplication.getInstance()).build();
        // One listener is registered for the player's lifetime and reads playerListener on each
        // event, so binding a new listener needs no re-registration.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playerListener != null) {
                    playerListener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Only source errors are handed on: the listener reads their source exception.
                if (playerListener != null && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
                    playerListener.onPlayerError((ExoPlaybackException) error);
                }
            }
        });
    }

    public void bindPlayerView(PlayerView playerView, PlayerListener listener) {
        // The built-in controls are off; callers drive playback through pause and resume.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // Replaces any earlier listener, so only the last bound screen receives events.
        playerListener = listener;
    }

    /**
     * Plays an HLS playlist. The payload's Base64 may carry line breaks: Android's HTTP stack drops
     * them from a URL, other stacks refuse the URL, so they are dropped here.
     */
    public void play(String url) {
        // Cleared first, so the state changes caused by this new preparation are not treated as
        // coming from stopPlay.
        loadingSuppressed = false;
        HlsMediaSource source = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(url.replaceAll("\\s", "")));
        player.setMediaSource(source);
        // prepare followed by setPlayWhenReady(true) starts playback as soon as enough has been
        // buffered.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resume() {
        player.setPlayWhenReady(true);
    }

    public void stopPlay() {
        if (player != null) {
            // The flag is raised before stop, so it is already set when the resulting IDLE state
            // is reported.
            loadingSuppressed = true;
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the player lets a later init build a fresh one.
            player = null;
        }
        playerListener = null;
        firstLoad = true;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public boolean isLoadingSuppressed() {
        return loadingSuppressed;
    }
}
