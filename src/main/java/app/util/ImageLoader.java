/*
 * Loads images into ImageViews without blocking the main thread. The URL is recorded in the view's
 * tag, a pool of three threads downloads and decodes it, and the result is posted back to the main
 * thread. A view reused for another URL in the meantime ignores the older result. There is no
 * cache, so each call downloads again.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvelor.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder at once, then the URL's bitmap, loaded on a background thread, or the
 * error drawable when it cannot be had.
 */
public class ImageLoader {
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        // The placeholder doubles as the error image.
        loadImageWithError(context, view, url, placeholder, placeholder);
    }

    public static void loadImageWithError(Context context, final ImageView view, final String url, int placeholder, final int error) {
        // A recycled view keeps only the bitmap of the URL it was last given.
        view.setTag(R.id.image_url, url);
        // An empty URL shows the error image at once and starts no download. The tag is still
        // updated, so pending loads for the old URL are dropped.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(error);
            return;
        }
        view.setImageResource(placeholder);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, which then shows the
                    // error image just as a network failure does.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Logger.getInstance().debug("image load failed: " + url + " " + e);
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the view has since been given another URL.
                        if (!url.equals(view.getTag(R.id.image_url))) {
                            return;
                        }
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                        } else {
                            view.setImageResource(error);
                        }
                    }
                });
            }
        });
    }
}
