package app.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * FIRST FORM (issue 5 fills it).
 */
public class ImageLoader {
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        view.setImageResource(placeholder);
    }

    public static void loadImageWithError(Context context, ImageView view, String url, int placeholder, int error) {
        view.setImageResource(placeholder);
    }
}
