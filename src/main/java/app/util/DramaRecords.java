/*
 * Stores a list of dramas under one preferences key as a JSON array and rewrites the whole array
 * on every change. Each call reads and parses the stored JSON afresh, so two instances on the same
 * key work on one stored list. add and remove go through without, which rebuilds the list minus
 * one contentId before saving.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvelor.model.NewDramaInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of dramas kept as Gson JSON in SharedPrefs, newest first, one entry per contentId:
 * the watch history and the favourites.
 */
public class DramaRecords {
    public static final String HISTORY = "drama_history";
    public static final String FAVORITE = "drama_favorite";

    private SharedPrefs prefs;
    private String key;

    public DramaRecords(Context context, String key) {
        this.prefs = new SharedPrefs(context);
        this.key = key;
    }

    public List<NewDramaInfo> list() {
        String json = prefs.getString(key);
        // An unset or empty entry reads as a new, modifiable empty list.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<NewDramaInfo>();
        }
        return new Gson().fromJson(json, new TypeToken<List<NewDramaInfo>>() {}.getType());
    }

    public boolean contains(int contentId) {
        for (NewDramaInfo drama : list()) {
            if (drama.getContentId() == contentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the drama at the top, dropping its older entry.
     */
    public void add(NewDramaInfo drama) {
        // Example: with [A(1), B(2), C(3)] stored, adding B gives [B, A, C].
        List<NewDramaInfo> dramas = without(drama.getContentId());
        dramas.add(0, drama);
        prefs.putString(key, new Gson().toJson(dramas));
    }

    public void remove(int contentId) {
        prefs.putString(key, new Gson().toJson(without(contentId)));
    }

    private List<NewDramaInfo> without(int contentId) {
        List<NewDramaInfo> dramas = list();
        Iterator<NewDramaInfo> it = dramas.iterator();
        while (it.hasNext()) {
            // Every entry with the id is removed, not just the first.
            if (it.next().getContentId() == contentId) {
                it.remove();
            }
        }
        return dramas;
    }
}
