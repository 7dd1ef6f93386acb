package com.lanvelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.core.fragment.CategoryFragment;
import app.core.fragment.HomeFragment;
import app.core.fragment.PageFragment;
import app.core.listener.KeyEventListener;
import app.util.AdManager;
import app.util.AppConstants;
import app.util.SharedPrefs;
import backend.BackendServer;

import com.lanvelor.activity.*;
import com.lanvelor.adapter.TabPagerAdapter;
import com.lanvelor.dialog.ExitConfirmDialog;
import com.lanvelor.service.LocalHttpServer;
import com.lanvelor.view.TvRecyclerView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeTest {
    private final SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
    private ActivityController<NewVodHomeActivity> controller;
    private NewVodHomeActivity home;

    /**
     * Starts home once ports 5000-5005 are free, with lock_state 0 so the timer's first tick does
     * nothing; the timer is then stopped and its ticks are driven by hand.
     */
    private boolean start() throws Exception {
        boolean free = false;
        for (int i = 0; i < 60 && !free; i++) {
            free = true;
            for (int p = 5000; p <= 5005 && free; p++) {
                try (ServerSocket s = new ServerSocket(p)) {
                } catch (Exception e) {
                    free = false;
                    Thread.sleep(1000);
                }
            }
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(NewVodHomeActivity.class).setup();
        home = controller.get();
        ((Timer) field("lockTimer")).cancel();
        for (int i = 0; i < 100 && free && !server(5005).isAlive(); i++) {
            Thread.sleep(20);
        }
        idle();
        return free;
    }

    @After
    public void stopServers() throws Exception {
        for (int p = 5000; home != null && p <= 5005; p++) {
            server(p).x();
        }
    }

    private Object field(String name) throws Exception {
        Field f = NewVodHomeActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(home);
    }

    private LocalHttpServer server(int port) throws Exception {
        return (LocalHttpServer) field("portServer" + port);
    }

    private void tick() throws Exception {
        ((Runnable) field("lockTimerTask")).run();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int i) {
        return ((TvRecyclerView) home.findViewById(R.id.recyclerCategory)).getLayoutManager().findViewByPosition(i);
    }

    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static int code(int port) throws Exception {
        return ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()).getResponseCode();
    }

    @Test
    public void tabsShowTheirPagesAndOpenTheirScreens() throws Exception {
        start();
        ViewPager pager = home.findViewById(R.id.pager_content);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        assertEquals(9, ((TvRecyclerView) home.findViewById(R.id.recyclerCategory)).getAdapter().getItemCount());
        assertTrue(tab(0).isFocused());

        tab(2).requestFocus();
        assertEquals(View.GONE, pager.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getCurrentItem());

        ((CategoryFragment) pages.getItem(3)).loaded = true;
        tab(3).requestFocus();
        assertEquals(View.VISIBLE, pager.getVisibility());
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.recyclerCategory).dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN)));
        idle();
        assertEquals(home.getColor(R.color.theme_color), ((TextView) tab(3).findViewById(R.id.tab_name)).getCurrentTextColor());
        assertEquals(home.getColor(R.color.home_text), ((TextView) tab(0).findViewById(R.id.tab_name)).getCurrentTextColor());

        home.findViewById(R.id.btn_history).requestFocus();
        Field f = PageFragment.class.getDeclaredField("keyEventListener");
        f.setAccessible(true);
        assertTrue(((KeyEventListener) f.get(pages.getItem(3))).onInterceptKey(key(KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(tab(3).isFocused());

        tab(0).performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(), started());
        assertTrue(((HomeFragment) pages.getItem(0)).playerOpened);
        tab(3).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(207, intent.getIntExtra("cpid", 0));
        tab(8).performClick();
        assertNull(started());
    }

    @Test
    public void topBarOpensItsScreensAndMovesFocus() throws Exception {
        start();
        int[] ids = {R.id.btn_history, R.id.btn_favorite, R.id.layout_search, R.id.btn_contact, R.id.layout_verify};
        Class<?>[] screens = {NewHistoryActivity.class, NewFavoriteActivity.class, NewSearchActivity.class,
                ContactUsActivity.class, VerifyIdentityActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        tab(2).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View search = home.findViewById(R.id.layout_search);
        View contact = home.findViewById(R.id.btn_contact);
        contact.requestFocus();
        assertTrue(contact.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(contact.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(tab(2).isFocused());
        search.requestFocus();
        assertTrue(search.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(tab(2).isFocused());
        assertFalse(contact.dispatchKeyEvent(key(KeyEvent.KEYCODE_DPAD_LEFT)));
    }

    @Test
    public void kidsTimerPromptsAtTheLimitAndUnlocksAfterTheRest() throws Exception {
        start();
        prefs.putInt("lock_state", 1);
        prefs.putInt("kids_running_time", 1);
        controller.pause().resume();
        assertEquals(R.mipmap.ic_right_lock_black, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_lock)).getDrawable()).getCreatedFromResId());
        tick();
        assertNull(started());
        tick();
        assertEquals(RegionLimitPromptActivity.class.getName(), started());
        Activity prompt = Robolectric.buildActivity(RegionLimitPromptActivity.class).setup().get();
        prefs.putLong("lock_time", System.currentTimeMillis() - 6 * 60000);
        tick();
        idle();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void kidsTimerRules() throws Exception {
        String today = Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        start();
        prefs.putInt("lock_state", 2);
        prefs.putString("kids_day_used_time", "12_40_35");
        controller.pause().resume();
        assertEquals(R.mipmap.ic_right_unlock_black, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_lock)).getDrawable()).getCreatedFromResId());
        // another day restarts from this session's ticks, the same day adds one a tick
        tick();
        tick();
        assertEquals(today + "_2", prefs.getString3("kids_day_used_time"));
        prefs.putInt("kids_day_use_time", 3);
        tick();
        assertNull(started());
        tick();
        assertEquals(today + "_4", prefs.getString3("kids_day_used_time"));
        assertEquals(RegionLimitPromptActivity.class.getName(), started());
        assertEquals(true, field("locked"));
        // over the daily cap the lock stays however long the rest; under it, only the rest counts
        prefs.putLong("lock_time", System.currentTimeMillis() - 60 * 60000);
        tick();
        assertEquals(true, field("locked"));
        prefs.putString("kids_day_used_time", today + "_3");
        prefs.putLong("lock_time", System.currentTimeMillis() - 5 * 60000);
        tick();
        assertEquals(true, field("locked"));
        prefs.putLong("lock_time", System.currentTimeMillis() - 6 * 60000);
        tick();
        assertEquals(false, field("locked"));
        // the session limit wins over the daily count; lock_state 0 turns it all off
        prefs.putInt("kids_running_time", 1);
        prefs.putInt("kids_day_use_time", 90);
        tick();
        tick();
        assertEquals(RegionLimitPromptActivity.class.getName(), started());
        assertEquals(today + "_4", prefs.getString3("kids_day_used_time"));
        prefs.putInt("lock_state", 0);
        prefs.putLong("lock_time", System.currentTimeMillis() - 60 * 60000);
        tick();
        assertEquals(true, field("locked"));
    }

    @Test
    public void adTextComesFromTheAdService() throws Exception {
        String url = AppConstants.adInfoUrl;
        BackendServer backend = new BackendServer(18101, "stubs/server/data").start();
        try {
            Field f = AdManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            EventBus.getDefault().removeAllStickyEvents();
            prefs.putString("server_host", "127.0.0.1:18101");
            AppConstants.adInfoUrl = url.replace("https://", "http://");
            start();
            TextView ad = home.findViewById(R.id.ad_text_view);
            assertNotEquals(View.VISIBLE, ad.getVisibility());
            AdManager.getInstance().load();
            for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("欢迎来到儿童乐园，每天看电视不要超过一小时", ad.getText().toString());
        } finally {
            backend.stop();
            AppConstants.adInfoUrl = url;
        }
    }

    @Test
    public void localServersAnswerWhileHomeRuns() throws Exception {
        assertTrue("ports 5000-5005 stay held by another home", start());
        for (int p = 5000; p <= 5005; p++) {
            assertEquals(200, code(p));
        }
    }

    @Test
    public void backAsksAndOnlyConfirmExits() throws Exception {
        assertTrue("ports 5000-5005 stay held by another home", start());
        prefs.putString("login_account", "kid");
        prefs.putString("session_id", "s1");
        assertTrue(home.dispatchKeyEvent(key(KeyEvent.KEYCODE_BACK)));
        ExitConfirmDialog dialog = (ExitConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertEquals("kid", prefs.getString3("login_account"));
        assertEquals(200, code(5003));

        home.dispatchKeyEvent(key(KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_confirm).performClick();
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
            idle();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getString3("login_account"));
        assertEquals("", prefs.getString3("session_id"));
        for (int p = 5000; p <= 5005; p++) {
            assertFalse(server(p).isAlive());
        }
    }
}
