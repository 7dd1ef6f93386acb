/*
 * Exercises SubscribeManager's static list and map through one ordered scenario: adds with a time
 * conflict, sorting, saving to prefs, a reload that drops past and unparsable entries, and
 * removal. Because the state is static, each step depends on the ones before it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.lanvelor.application.MyApplication;
import com.lanvelor.model.SubscribeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeManagerTest {
    private static String day(int offset, String time) {
        // The long literal widens offset, so multiplying days into millis cannot overflow int.
        return DateUtils.formatMillis(System.currentTimeMillis() + offset * 86400000L, "yyyyMMdd") + " " + time;
    }

    private static SubscribeInfo info(String dname, String date) {
        // Only the channel's id and dname and the date are set; other fields keep their defaults.
        return new Gson().fromJson("{\"channelInfo\":{\"id\":1,\"dname\":\"" + dname + "\"},\"date\":\"" + date + "\"}",
                SubscribeInfo.class);
    }

    private static List<String> saved() {
        List<String> list = new ArrayList<>();
        for (SubscribeInfo info : SubscribeManager.subscribeList) {
            list.add(info.getChannelInfo().getDname() + "@" + info.getDate());
        }
        return list;
    }

    @Test
    public void sameTimeConflictReturnsTheHolderAndTheSortedListIsSavedAndReloaded() {
        String nine = day(1, "09:00");
        String ten = day(1, "10:00");
        String past = day(-1, "10:00");
        SubscribeInfo holder = info("CCTV1", ten);
        assertNull(SubscribeManager.addSubscribe(holder));
        // Another channel at the same time is refused, and the existing holder is returned.
        assertSame(holder, SubscribeManager.addSubscribe(info("CCTV2", ten)));
        // The same channel at the same time again is not a conflict and leaves a single entry.
        assertNull(SubscribeManager.addSubscribe(info("CCTV1", ten)));
        assertNull(SubscribeManager.addSubscribe(info("CCTV2", nine)));
        // A past time is still accepted on add; only load removes it.
        assertNull(SubscribeManager.addSubscribe(info("CCTV3", past)));
        assertEquals(Arrays.asList("CCTV3@" + past, "CCTV2@" + nine, "CCTV1@" + ten), saved());

        // a fresh start reads the saved map back and drops the past entry
        SubscribeManager.subscribeMap = null;
        // Dropping both the map and the list makes load read the saved data back from prefs.
        SubscribeManager.subscribeList.clear();
        SubscribeManager.load();
        assertEquals(Arrays.asList("CCTV2@" + nine, "CCTV1@" + ten), saved());

        SubscribeManager.removeSubscribe(info("CCTV2", nine));
        SubscribeManager.subscribeMap = null;
        SubscribeManager.load();
        assertEquals(Arrays.asList("CCTV1@" + ten), saved());

        // an entry whose time does not parse is dropped, not a crash at start
        new SharedPrefs(MyApplication.getInstance()).putString("subscribe_map_data", "{\"CCTV1_soon\":{\"date\":\"soon\"}}");
        // The list is not cleared first, so load must rebuild it rather than append to it.
        SubscribeManager.load();
        assertEquals(Arrays.asList(), saved());
    }
}
