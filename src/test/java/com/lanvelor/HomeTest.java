/*
 * Robolectric tests that drive the home activity on a landscape TV-sized screen: tab focus and
 * clicks, the top bar, the kids lock timer, the ad text, the back/exit dialog and teardown.
 * start() builds the activity, cancels its real lockTimer and waits for its local servers. After
 * that, lockTimerTask runs only when a test calls tick(), so timer state moves one step per call.
 * Private activity fields are read by reflection through field() and server(). After every test
 * the six LocalHttpServer instances on ports 5000–5005 are stopped and the Catalog singleton is
 * cleared, so the next test can bind the ports again. Started activities are taken one at a time
 * from Robolectric's queue with next() and started().
 */
package com.lanvelor;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.core.fragment.*;
import app.core.listener.KeyEventListener;
import app.util.*;
import backend.BackendServer;

import com.lanvelor.activity.*;
import com.lanvelor.adapter.TabPagerAdapter;
import com.lanvelor.dialog.ExitConfirmDialog;
import com.lanvelor.service.LocalHttpServer;

import java.lang.reflect.Field;
import java.net.*;
import java.security.Permission;
import java.time.Duration;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeTest {
    /**
     * Preferences for the Robolectric application; tests write lock_state, kids_* and lock_time
     * here before each tick and read kids_day_used_time back.
     */
    private final SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
    private ActivityController<NewVodHomeActivity> controller;
    private NewVodHomeActivity home;

    /** Starts home and waits for its servers; its timer's first tick saw lock_state 0, then it ticks by hand. */
    private void start() throws Exception {
        // Leaving touch mode before setup lets plain views take focus as on a D-pad device; the
        // first test's assertion that tab 0 starts focused relies on this.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(NewVodHomeActivity.class).setup();
        home = controller.get();
        ((Timer) field("lockTimer")).cancel();
        // Polls for up to 500 × 20 ms (about 10 s); the last port's server being alive is taken as
        // the sign that the start-up work is done.
        for (int i = 0; i < 500 && !server(5005).isAlive(); i++) {
            Thread.sleep(20);
        }
        // idle(0) runs main-looper tasks that are already due without moving the clock.
        idle(0);
    }

    /**
     * Binds and closes each port 5000–5005 in turn; the first bind that throws, for example on a
     * port in use, makes this return false.
     */
    private static boolean free() {
        try {
            for (int p = 5000; p <= 5005; p++) {
                new ServerSocket(p).close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void stopServers() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(Catalog.class, "instance", null);
        // The home != null check covers a test that failed before any activity existed, since
        // server() reads the ports from that activity.
        for (int p = 5000; home != null && p <= 5005; p++) {
            server(p).stop();
        }
    }

    /**
     * Throws NoSuchFieldException if NewVodHomeActivity does not declare the name; the value is
     * read from the current home.
     */
    private Object field(String name) throws Exception {
        Field f = NewVodHomeActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(home);
    }

    private LocalHttpServer server(int port) throws Exception {
        // Builds the field name from the port, so 5003 reads portServer5003.
        return (LocalHttpServer) field("portServer" + port);
    }

    /**
     * Runs one timer period synchronously on the test thread, so its effects can be asserted right
     * after the call.
     */
    private void tick() throws Exception {
        ((Runnable) field("lockTimerTask")).run();
    }

    private static void idle(int ms) {
        // Advances the paused main looper's clock by ms and runs every delayed task that falls due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private View tab(int i) {
        // Returns the i-th laid-out child, which matches the adapter position only while the strip
        // shows from its first tab.
        return ((ViewGroup) view(R.id.recyclerCategory)).getChildAt(i);
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(ACTION_DOWN, code);
    }

    private static Intent next() {
        // Pops the next started intent and returns null when none is queued, so started() then
        // fails with a NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String started() {
        return next().getComponent().getClassName();
    }

    private static int code(int port) throws Exception {
        // getResponseCode makes a real request to the loopback port, so a stopped server makes
        // this throw.
        return ((HttpURLConnection) new URL("http://127.0.0.1:" + port).openConnection()).getResponseCode();
    }

    @Test
    public void tabsShowTheirPagesAndOpenTheirScreens() throws Exception {
        start();
        ViewPager pager = (ViewPager) view(R.id.pager_content);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        assertTrue(tab(0).isFocused());
        tab(2).requestFocus();
        // Moving focus does not switch pages at once: the pager stays GONE until 1000 ms of looper
        // time pass, then shows page 2.
        assertEquals(View.GONE, pager.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getCurrentItem());

        ((CategoryFragment) pages.getItem(3)).loaded = true;
        tab(3).requestFocus();
        idle(0);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(view(R.id.recyclerCategory).dispatchKeyEvent(key(KEYCODE_DPAD_DOWN)));
        view(R.id.btn_history).requestFocus();
        // keyEventListener is private in PageFragment, so it is read by reflection and called
        // directly; with focus on btn_history, its DPAD_UP handling returns true and moves focus
        // back to tab 3.
        Field f = PageFragment.class.getDeclaredField("keyEventListener");
        f.setAccessible(true);
        assertTrue(((KeyEventListener) f.get(pages.getItem(3))).onInterceptKey(key(KEYCODE_DPAD_UP)));
        assertTrue(tab(3).isFocused());

        // Tab 0 starts the full-screen player and sets playerOpened on the home page; tab 3 opens
        // NewCategoryActivity with cpid 207.
        tab(0).performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(), started());
        assertTrue(((HomeFragment) pages.getItem(0)).playerOpened);
        tab(3).performClick();
        Intent intent = next();
        assertEquals(207, intent.getIntExtra("cpid", 0));
        assertEquals(NewCategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Clicking the ninth tab, index 8, starts no activity.
        tab(8).performClick();
        assertNull(next());
    }

    @Test
    public void topBarOpensItsScreensAndMovesFocus() throws Exception {
        start();
        // ids and screens are paired by index; each click must start exactly the screen at the
        // same index.
        int[] ids = {R.id.btn_history, R.id.btn_favorite, R.id.layout_search, R.id.btn_contact, R.id.layout_verify,
                R.id.banner_container};
        Class<?>[] screens = {NewHistoryActivity.class, NewFavoriteActivity.class, NewSearchActivity.class,
                ContactUsActivity.class, VerifyIdentityActivity.class, FullScreenPlayerActivity.class};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        tab(2).requestFocus();
        // Lets the delayed page switch finish before the focus moves are checked.
        idle(1000);
        tab(2).focusSearch(View.FOCUS_UP).requestFocus(View.FOCUS_UP);
        assertTrue(view(R.id.layout_search).isFocused());
        View contact = view(R.id.btn_contact);
        contact.requestFocus();
        // DPAD_RIGHT from btn_contact is consumed without a check on where focus goes; the
        // following DPAD_DOWN returns focus to the selected tab 2.
        assertTrue(contact.dispatchKeyEvent(key(KEYCODE_DPAD_RIGHT)));
        assertTrue(contact.dispatchKeyEvent(key(KEYCODE_DPAD_DOWN)));
        assertTrue(tab(2).isFocused());
        view(R.id.layout_search).requestFocus();
        assertTrue(view(R.id.layout_search).dispatchKeyEvent(key(KEYCODE_DPAD_LEFT)));
        assertTrue(tab(2).isFocused());
    }

    @Test
    public void kidsTimerPromptsAtTheLimitAndUnlocksAfterTheRest() throws Exception {
        start();
        prefs.putInt("lock_state", 1);
        prefs.putInt("kids_running_time", 1);
        // Cycling through pause and resume makes the new lock settings take effect, shown by the
        // lock icon's drawable.
        controller.pause().resume();
        assertEquals(R.mipmap.ic_right_lock_black, shadowOf(((ImageView) view(R.id.iv_lock)).getDrawable()).getCreatedFromResId());
        // With kids_running_time 1, the first tick starts nothing and the second starts the limit
        // prompt.
        tick();
        assertNull(next());
        tick();
        assertEquals(RegionLimitPromptActivity.class.getName(), started());
        // Robolectric does not launch started intents, so the prompt is built here; the tick after
        // lock_time is moved 6 minutes back finishes it.
        RegionLimitPromptActivity prompt = Robolectric.buildActivity(RegionLimitPromptActivity.class).setup().get();
        prefs.putLong("lock_time", System.currentTimeMillis() - 6 * 60000);
        tick();
        assertTrue(prompt.isFinishing());
    }

    /**
     * One tick, then checks the stored day counter, the private locked flag, and whether an
     * activity was started; next() consumes that intent, so a later check sees only newer starts.
     */
    private void assertTicks(String dayCount, boolean locked, boolean prompted) throws Exception {
        tick();
        assertEquals(dayCount, prefs.getString("kids_day_used_time"));
        assertEquals(locked, field("locked"));
        assertEquals(prompted, next() != null);
    }

    @Test
    public void kidsTimerRules() throws Exception {
        // Day key prefix as month_day_, with Calendar.MONTH counted from 0, so a day in January
        // gives a prefix starting with 0_.
        String today = Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_";
        start();
        prefs.putInt("lock_state", 2);
        prefs.putString("kids_day_used_time", "12_40_35");
        // another day restarts from the session's ticks; the same day adds one a tick
        tick();
        // The stored value belongs to another day, so the count restarts: the two ticks since then
        // give 2.
        assertTicks(today + 2, false, false);
        prefs.putInt("kids_day_use_time", 3);
        assertTicks(today + 3, false, false);
        // With kids_day_use_time 3, the count reaches 3 without a lock; the tick that takes it to
        // 4 locks and starts the prompt.
        assertTicks(today + 4, true, true);
        // over the daily cap the lock stays; under it, it lifts once the rest is passed
        prefs.putLong("lock_time", System.currentTimeMillis() - 60 * 60000);
        // A count of 4 is over the cap of 3, so even a lock_time 60 minutes back keeps the lock
        // and starts nothing.
        assertTicks(today + 4, true, false);
        prefs.putString("kids_day_used_time", today + 3);
        prefs.putLong("lock_time", System.currentTimeMillis() - 5 * 60000);
        // With the count at the cap of 3, 5 minutes since lock_time is not enough rest; 6 minutes
        // lifts the lock and the count stays 3.
        assertTicks(today + 3, true, false);
        prefs.putLong("lock_time", System.currentTimeMillis() - 6 * 60000);
        assertTicks(today + 3, false, false);
        // the session limit wins over the daily count; lock_state 0 turns it all off
        prefs.putInt("kids_running_time", 1);
        prefs.putInt("kids_day_use_time", 90);
        // kids_running_time 1 locks on the second tick even though 4 is far under the daily 90.
        assertTicks(today + 4, false, false);
        assertTicks(today + 4, true, true);
        prefs.putInt("lock_state", 0);
        prefs.putLong("lock_time", 1);
        // With lock_state 0, a long-past lock_time does not lift the lock and the count stays at
        // 4.
        assertTicks(today + 4, true, false);
    }

    @Test
    public void adTextComesFromTheAdService() throws Exception {
        String url = AppConstants.adInfoUrl;
        BackendServer backend = new BackendServer(18100, "stubs/server/data").start();
        try {
            // Clearing the AdManager singleton and the sticky EventBus events keeps an ad from an
            // earlier test from being shown here.
            Field f = AdManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            EventBus.getDefault().removeAllStickyEvents();
            prefs.putString("server_host", "127.0.0.1:18100");
            // The local backend serves plain HTTP, so the scheme is swapped; the finally block
            // restores the static URL for other tests.
            AppConstants.adInfoUrl = url.replace("https:", "http:");
            start();
            TextView ad = (TextView) view(R.id.ad_text_view);
            assertNotEquals(View.VISIBLE, ad.getVisibility());
            AdManager.getInstance().load();
            // Waits up to 200 × 50 ms, idling the looper each round, for the loaded text to make
            // the view visible.
            for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                idle(0);
            }
            assertEquals("欢迎来到儿童乐园，每天看电视不要超过一小时", ad.getText().toString());
        } finally {
            backend.stop();
            AppConstants.adInfoUrl = url;
        }
    }

    @Test
    public void destroyStopsTheTimerAndTheServers() throws Exception {
        // Built without start(), so lockTimer is still the live timer when the activity is
        // destroyed.
        controller = Robolectric.buildActivity(NewVodHomeActivity.class).setup();
        home = controller.get();
        Timer timer = (Timer) field("lockTimer");
        for (int i = 0; i < 500 && !server(5005).isAlive(); i++) {
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        for (int p = 5000; p <= 5005; p++) {
            assertFalse(server(p).isAlive());
        }
        try {
            // java.util.Timer throws IllegalStateException on schedule once cancelled, so this
            // proves destroy cancelled the timer.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("timer still running");
        } catch (IllegalStateException e) {
            assertEquals("Timer already cancelled.", e.getMessage());
        }
    }

    @Test
    public void backAsksAndOnlyConfirmExitsAndStopsTheServers() throws Exception {
        for (int i = 0; i < 60 && !free(); i++) {
            Thread.sleep(1000); // another run on this machine holds them
        }
        start();
        // Fails with a message rather than later on a refused connection if another process still
        // held the ports.
        assertTrue("ports 5000-5005 held by another home", server(5005).isAlive());
        prefs.putString("login_account", "kid");
        prefs.putString("session_id", "s1");
        assertTrue(home.dispatchKeyEvent(key(KEYCODE_BACK)));
        ExitConfirmDialog dialog = (ExitConfirmDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, keeps the activity and the login values, and every server
        // still answers 200.
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        idle(0);
        assertFalse(dialog.isShowing() || home.isFinishing());
        assertEquals("kid", prefs.getString("login_account"));
        for (int p = 5000; p <= 5005; p++) {
            assertEquals(200, code(p));
        }

        // The second back press shows the same dialog again.
        home.dispatchKeyEvent(key(KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_confirm).performClick();
        // Installed after the click but before idle(0), so the exit work that idle runs hits
        // checkExit; checkPermission allows everything else, including removing the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            idle(0);
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // ShadowProcess records the kill of this process; after confirm, both login_account and
        // session_id read back empty and all six servers are stopped.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()) && home.isFinishing());
        assertEquals("", prefs.getString("login_account") + prefs.getString("session_id"));
        for (int p = 5000; p <= 5005; p++) {
            assertFalse(server(p).isAlive());
        }
    }
}
