/*
 * Picks a channel from the catalog once it loads, builds an encrypted play request for it and
 * streams it through a player owned by this activity. The loading view follows the player's
 * states: ready or ended hides it, any other state shows it unless the player suppresses loading,
 * and an error shows a no-program message. Leaving the screen stops playback, coming back restarts
 * the same channel from the current time, and destroying the screen releases the player. Until the
 * catalog has delivered a channel, MENU and DPAD_LEFT fall through to the default key handling.
 */
package com.lanvelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.util.Catalog;
import app.util.DeviceInfo;
import app.util.ExoPlayBackUtils;

import com.common.util.CryptUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.lanvelor.R;
import com.lanvelor.dialog.ChannelListDialog;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.PlayBackBean;
import com.lanvelor.model.PlayInfo;
import com.lanvelor.view.BackLoadingView;
import com.lanvelor.view.EpgBarBackView;

/**
 * Plays a catalog channel live: the "channelId" extra, else the first channel. MENU picks another
 * channel, DPAD_LEFT opens catch-up of this one a seek step back. It keeps its own player so
 * PlayBackActivity's start and stop never stop this one's.
 */
public class FullScreenPlayerActivity extends BaseActivity {
    /**
     * One player per activity instance, created with the object and released only in onDestroy.
     */
    private ExoPlayBackUtils player = new ExoPlayBackUtils();
    private BackLoadingView loadingView;
    /**
     * Null until the catalog loads or a channel is picked. Every playChannel call sets it, and
     * onRestart and the key handlers reuse it.
     */
    private LiveChannelInfo channel;

    /** The PlayBackActivity extra for a channel from one seek step before now. */
    public static PlayBackBean catchUp(LiveChannelInfo channel) {
        PlayBackBean bean = new PlayBackBean();
        bean.setId(channel.getId());
        bean.setClassifyId(channel.getClassifyId());
        bean.setAlias(channel.getAlias());
        bean.setEpgurl(channel.getEpgurl());
        // SEEK_STEP is subtracted from a millisecond clock, so it counts milliseconds: a step of
        // 60000 would start catch-up one minute before the key press.
        bean.setStartTime(System.currentTimeMillis() - EpgBarBackView.SEEK_STEP);
        return bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingView = findViewById(R.id.loading_view);

        player.init();
        player.bindPlayerView((PlayerView) findViewById(R.id.player_view), new ExoPlayBackUtils.PlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // READY and ENDED both hide the spinner, so a finished stream does not leave it
                // spinning; IDLE and BUFFERING show it.
                if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                    loadingView.hideLoading();
                } else if (!player.isLoadingSuppressed()) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                loadingView.showMessage(getString(R.string.no_program));
            }
        });

        // -1 when the extra is missing; unless some channel has that id, the first channel is then
        // played.
        final int channelId = getIntent().getIntExtra("channelId", -1);
        Catalog.load(this, new Catalog.Callback() {
            @Override
            public void onLoaded(Catalog catalog) {
                if (catalog == null || catalog.getChannels().isEmpty()) {
                    return;
                }
                // Defaults to the first channel. The loop does not stop at a match, so with
                // repeated ids the last match wins; e.g. with extra 5 and ids [3, 5, 8], found
                // goes from 3 to 5 and stays there.
                LiveChannelInfo found = catalog.getChannels().get(0);
                for (LiveChannelInfo c : catalog.getChannels()) {
                    if (c.getId() == channelId) {
                        found = c;
                    }
                }
                playChannel(found);
            }
        });
    }

    /** Plays the channel live: the same request as PlayBackActivity's, from now. */
    public void playChannel(LiveChannelInfo channel) {
        // Stored first so that onRestart and the key handlers act on the channel now playing,
        // including one picked from the dialog.
        this.channel = channel;
        PlayInfo playInfo = new PlayInfo();
        playInfo.setPkgName("com.digi.kids");
        playInfo.setMac(DeviceInfo.mac());
        playInfo.setVcode(20260402);
        playInfo.setChannelId(channel.getId());
        // Both times are read from the clock at call time, so every call, including the replay in
        // onRestart, starts live instead of resuming.
        playInfo.setStartTime(System.currentTimeMillis());
        playInfo.setReqTime(System.currentTimeMillis());
        // The request is turned into JSON with Gson, passed through CryptUtil's ifc_encrypt, and
        // the result's bytes are encoded as URL-safe Base64 without line breaks, so the token can
        // be appended to the URL in one piece.
        String playInfo_en = Base64.encodeToString(new CryptUtil().ifc_encrypt(new Gson().toJson(playInfo)).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The token is appended directly, so the channel's epgurl must already end where the token
        // belongs.
        player.play(channel.getEpgurl() + playInfo_en);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (channel != null && keyCode == KeyEvent.KEYCODE_MENU) {
            // The dialog gets this activity as its context, so a pick there calls playChannel here
            // instead of opening a new screen; false asks for live play, and 500 is the dialog
            // width in pixels.
            new ChannelListDialog(context, channel, false, 500).show();
            return true;
        }
        if (channel != null && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Opening catch-up stops this player through onStop; on return, onRestart starts the
            // channel live again.
            startActivity(new Intent(context, PlayBackActivity.class).putExtra("playback", catchUp(channel)));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (channel != null) {
            // Playback was stopped in onStop, so coming back rebuilds the request with fresh
            // times.
            playChannel(channel);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
