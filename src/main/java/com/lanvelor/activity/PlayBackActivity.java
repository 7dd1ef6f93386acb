/*
 * Plays one channel's time-shifted stream full screen and lets the remote seek through it. Each
 * play request puts the package name, MAC, channel id, the bar's shown time and the current time
 * into a PlayInfo. That object goes to JSON, then through CryptUtil.ifc_encrypt, then to Base64,
 * and the result is appended to the bean's epgurl before the shared ExoPlayBackUtils player gets
 * it. Player state callbacks drive the loading view, the pause icon and the bar's progress. Keys
 * move, confirm or hide the bar, toggle pause and open the channel list. onStop halts the player
 * and the timer, and onRestart rebuilds the request from the bar's time.
 */
package com.lanvelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.DeviceInfo;
import app.util.ExoPlayBackUtils;

import com.lanvelor.R;
import com.lanvelor.dialog.ChannelListDialog;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.PlayBackBean;
import com.lanvelor.model.PlayInfo;
import com.lanvelor.view.BackLoadingView;
import com.lanvelor.view.EpgBarBackView;
import com.common.util.CryptUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

public class PlayBackActivity extends BaseActivity {

    /**
     * Set from the "playback" extra in onCreate and replaced in onNewIntent. Its epgurl is the
     * prefix of every play URL built here.
     */
    private PlayBackBean playBackBean;

    private PlayerView playerView;
    private ImageView pauseIcon, bannerIcon;
    private BackLoadingView loadingView;
    private EpgBarBackView epgBar;
    /**
     * Built once in onCreate from the bean. onNewIntent overwrites only its id and alias, so the
     * classify id and epgurl keep their first values.
     */
    private LiveChannelInfo channelInfo;

    /**
     * Created on the first MENU press and reused after that. While it shows, OK presses are
     * consumed without acting.
     */
    private ChannelListDialog channelListDialog;

    /**
     * Holds at most one delayed message that shows loading after a stall. Every buffering, idle or
     * ready callback clears it first.
     */
    private Handler handler;


    /**
     * Builds the same request as onCreate, taking the start time from wherever the bar shows now.
     * It is used after an auto-advance, an OK seek and a restart, so the bar must already hold the
     * wanted time.
     */
    private void requestPlayUrl() {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setPkgName("com.digi.kids");
        playInfo.setMac(DeviceInfo.mac());
        playInfo.setVcode(20260402);
        playInfo.setChannelId(playBackBean.getId());
        playInfo.setStartTime(epgBar.getCurShowTimeMillis());
        playInfo.setReqTime(System.currentTimeMillis());//当前系统时间
        logger.debug("播放时间=" + playInfo.getStartTime());

        Gson gson = new Gson();
        String playInfoStr = gson.toJson(playInfo);

        // URL_SAFE uses '-' and '_' in place of '+' and '/' in the Base64 text; NO_WRAP keeps line
        // breaks out of the URL.
        String playInfo_en = Base64.encodeToString(new CryptUtil().ifc_encrypt(playInfoStr).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(playBackBean.getEpgurl());
        stringBuilder.append(playInfo_en);
        String url = stringBuilder.toString();

        // The player gets the URL directly; the activity keeps no copy of it.
        ExoPlayBackUtils.getInstance().play(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        // The launching intent must carry a "playback" extra, because playBackBean is used further
        // down without a null check.
        playBackBean = getIntent().getParcelableExtra("playback");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView = findViewById(R.id.player_view);
        pauseIcon = findViewById(R.id.pause_icon);
        loadingView = findViewById(R.id.loading_view);
        bannerIcon = findViewById(R.id.banner_icon);

        epgBar = findViewById(R.id.epgBar);
        // handleMessage reads no field of the message. It shows loading only if playback still has
        // not resumed when the delay ends, so short stalls after the first load pass without a
        // spinner.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (loadingView != null && ExoPlayBackUtils.getInstance().isPlaying() == false) {
                    loadingView.showLoading();
                }
            }
        };

        // init runs before bindPlayerView and before the first play below.
        ExoPlayBackUtils.getInstance().init();
        ExoPlayBackUtils.getInstance().bindPlayerView(this.playerView, new ExoPlayBackUtils.PlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        loadingView.hideLoading();
                        break;
                    case Player.STATE_READY:
                        logger.debug("Player.STATE_READY----------");
                        // After the first READY, later buffering shows loading only through the
                        // delayed message, not at once.
                        ExoPlayBackUtils.getInstance().setFirstLoad(false);
                        // Drops a pending loading message, so a stall that has already ended shows
                        // no spinner.
                        handler.removeCallbacksAndMessages(null);
                        loadingView.hideLoading();
                        // bannerIcon is set visible in onPlayNext, on an OK seek and in
                        // onNewIntent. Only while it is visible does the bar's progress follow the
                        // player.
                        if (bannerIcon.getVisibility() == View.VISIBLE && playWhenReady) {
                            epgBar.resumeProgress();
                        }
                        break;
                    // There is no break here, so STATE_IDLE falls through and gets the same
                    // loading handling as buffering.
                    case Player.STATE_IDLE:
                        logger.debug("showLoadView666");
                    case Player.STATE_BUFFERING://正在缓冲
                        logger.debug("showLoadView11111");
                        handler.removeCallbacksAndMessages(null);
                        // When loading is suppressed, no spinner and no delayed message are set,
                        // but the bar's progress still pauses below.
                        if (!ExoPlayBackUtils.getInstance().isLoadingSuppressed()) {
                            logger.debug("showLoadView11111________111");
                            if (ExoPlayBackUtils.getInstance().isFirstLoad()) {
                                logger.debug("showLoadView11111________2222222");
                                if (loadingView != null) {
                                    loadingView.showLoading();
                                }
                            } else {
                                logger.debug("showLoadView11111________3333333333");
                                // Example: buffering at time t queues the message for t + 2 s. A
                                // READY before then removes it; otherwise handleMessage shows
                                // loading if the player is still not playing.
                                handler.sendEmptyMessageDelayed(10086, 2 * 1000);
                            }
                        }
                        if (bannerIcon.getVisibility() == View.VISIBLE) {
                            epgBar.pauseProgress();
                        }
                        break;
                }
                // Runs after the switch for every state. A user pause (playWhenReady false) that
                // is not buffering hides loading and shows the pause icon; any other case hides
                // the icon.
                if (bannerIcon.getVisibility() == View.VISIBLE) {
                    logger.debug("playbackState=" + playbackState);
                    logger.debug("playWhenReady=" + playWhenReady);
                    if (!playWhenReady && playbackState != Player.STATE_BUFFERING) {
                        loadingView.hideLoading();
                        pauseIcon.setVisibility(View.VISIBLE);
                    } else {
                        pauseIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                // Only a source exception whose text contains PlaylistStuckException shows the
                // no-program message. Other errors leave the screen as it is.
                if (exoPlaybackException.getSourceException() != null && exoPlaybackException.getSourceException().toString().contains("PlaylistStuckException")) {
                    if (loadingView != null) {
                        loadingView.showMessage(getString(R.string.no_program));
                    }
                }
            }
        });

        // onPlayNext replays from the bar's new shown time; onExit releases the player and closes
        // the screen.
        epgBar.setAutoPlayLis(new EpgBarBackView.AutoPlayListener() {
            @Override
            public void onPlayNext() {
                bannerIcon.setVisibility(View.VISIBLE);
                requestPlayUrl();
            }

            @Override
            public void onExit() {
                ExoPlayBackUtils.getInstance().release();
                finish();
            }
        });

        // The bar gets its data before the request is built, because the start time sent is read
        // back from the bar.
        channelInfo = new LiveChannelInfo();
        channelInfo.setClassifyId(playBackBean.getClassifyId());
        channelInfo.setId(playBackBean.getId());
        channelInfo.setAlias(playBackBean.getAlias());
        channelInfo.setEpgurl(playBackBean.getEpgurl());
        epgBar.setData(channelInfo, playBackBean.getStartTime());

        // Same fields as requestPlayUrl and onNewIntent, so a change to the request format has to
        // be made in all three places.
        PlayInfo playInfo = new PlayInfo();
        playInfo.setPkgName("com.digi.kids");
        playInfo.setMac(DeviceInfo.mac());
        playInfo.setVcode(20260402);
        playInfo.setChannelId(playBackBean.getId());
        playInfo.setStartTime(epgBar.getCurShowTimeMillis());
        playInfo.setReqTime(System.currentTimeMillis());//当前系统时间
        Gson gson = new Gson();
        String playInfoStr = gson.toJson(playInfo);

        String playInfo_en = Base64.encodeToString(new CryptUtil().ifc_encrypt(playInfoStr).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(playBackBean.getEpgurl());
        stringBuilder.append(playInfo_en);
        String url = stringBuilder.toString();

        ExoPlayBackUtils.getInstance().play(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.info("onKeyDown =" + keyCode);
        // Each ACTION_UP check returns true early, so only a down event acts. RIGHT, LEFT and OK
        // return true, while MENU and BACK fall through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                // The first RIGHT only shows the bar; later presses move the seek point forward
                // while the bar is visible.
                if (epgBar.getVisibility() == View.VISIBLE) {
                    epgBar.seekForward();
                } else {
                    epgBar.setVisibility(View.VISIBLE);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                if (epgBar.getVisibility() == View.VISIBLE) {
                    epgBar.seekBackward();
                } else {
                    // Unlike RIGHT, LEFT also gives focus to the bar it shows.
                    epgBar.setVisibility(View.VISIBLE);
                    epgBar.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                if (channelListDialog != null && channelListDialog.isShowing()) {
                    return true;
                }
                // With the bar hidden, OK toggles pause. Pausing also stops the bar's progress,
                // and after a resume the READY callback restarts it.
                if (epgBar.getVisibility() != View.VISIBLE) {//播放暂停
                    if (ExoPlayBackUtils.getInstance().isPlaying()) {
                        epgBar.pauseProgress();
                        ExoPlayBackUtils.getInstance().pause();
                    } else {
                        ExoPlayBackUtils.getInstance().resume();
                    }
                } else {
                    // With the bar shown, OK replays only if the seek point moved. The request is
                    // built after startSeek, from the bar's shown time.
                    if (epgBar.isSeekChanged()) {//从选中的时间重新请求播放
                        bannerIcon.setVisibility(View.VISIBLE);
                        epgBar.startSeek();
                        logger.debug("点击了ok 键");
                        requestPlayUrl();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Built once with channelInfo and reused; the bar is hidden while the dialog is
                // up.
                if (channelListDialog == null) {
                    channelListDialog = new ChannelListDialog(context, channelInfo, true, 500);
                }
                channelListDialog.show();
                epgBar.setVisibility(View.INVISIBLE);
                break;
            case KeyEvent.KEYCODE_BACK:
                // BACK first hides a visible bar. Only a BACK with the bar already hidden releases
                // the player and closes the screen.
                if (epgBar.getVisibility() == View.VISIBLE) {
                    epgBar.setVisibility(View.INVISIBLE);
                } else {
                    logger.debug("结束了回看界面");
                    ExoPlayBackUtils.getInstance().release();
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with onRestart, which rebuilds the request. This does not call release; onDestroy does
     * that.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (epgBar != null) {
            epgBar.stopTimer();
        }

        logger.debug("ExoPlayBackUtils.getInstance().stopPlay");
        ExoPlayBackUtils.getInstance().stopPlay();
    }

    /**
     * onStop stopped the player and the bar's timer; both go on from the time the bar shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The bar is reset with its own shown time, so the position is kept, and this happens
        // before requestPlayUrl reads that time.
        epgBar.setData(channelInfo, epgBar.getCurShowTimeMillis());
        requestPlayUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (epgBar != null) {
            epgBar.release();
        }
        logger.debug("ExoPlayBackUtils.getInstance().onDestory()");
        // Releases the player even if onExit or BACK has already done so.
        ExoPlayBackUtils.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new bean replaces the first one, and channelInfo takes its id and alias.
        super.onNewIntent(intent);
        PlayBackBean playBackBeanNew = intent.getParcelableExtra("playback");
        // An intent without the extra is ignored, and the current playback goes on.
        if (playBackBeanNew != null) {
            playBackBean = playBackBeanNew;
            channelInfo.setId(playBackBeanNew.getId());
            channelInfo.setAlias(playBackBeanNew.getAlias());
            // Stops the old timer before setData points the bar at the new start time.
            epgBar.stopTimer();
            epgBar.setData(channelInfo, playBackBeanNew.getStartTime());

            bannerIcon.setVisibility(View.VISIBLE);
            epgBar.startSeek();

            PlayInfo playInfo = new PlayInfo();
            playInfo.setPkgName("com.digi.kids");
            playInfo.setMac(DeviceInfo.mac());
            playInfo.setVcode(20260402);
            playInfo.setChannelId(playBackBeanNew.getId());
            playInfo.setStartTime(epgBar.getCurShowTimeMillis());
            playInfo.setReqTime(System.currentTimeMillis());//当前系统时间

            Gson gson = new Gson();
            String playInfoStr = gson.toJson(playInfo);

            String playInfo_en = Base64.encodeToString(new CryptUtil().ifc_encrypt(playInfoStr).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            StringBuilder stringBuilder = new StringBuilder();
            // Uses the new bean's epgurl, while channelInfo keeps the epgurl set in onCreate.
            stringBuilder.append(playBackBean.getEpgurl());
            stringBuilder.append(playInfo_en);
            String url = stringBuilder.toString();

            ExoPlayBackUtils.getInstance().play(url);
        }

    }

    /**
     * Left empty, so the system back action never closes the screen. Leaving goes through the BACK
     * case in onKeyDown or through the bar's onExit.
     */
    @Override
    public void onBackPressed() {

    }


}
