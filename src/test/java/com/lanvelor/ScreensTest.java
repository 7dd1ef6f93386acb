/*
 * Robolectric tests that open the app's browsing screens (category, shelf, detail, history,
 * favourites, search, contact) and check what they show against the fixed data a local
 * BackendServer serves from stubs/server/data. Each test gets its own server on port 18100,
 * started before the test and stopped after it, and App points the app at that port before
 * MyApplication.onCreate runs. start launches a screen, then alternates real sleeps with fake
 * main-looper time until Catalog's static pending field is null, so replies have landed before any
 * assertion. shown and names then read the titles of the cells on screen, and open clicks one and
 * checks the detail intent it fires.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.activity.*;
import com.lanvelor.application.MyApplication;
import com.lanvelor.adapter.FilterAdapter;
import com.lanvelor.model.FilterDataBean;
import com.lanvelor.model.NewDramaInfo;
import com.google.gson.Gson;

import app.util.Catalog;
import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The qualifiers fix a Simplified Chinese locale and a 960x540 dp landscape mdpi screen; since
 * shown reads only laid-out cells, the screen size decides how many cells the list assertions can
 * see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w960dp-h540dp-land-mdpi", application = ScreensTest.App.class)
public class ScreensTest {
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the host is stored before super.onCreate runs; its
            // port has to match the one setUp binds.
            getSharedPreferences("Aplayer_Shared", 0).edit().putString("server_host", "127.0.0.1:18100").commit();
            super.onCreate();
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The data folder is resolved against the working directory, so the tests need one that
        // contains stubs/server/data.
        server = new BackendServer(18100, "stubs/server/data").start();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees port 18100 for the next test's setUp.
        server.stop();
    }

    /**
     * Builds the activity and drives it to resumed, then waits for background work to settle. Each
     * round sleeps 30 ms of real time, so work on other threads, such as the server's reply, can
     * finish, then runs 50 ms of fake time on the main looper so posted callbacks deliver the
     * results.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Always at least 20 rounds, more while pending is non-null, at most 500; example: if
        // pending clears after round 5, the loop still runs to round 20, about 0.6 s of sleep, and
        // at worst it sleeps about 15 s and returns without failing.
        for (int i = 0; i < 500 && (i < 20 || ReflectionHelpers.getStaticField(Catalog.class, "pending") != null); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    /** The texts of a list's cells, as shown. */
    private static List<String> shown(ViewGroup list, int titleId) {
        // Idling 100 ms first lets posted layout and adapter updates run, so the children reflect
        // the latest data; only cells laid out on screen are read, not every adapter item, and
        // each must hold a TextView with titleId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return texts;
    }

    /** The names the activity's drama grid shows. */
    private static List<String> names(Activity activity) {
        return shown((ViewGroup) activity.findViewById(R.id.drama_grid), R.id.titleView);
    }

    /** Clicks a cell of the drama grid; the drama of the detail screen it opened. */
    private static NewDramaInfo open(Activity activity, int cell) {
        ((ViewGroup) activity.findViewById(R.id.drama_grid)).getChildAt(cell).performClick();
        // Pops the intent the click started; when the click started nothing it is null and the
        // next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFilmDetailActivity.class.getName(), next.getComponent().getClassName());
        NewDramaInfo drama = (NewDramaInfo) next.getSerializableExtra("dramaInfo");
        // The content id travels twice, inside the serialized drama and as a string extra, and the
        // two must agree.
        assertEquals("" + drama.getContentId(), next.getStringExtra("contentId"));
        return drama;
    }

    private static Intent detail(String name, int contentId) {
        // The name is spliced into the JSON unescaped, so it must not hold a double quote or
        // backslash; the rating is fixed at 8.5, which the detail test expects to read as 评分：8.5.
        NewDramaInfo drama = new Gson().fromJson("{\"name\":\"" + name + "\",\"rating\":\"8.5\",\"contentId\":" + contentId + "}", NewDramaInfo.class);
        return new Intent().putExtra("dramaInfo", drama).putExtra("contentId", "" + contentId);
    }

    @Test
    public void categoryShowsCategoriesFiltersAndDramas() throws Exception {
        // Position 1 picks the second category: the categories are 动画片, 儿歌, 科普, so the grid opens
        // on 儿歌 1 to 3.
        NewCategoryActivity activity = start(NewCategoryActivity.class, new Intent().putExtra("cpid", 1).putExtra("position", 1));
        ListView categories = activity.findViewById(R.id.category_list);
        RecyclerView filters = activity.findViewById(R.id.filter_list);
        assertEquals(Arrays.asList("动画片", "儿歌", "科普"), shown(categories, R.id.insider_title));
        assertEquals(Arrays.asList("全部", "最新"), shown(filters, R.id.titleView));
        assertEquals(Arrays.asList("儿歌 1", "儿歌 2", "儿歌 3"), names(activity));

        // Clicking the second filter, 最新, narrows the grid to the new 儿歌 dramas.
        filters.getChildAt(1).performClick();
        assertEquals(Arrays.asList("儿歌新 1", "儿歌新 2"), names(activity));
        // A title that only looks like JSON shows as it is.
        FilterAdapter adapter = new FilterAdapter();
        adapter.setItems(Arrays.asList(new Gson().fromJson("{\"title\":\"{最新\"}", FilterDataBean.DramaDataDTO.class)));
        // Through the raw base type the test calls RecyclerView.Adapter's own createViewHolder and
        // bindViewHolder, which run the adapter's create and bind methods without naming the
        // holder's generic type.
        RecyclerView.Adapter raw = adapter;
        RecyclerView.ViewHolder holder = raw.createViewHolder(filters, 0);
        raw.bindViewHolder(holder, 0);
        assertEquals("{最新", ((TextView) holder.itemView.findViewById(R.id.titleView)).getText().toString());

        categories.requestFocus();
        // With the category list focused, DPAD_DOWN moves the selection from 儿歌 (index 1) to 科普
        // (index 2), and the grid follows it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(Arrays.asList("科普 1", "科普 2", "科普 3"), names(activity));
        assertEquals("科普 2", open(activity, 1).getName());

        // A cpid without categories (the home tab's) shows empty lists.
        activity = start(NewCategoryActivity.class, new Intent().putExtra("cpid", 205));
        // getCount asks the adapter, so this is the full item count, not just the laid-out cells.
        assertEquals(0, ((ListView) activity.findViewById(R.id.category_list)).getCount());
        assertEquals(0, names(activity).size());
    }

    @Test
    public void moreVodShowsTheShelfsDramas() throws Exception {
        Intent intent = new Intent().putExtra("title", "热门电影").putExtra("operationTagId", 3).putExtra("cpid", 227);
        MoreVodActivity activity = start(MoreVodActivity.class, intent);
        assertEquals("热门电影", ((TextView) activity.findViewById(R.id.screen_title)).getText().toString());
        List<String> names = names(activity);
        // All nine dramas of this shelf must be laid out on the 960x540 screen for shown to count
        // them.
        assertEquals(9, names.size());
        assertEquals("热门电影 1", names.get(0));
        assertEquals("热门电影 9", names.get(8));
        // The ninth drama carries content id 1022, the same one the search test finds.
        assertEquals(1022, open(activity, 8).getContentId());
    }

    @Test
    public void detailRecordsHistoryAndTogglesFavourite() throws Exception {
        NewFilmDetailActivity detail = start(NewFilmDetailActivity.class, detail("科普 2", 42));
        assertEquals("科普 2", ((TextView) detail.findViewById(R.id.titleView)).getText().toString());
        assertEquals("评分：8.5", ((TextView) detail.findViewById(R.id.rating)).getText().toString());
        TextView favourite = detail.findViewById(R.id.btn_collect);
        assertEquals("收藏", favourite.getText().toString());

        // Opening the detail screen alone records it in history, while favourites stay empty until
        // the button is clicked.
        assertEquals(Arrays.asList("科普 2"), names(start(NewHistoryActivity.class, new Intent())));
        assertEquals(0, names(start(NewFavoriteActivity.class, new Intent())).size());

        // favourite still belongs to the first detail screen, which stays alive while the list
        // screens start after it; each click flips both the button text and the stored favourite.
        favourite.performClick();
        assertEquals("已收藏", favourite.getText().toString());
        NewFavoriteActivity favorites = start(NewFavoriteActivity.class, new Intent());
        assertEquals(Arrays.asList("科普 2"), names(favorites));
        assertEquals(42, open(favorites, 0).getContentId());

        favourite.performClick();
        assertEquals("收藏", favourite.getText().toString());
        assertEquals(0, names(start(NewFavoriteActivity.class, new Intent())).size());
    }

    @Test
    public void historyKeepsOneEntryPerDramaNewestFirst() throws Exception {
        // Order matters: A is seen again last, so it moves ahead of B instead of appearing twice.
        start(NewFilmDetailActivity.class, detail("A", 1));
        start(NewFilmDetailActivity.class, detail("B", 2));
        start(NewFilmDetailActivity.class, detail("A", 1));
        assertEquals(Arrays.asList("A", "B"), names(start(NewHistoryActivity.class, new Intent())));
    }

    @Test
    public void searchFindsDramasByPartOfTheName() throws Exception {
        NewSearchActivity activity = start(NewSearchActivity.class, new Intent());
        TextView input = activity.findViewById(R.id.search_input);
        // Only setText is done, so the screen searches as the text changes, matching on part of
        // the name: 新 1 hits the first new drama of each category.
        input.setText("新 1");
        assertEquals(Arrays.asList("动画片新 1", "儿歌新 1", "科普新 1"), names(activity));
        input.setText("电影 9");
        assertEquals(Arrays.asList("热门电影 9"), names(activity));
        assertEquals(1022, open(activity, 0).getContentId());
        // Empty input clears the grid rather than listing everything.
        input.setText("");
        assertEquals(0, names(activity).size());
    }

    @Test
    public void contactUsShowsItsText() throws Exception {
        TextView text = start(ContactUsActivity.class, new Intent()).findViewById(R.id.contact_text);
        assertTrue(text.getText().toString().startsWith("联系我们"));
    }
}
