/*
 * Tests the catch-up PlayBackActivity and the live FullScreenPlayerActivity against a local
 * BackendServer on port 18100, which keeps the last play request as JSON text in lastPlayRequest.
 * nextRequest waits for that text, parses it and clears it, so each call consumes exactly one
 * request and later checks see only newer ones. startPlayBack runs the lifecycle in stages to
 * catch the loading view before the player is ready, and tearDown destroys whichever controller
 * the test left in the field. Keys go straight to onKeyDown through press, and channel switches
 * click a cell in the latest ChannelListDialog.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ExoPlayBackUtils;
import app.util.SharedPrefs;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvelor.activity.FullScreenPlayerActivity;
import com.lanvelor.activity.PlayBackActivity;
import com.lanvelor.model.PlayBackBean;
import com.lanvelor.view.EpgBarBackView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlaybackTest {
    static final int PORT = 18100;
    /**
     * Expected start times are the bar's shown time moved by whole steps of this size.
     */
    static final long STEP = EpgBarBackView.SEEK_STEP;
    BackendServer server;
    ActivityController<?> controller;
    boolean loadingAtStart;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(PORT, "stubs/server/data").start();
        // Written per test after the application exists, so the activities built later read the
        // local host.
        new SharedPrefs(RuntimeEnvironment.getApplication()).putString("server_host", "127.0.0.1:" + PORT);
    }

    @After
    public void tearDown() {
        // Every test assigns controller before this runs.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Idles the main looper until cond holds (10 s at most). */
    static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            // Looper time and real time advance together, so player callbacks and network threads
            // both make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The next request's payload, as the stand-in decrypted it. */
    JsonObject nextRequest() throws InterruptedException {
        await(() -> server.lastPlayRequest != null);
        JsonObject json = JsonParser.parseString(server.lastPlayRequest).getAsJsonObject();
        // Clearing the field means the next call waits for a request made after this one.
        server.lastPlayRequest = null;
        return json;
    }

    PlayBackActivity startPlayBack(long startTime) {
        PlayBackBean bean = new PlayBackBean();
        bean.setId(3);
        bean.setEpgurl("http://127.0.0.1:" + PORT + "/playback/ch3/");
        bean.setStartTime(startTime);
        // Only create() runs here, so the loading view can be checked before start and resume.
        controller = Robolectric.buildActivity(PlayBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class).putExtra("playback", bean)).create();
        // The player turns READY only once the clock moves, so this sees the first BUFFERING.
        shadowOf(Looper.getMainLooper()).idle();
        loadingAtStart = controller.get().findViewById(R.id.loading_view).getVisibility() == View.VISIBLE;
        controller.start().postCreate(null).resume().visible();
        return (PlayBackActivity) controller.get();
    }

    static void press(Activity activity, int keyCode) {
        // Calls onKeyDown directly, skipping view dispatch, so the activity handles the key even
        // when no view has focus.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Clicks the cell at position in the channel list dialog. */
    static void pickChannel(int position) throws InterruptedException {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.channel_list);
        // Waits for the cell to be laid out, and after the click checks that picking a channel
        // closes the dialog.
        await(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void catchUpRequestsEncryptedPlayInfoAndLoadingFollowsPlayer() throws Exception {
        // Ten minutes back; the request must carry channel 3, this exact start time, the package
        // name and the version code.
        long start = System.currentTimeMillis() - 600_000;
        PlayBackActivity activity = startPlayBack(start);
        View loading = activity.findViewById(R.id.loading_view);
        assertTrue(loadingAtStart);

        JsonObject req = nextRequest();
        assertEquals(3, req.get("channelId").getAsInt());
        assertEquals(start, req.get("startTime").getAsLong());
        assertEquals("com.digi.kids", req.get("pkgName").getAsString());
        assertEquals(20260402, req.get("vcode").getAsInt());
        await(() -> loading.getVisibility() != View.VISIBLE && ExoPlayBackUtils.getInstance().isPlaying());

        // Back from another screen, it plays on from the bar's time.
        controller.pause().stop();
        // The bar's time at stop is the start time requested again after restart.
        long shown = ((EpgBarBackView) activity.findViewById(R.id.epgBar)).getCurShowTimeMillis();
        controller.restart().resume();
        assertEquals(shown, nextRequest().get("startTime").getAsLong());
        await(() -> ExoPlayBackUtils.getInstance().isPlaying());
    }

    @Test
    public void keysSeekReplayPauseSwitchChannelAndLeave() throws Exception {
        PlayBackActivity activity = startPlayBack(System.currentTimeMillis() - 600_000);
        EpgBarBackView bar = activity.findViewById(R.id.epgBar);
        nextRequest();
        await(() -> ExoPlayBackUtils.getInstance().isPlaying());

        // The first arrow press only shows the bar; left, left, right is then a net one step back,
        // played by CENTER as shown − STEP.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long shown = bar.getCurShowTimeMillis();
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(shown - STEP, nextRequest().get("startTime").getAsLong());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_icon).getVisibility());

        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        await(() -> ExoPlayBackUtils.getInstance().isPlaying());
        // With the bar hidden, CENTER pauses and shows the pause icon, and the next CENTER
        // resumes.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ExoPlayBackUtils.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_icon).getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ExoPlayBackUtils.getInstance().isPlaying());

        press(activity, KeyEvent.KEYCODE_MENU);
        // Position 4 leads to channel 5 in the request; the intent is delivered to the same
        // activity through newIntent, and the request uses the picked bean's start time.
        pickChannel(4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        PlayBackBean picked = next.getParcelableExtra("playback");
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
        JsonObject req = nextRequest();
        assertEquals(5, req.get("channelId").getAsInt());
        assertEquals(picked.getStartTime(), req.get("startTime").getAsLong());
        await(() -> ExoPlayBackUtils.getInstance().isPlaying());
        assertEquals(picked.getAlias(), ((TextView) activity.findViewById(R.id.epg_channel)).getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(5, nextRequest().get("channelId").getAsInt());
        press(activity, KeyEvent.KEYCODE_BACK);

        // The first back closes the bar opened by the seek; the second finishes the activity and
        // stops the player.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertFalse(ExoPlayBackUtils.getInstance().isPlaying());
    }

    @Test
    public void epgBarAdvancesPlaysLeftSeekAndExitsAtNow() throws Exception {
        PlayBackActivity activity = startPlayBack(System.currentTimeMillis() - 180_000);
        EpgBarBackView bar = activity.findViewById(R.id.epgBar);
        nextRequest();
        long shown = bar.getCurShowTimeMillis();
        // Three seconds of looper time move the bar's shown time on by at least 2000 ms while it
        // plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(bar.getCurShowTimeMillis() - shown >= 2000);

        // A seek left untaken is played when the bar hides itself.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        shown = bar.getCurShowTimeMillis();
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // Five idle seconds hide the bar, and the seek left pending, one step back from its shown
        // time, is then requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(shown - STEP, nextRequest().get("startTime").getAsLong());

        // Seeking past now: the next tick exits.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The test relies on six steps right from about three minutes back passing the current
        // time; CENTER does not finish at once, but the next second's tick does.
        for (int i = 0; i < 6; i++) press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livePlaysNowSwitchesChannelAndOpensCatchUp() throws Exception {
        controller = Robolectric.buildActivity(FullScreenPlayerActivity.class).setup();
        Activity live = (Activity) controller.get();
        JsonObject req = nextRequest();
        assertEquals(1, req.get("channelId").getAsInt());
        // Live playback asks for channel 1 at about the current time, within 10 s.
        assertTrue(Math.abs(System.currentTimeMillis() - req.get("startTime").getAsLong()) < 10_000);
        await(() -> live.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);

        press(live, KeyEvent.KEYCODE_MENU);
        pickChannel(6);
        assertEquals(7, nextRequest().get("channelId").getAsInt());

        // DPAD_LEFT in live opens catch-up for the current channel, 7, starting one step before
        // now.
        press(live, KeyEvent.KEYCODE_DPAD_LEFT);
        PlayBackBean bean = shadowOf(live).getNextStartedActivity().getParcelableExtra("playback");
        assertEquals(7, bean.getId());
        assertTrue(Math.abs(System.currentTimeMillis() - STEP - bean.getStartTime()) < 10_000);

        // Opened from another screen (home), a live pick starts the player.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Picked from a dialog on a plain activity, position 2 starts FullScreenPlayerActivity
        // with channelId 3 rather than switching channels in place.
        new com.lanvelor.dialog.ChannelListDialog(other, null, false, 500).show();
        pickChannel(2);
        Intent open = shadowOf(other).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("channelId", -1));
    }
}
