/*
 * Keeps programme subscriptions in a static map keyed by channel display name, "_" and the
 * yyyyMMdd HH:mm date. The map is mirrored into a list sorted by time and persisted as JSON
 * through SharedPrefs. load must run first, because it creates subscribeMap and drops entries
 * whose time has passed. Adding and removing change the map and call refreshAndSave, which
 * rebuilds the list and writes the JSON back.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.application.MyApplication;
import com.lanvelor.model.SubscribeInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubscribeManager {
    public static Map<String, SubscribeInfo> subscribeMap;
    public static List<SubscribeInfo> subscribeList = new ArrayList<>();

    public static SubscribeInfo addSubscribe(SubscribeInfo subscribeInfo) {
        String title = subscribeInfo.getChannelInfo().getDname() + "_" + subscribeInfo.getDate();
        // An empty map cannot clash, so the entry is stored and null is returned at once.
        if (subscribeMap.isEmpty()) {
            subscribeMap.put(title, subscribeInfo);
            refreshAndSave();
            return null;
        }
        // Keys are compared by substring, so any other channel with the same date string counts as
        // a clash. That existing entry is returned and the new one is not stored, while a matching
        // title is overwritten instead.
        for (String str : subscribeMap.keySet()) {
            if (str.contains(subscribeInfo.getDate()) && !str.equals(title)) return subscribeMap.get(str);
        }
        subscribeMap.put(title, subscribeInfo);
        refreshAndSave();
        return null;
    }

    public static void load() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPrefs prefs = new SharedPrefs(context);
        String js = prefs.getString("subscribe_map_data");
        Type type = new TypeToken<Map<String, SubscribeInfo>>() {
        }.getType();
        subscribeMap = new Gson().fromJson(js, type);
        if (subscribeMap == null) subscribeMap = new HashMap<>();
        Iterator<String> it = subscribeMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!TextUtils.isEmpty(key)) {
                // The date is taken after the last underscore, so underscores inside the channel
                // name do not affect it. An unparseable date reads as 0 and is removed like a past
                // one.
                String sub = key.substring(key.lastIndexOf("_") + 1);
                long ts = DateUtils.parseMillis(sub, "yyyyMMdd HH:mm");
                long now = System.currentTimeMillis();
                if (ts < now) {
                    // Removing through the iterator keeps the key-set iteration valid.
                    it.remove();
                }
            }
        }
        refreshAndSave();
    }

    public static void removeSubscribe(SubscribeInfo subscribeInfo) {
        String tag = subscribeInfo.getChannelInfo().getDname() + "_" + subscribeInfo.getDate();
        subscribeMap.remove(tag);
        refreshAndSave();
    }

    public static void refreshAndSave() {
        subscribeList.clear();
        for (String str : subscribeMap.keySet()) {
            subscribeList.add(subscribeMap.get(str));
        }
        // The list is sorted ascending by parsed time, and dates that fail to parse count as 0 and
        // sort first.
        Collections.sort(subscribeList, (t1, t2) -> {
            long t1TimeStamp = DateUtils.parseMillis(t1.getDate(), "yyyyMMdd HH:mm");
            long t2TimeStamp = DateUtils.parseMillis(t2.getDate(), "yyyyMMdd HH:mm");
            return Long.compare(t1TimeStamp, t2TimeStamp);
        });
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPrefs prefs = new SharedPrefs(context);
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String js = gson.toJson(subscribeMap);
        prefs.putString("subscribe_map_data", js);
    }
}
