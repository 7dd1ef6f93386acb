/*
 * Builds the home activity on the same landscape qualifiers and checks that its category strip has
 * nine tabs whose labels match the names array in order.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.activity.NewVodHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LaunchTest {
    @Test
    public void launcherStartsWithItsNineTabs() {
        NewVodHomeActivity home = Robolectric.buildActivity(NewVodHomeActivity.class).setup().get();
        RecyclerView tabs = home.findViewById(R.id.recyclerCategory);
        assertEquals(9, tabs.getAdapter().getItemCount());
        String[] names = {"首页", "电视小说", "电影", "电视剧", "综艺", "动画", "教育", "纪录片", "更多"};
        for (int i = 0; i < names.length; i++) {
            // findViewByPosition returns null for a tab that is not laid out, which would fail
            // with a NullPointerException rather than an assertion.
            TextView tab = (TextView) tabs.getLayoutManager().findViewByPosition(i).findViewById(R.id.tab_name);
            assertEquals(names[i], tab.getText().toString());
        }
    }
}
