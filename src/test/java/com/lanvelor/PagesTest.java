/*
 * Tests the page fragments (home grid, category shelves, more list) and ImageLoader. Each fragment
 * is hosted alone in a bare FragmentActivity and talks to a local BackendServer on port 18100 that
 * serves stub files. The App subclass writes server_host before MyApplication.onCreate runs, so
 * start-up code sees the local host from the first call. The Catalog singleton is cleared before
 * each test and the server is stopped after it. host() installs a key listener that counts
 * onInterceptKey calls in intercepted, which the focus test checks.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.fragment.*;
import app.core.listener.KeyEventListener;
import app.util.*;
import backend.BackendServer;

import com.lanvelor.activity.*;
import com.lanvelor.application.MyApplication;
import com.lanvelor.adapter.ChannelGridAdapter;
import com.lanvelor.dialog.ChannelListDialog;
import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.NewDramaInfo;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = PagesTest.App.class)
public class PagesTest {
    private BackendServer server;
    /**
     * Counts onInterceptKey calls across every fragment hosted in one test; it is never reset
     * within a test.
     */
    private int intercepted;

    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the value is in place before super.onCreate reads
            // the preferences file named here.
            getSharedPreferences("Aplayer_Shared", 0).edit().putString("server_host", "127.0.0.1:18100").commit();
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(Catalog.class, "instance", null);
        server = new BackendServer(18100, "stubs/server/data").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Each round sleeps 20 ms of real time for background requests and advances the looper 50
        // ms for posted UI work; after 500 rounds the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private FragmentActivity host(PageFragment page) {
        // The listener is set before the fragment is attached, so keys the page passes up during
        // the test are counted.
        page.setKeyEventListener(new KeyEventListener() {
            public void onItemSelected(int tabIndex) {
            }

            public boolean onUnhandledKey(KeyEvent event) {
                return false;
            }

            public boolean onInterceptKey(KeyEvent event) {
                intercepted++;
                return true;
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    private static View cell(RecyclerView list, int position) {
        // Scrolling and then idling 50 ms lets the layout pass create the cell; the result is null
        // if it is still not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent started(FragmentActivity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeGridOpensChannelsAndChannelList() throws Exception {
        HomeFragment home = new HomeFragment();
        FragmentActivity activity = host(home);
        RecyclerView grid = activity.findViewById(R.id.channel_grid);
        // The stub data yields 25 grid items; clicking position 3 opens the player with channelId
        // 4.
        waitFor(() -> grid.getAdapter().getItemCount() == 25 && grid.getChildCount() > 0);
        assertEquals("熊猫乐园", text(cell(grid, 0), R.id.titleView));
        cell(grid, 3).performClick();
        assertEquals(4, started(activity, FullScreenPlayerActivity.class).getIntExtra("channelId", -1));
        assertTrue(home.playerOpened);
        // The last position, 24, is the more cell, which opens a ChannelListDialog instead of a
        // player.
        View more = cell(grid, 24);
        assertEquals("更多", text(more, R.id.titleView));
        more.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChannelListDialog && ShadowDialog.getLatestDialog().isShowing());

        // A shorter list shows its channels, then "more".
        RecyclerView.Adapter few = new ChannelGridAdapter(activity, null, java.util.Arrays.asList(new LiveChannelInfo()));
        RecyclerView.ViewHolder holder = few.createViewHolder(grid, 0);
        // One channel gives two items: the count is the channels plus one, and position 1 binds
        // the more cell.
        few.bindViewHolder(holder, 1);
        assertEquals(2, few.getItemCount());
        assertEquals("更多", text(holder.itemView, R.id.titleView));
    }

    @Test
    public void categoryPageShowsShelvesAndOpensDrama() throws Exception {
        CategoryFragment page = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt("cpid", 209);
        page.setArguments(args);
        FragmentActivity activity = host(page);
        // isLoading is true right after attach and turns false once the cpid 209 shelves arrive
        // with 13 items.
        assertTrue(page.isLoading());
        waitFor(() -> page.loaded);
        assertFalse(page.isLoading());
        RecyclerView shelves = activity.findViewById(R.id.shelf_list);
        assertEquals(13, shelves.getAdapter().getItemCount());
        // Position 0 is a bare TextView header; position 2 is a card whose click opens
        // NewFilmDetailActivity with contentId 1002.
        assertEquals("热门小说", ((TextView) cell(shelves, 0)).getText().toString());
        View card = cell(shelves, 2);
        assertEquals("热门小说 2", text(card, R.id.titleView));
        card.performClick();
        Intent detail = started(activity, NewFilmDetailActivity.class);
        assertEquals(1002, ((NewDramaInfo) detail.getSerializableExtra("dramaInfo")).getContentId());

        // With the server stopped and Catalog cleared, a new page cannot get data: loading ends
        // but loaded stays false.
        server.stop();
        ReflectionHelpers.setStaticField(Catalog.class, "instance", null);
        CategoryFragment failed = new CategoryFragment();
        failed.setArguments(args);
        host(failed);
        assertTrue(failed.isLoading());
        waitFor(() -> !failed.isLoading());
        assertFalse(failed.loaded);
    }

    @Test
    public void moreFragmentListsCategoriesAndOpensOne() throws Exception {
        FragmentActivity activity = host(new MoreFragment());
        ListView list = activity.findViewById(R.id.category_list);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Science", text(list.getChildAt(2), R.id.insider_title));
        // Clicking row 2 opens NewCategoryActivity with cpid 1 and position 2.
        shadowOf(list).performItemClick(2);
        Intent category = started(activity, NewCategoryActivity.class);
        assertEquals(1, category.getIntExtra("cpid", -1));
        assertEquals(2, category.getIntExtra("position", -1));
    }

    @Test
    public void dpadUpFromTopRowGoesToListener() throws Exception {
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        HomeFragment home = new HomeFragment();
        FragmentActivity activity = host(home);
        RecyclerView grid = activity.findViewById(R.id.channel_grid);
        waitFor(() -> grid.getChildCount() > 0);
        home.focusContent();
        assertTrue(cell(grid, 0).hasFocus());
        // DPAD_UP from cell 6 is handled inside the grid, so no intercept; from cell 1 it reaches
        // the listener, making the count 1.
        cell(grid, 6).requestFocus();
        activity.dispatchKeyEvent(up);
        assertEquals(0, intercepted);
        cell(grid, 1).requestFocus();
        activity.dispatchKeyEvent(up);
        assertEquals(1, intercepted);

        MoreFragment more = new MoreFragment();
        activity = host(more);
        ListView list = activity.findViewById(R.id.category_list);
        waitFor(() -> list.getChildCount() == 3);
        // focusContent on the more list puts focus on it, and DPAD_UP is passed to the listener,
        // taking the count to 2.
        more.focusContent();
        activity.dispatchKeyEvent(up);
        assertEquals(2, intercepted);
    }

    @Test
    public void imageLoaderShowsBitmapOrError() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A file URI relative to the test's working directory, pointing at the launcher icon.
        String png = new File("src/main/res/mipmap-mdpi/ic_launcher.png").toURI().toString();
        int placeholder = R.drawable.ic_default, error = R.drawable.ic_default_live_logo;
        ImageLoader.loadImageWithError(view.getContext(), view, png, placeholder, error);
        // The placeholder is set synchronously; the loaded bitmap replaces it and is 48 pixels
        // wide at mdpi.
        assertEquals(placeholder, resId(view));
        waitFor(() -> resId(view) != placeholder);
        assertEquals(48, view.getDrawable().getIntrinsicWidth());

        // A path that does not exist ends with the error drawable, and a null URL leaves the
        // placeholder synchronously.
        ImageLoader.loadImageWithError(view.getContext(), view, png + ".missing", placeholder, error);
        waitFor(() -> resId(view) == error);
        ImageLoader.loadImage(view.getContext(), view, null, placeholder);
        assertEquals(placeholder, resId(view));
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
