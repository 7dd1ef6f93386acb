/*
 * Fetches the catalog JSON once and hands the parsed Catalog to every caller. load either answers
 * at once from the cached instance, queues the callback behind a fetch that is already running, or
 * starts that fetch on a new thread. The result is delivered on the main thread to all queued
 * callbacks together. Gson fills the channel, shelf and category fields directly, and the getters
 * turn missing data into empty lists.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.model.LiveChannelInfo;
import com.lanvelor.model.NewDramaInfo;
import com.lanvelor.model.NewVodCateInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The content catalog, fetched once from the server host and shared by every page: the live
 * channels, and per cpid the drama shelves and the categories.
 */
public class Catalog {
    /**
     * The format's single %s receives the server host saved in SharedPrefs.
     */
    public static String catalogUrl = "http://%s/bosscms/catalog";

    public interface Callback {
        /**
         * Runs on the main thread, with null when the catalog could not be loaded.
         */
        void onLoaded(Catalog catalog);
    }

    public static class Shelf {
        private int operationTagId;
        private String title;
        private List<NewDramaInfo> dramas;

        public int getOperationTagId() {
            return operationTagId;
        }

        public String getTitle() {
            return title;
        }

        public List<NewDramaInfo> getDramas() {
            return dramas;
        }
    }

    private static Catalog instance;
    /**
     * Non-null exactly while a fetch is running; it holds every callback waiting for that fetch.
     */
    private static List<Callback> pending;

    private List<LiveChannelInfo> channels;
    private Map<String, List<Shelf>> shelves;
    private Map<String, List<NewVodCateInfo>> categories;

    public static synchronized void load(Context context, Callback callback) {
        // A cached catalog is passed straight to the callback on the calling thread, while
        // Catalog.class is still locked.
        if (instance != null) {
            callback.onLoaded(instance);
            return;
        }
        // A second caller arriving during a fetch joins the queue instead of starting another
        // request.
        if (pending != null) {
            pending.add(callback);
            return;
        }
        pending = new ArrayList<>();
        pending.add(callback);
        final String url = String.format(catalogUrl, new SharedPrefs(context).getServerHost());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Catalog catalog = null;
                try {
                    catalog = new Gson().fromJson(fetch(url), Catalog.class);
                } catch (Exception e) {
                    Logger.getInstance().info("catalog load failed: " + e);
                }
                // On failure catalog stays null, so instance is reset to null and the next load
                // starts a fresh request.
                final Catalog loaded = catalog;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        List<Callback> callbacks;
                        // load holds the same Catalog.class monitor, so a caller sees either the
                        // running fetch with its queue or the finished result. The callbacks then
                        // run outside the lock.
                        synchronized (Catalog.class) {
                            instance = loaded;
                            callbacks = pending;
                            pending = null;
                        }
                        for (Callback c : callbacks) {
                            c.onLoaded(loaded);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole response body as UTF-8 text, with 10-second connect and read timeouts. A
     * status of 400 or above makes getInputStream throw, and the connection is closed either way.
     */
    static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public List<LiveChannelInfo> getChannels() {
        // Never returns null: a catalog without channels gives an empty list.
        return channels == null ? Collections.<LiveChannelInfo>emptyList() : channels;
    }

    public List<Shelf> getShelves(int cpid) {
        // Gson reads JSON object keys as strings, so the cpid is looked up as its decimal text:
        // cpid 3 reads the "3" entry.
        List<Shelf> list = shelves == null ? null : shelves.get(String.valueOf(cpid));
        return list == null ? Collections.<Shelf>emptyList() : list;
    }

    public List<NewVodCateInfo> getCategories(int cpid) {
        List<NewVodCateInfo> list = categories == null ? null : categories.get(String.valueOf(cpid));
        return list == null ? Collections.<NewVodCateInfo>emptyList() : list;
    }
}
