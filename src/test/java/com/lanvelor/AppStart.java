/*
 * Starts BackendServer on PORT with a data directory, launches the manifest's launcher activity
 * and replays remote keys from a system property. It then prints the visible texts and saves a PNG
 * of the final screen. StartApplication points the app at the local server before
 * MyApplication.onCreate runs, settle lets network threads and main-looper work finish between
 * steps, and the server is stopped in finally even when a step throws.
 */
package com.lanvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvelor.application.MyApplication;

import app.util.AppConstants;
import backend.BackendServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric: the backend stand-in with the sample data, then the
 * manifest's launcher activity; prints the texts on screen and writes a picture of it.
 * Run by start.sh (mvn test -Dtest=AppStart), not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = AppStart.StartApplication.class)
public class AppStart {
    /**
     * Read from -Dport with a default of 8090; the server and the host setting both use it.
     */
    static final int PORT = Integer.getInteger("port", 8090);

    /** Points the server-host setting at this machine before the app starts. */
    public static class StartApplication extends MyApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the value is stored before super.onCreate can read
            // it.
            getSharedPreferences("Aplayer_Shared", 0).edit().putString("server_host", "127.0.0.1:" + PORT).commit();
            // Made plain http before the app starts using it.
            AppConstants.adInfoUrl = AppConstants.adInfoUrl.replace("https://", "http://");
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(PORT, System.getProperty("data", "stubs/server/data")).start();
        try {
            // Leaving touch mode lets views take focus as they would under a remote, which the key
            // replay relies on.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // get(0) requires the manifest to declare a launcher activity.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup drives create, start and resume and makes the window visible.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            settle();
            // Remote-control keys (-Dkeys=DPAD_RIGHT,DPAD_DOWN,...); a screen they start comes up as
            // the system would bring it.
            for (String key : System.getProperty("keys", "").split(",")) {
                if (key.isEmpty()) {
                    continue;
                }
                // Unknown names map to KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                View focused = activity.getWindow().getDecorView().findFocus();
                // Only the four DPAD keys have a direction; any other key gives 0 and never moves
                // focus.
                int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                        : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
                // As the system does: a key no view takes moves the focus
                if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0 && focused != null
                        && focused.focusSearch(direction) != null) {
                    focused.focusSearch(direction).requestFocus(direction);
                }
                // The up event is always sent, whether or not the down event was taken.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                settle();
                // Robolectric records a started activity without creating it, so it is built here
                // from its intent; the previous activity is left as it is.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                    settle();
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + cls.getSimpleName() + " shows:");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The decor view is drawn at its laid-out size, so the picture has the window's
            // dimensions.
            root.draw(new Canvas(bitmap));
            String shot = System.getProperty("shot", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality argument is ignored for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + shot);
        } finally {
            server.stop();
        }
    }

    /**
     * Thirty rounds of 100 ms of real sleep plus 100 ms of main-looper time, about three seconds
     * of each, let background work post back and those posts run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        // A hidden view, or one entirely off screen, ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
