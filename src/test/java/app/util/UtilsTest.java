/*
 * Checks small utilities under Robolectric: the two toast helpers, clearing files and cache,
 * time-zone choice and range conversion, date shifting and durations, the speech-language fallback
 * chain and base64 output.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.R;
import com.lanvelor.application.MyApplication;
import com.lanvelor.view.CustomToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static String text(Toast toast) {
        // Both helpers use a custom view whose text sits in toast_text.
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void bothToastsShowTheirText() {
        ToastUtils.showToast(R.string.home);
        Toast shortToast = ShadowToast.getLatestToast();
        assertEquals("首页", text(shortToast));

        Toast longToast = ToastUtils.makeToast("预约成功");
        assertTrue(longToast instanceof CustomToast);
        assertSame(longToast, ShadowToast.getLatestToast());
        assertEquals("预约成功", text(longToast));
        // makeToast shows the toast as well as returning it, which makes two toasts shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void cleaningLeavesFilesAndCacheEmpty() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The nested directory checks that cleanFiles removes subdirectories, not only top-level
        // files.
        assertTrue(new File(app.getFilesDir(), "a/b").mkdirs());
        for (String path : new String[]{"a/b/x", "y"}) {
            new FileOutputStream(new File(app.getFilesDir(), path)).close();
        }
        new FileOutputStream(new File(app.getCacheDir(), "z")).close();
        DataCleanManager.cleanFiles(app);
        DataCleanManager.cleanInternalCache(app);
        assertEquals(0, app.getFilesDir().list().length);
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void timeZoneIdFollowsUrlThenKey() {
        // With a url containing /124/, the xc_ key gives New York; without a url it gives
        // Shanghai.
        assertEquals("America/New_York", DateUtils.getTimeZoneId("xc_1", "http://h/124/epg"));
        assertEquals("Asia/Shanghai", DateUtils.getTimeZoneId("xc_1", null));
        assertEquals("Asia/Shanghai", DateUtils.getTimeZoneId("ev_2", "http://h/epg"));
        assertEquals("Asia/Tokyo", DateUtils.getTimeZoneId("itv_3", ""));
        // cctv, with none of the other prefixes, gets New York.
        assertEquals("America/New_York", DateUtils.getTimeZoneId("cctv", ""));
    }

    /**
     * In the second range, cctv's zone is New York by getTimeZoneId: 23:00 at UTC-5 is 12:00 in
     * Shanghai, and 03:30 after the switch to UTC-4 is 15:30, where an unchanged offset would give
     * 16:30.
     */
    @Test
    public void rangesShiftsAndDurations() {
        // Shanghai to New York in winter: 13 hours back
        assertEquals("07:00:00--08:00:00",
                DateUtils.formatTimeRange("20240115", "20:00:00--21:00:00", "America/New_York", "xc_1", ""));
        // across midnight the end falls on the next day, here the day New York's summer time starts
        assertEquals("12:00:00--15:30:00",
                DateUtils.formatTimeRange("20240309", "23:00:00--03:30:00", "Asia/Shanghai", "cctv", ""));
        // A negative offset moves to the next day and a positive one to the previous day, across
        // month ends, a leap day and a year end.
        assertEquals("20240201", DateUtils.shiftDate("20240131", -1));
        assertEquals("20240229", DateUtils.shiftDate("20240301", 1));
        assertEquals("20250101", DateUtils.shiftDate("20241231", -1));
        assertEquals("", DateUtils.formatDuration(null));
        // The argument is in minutes: 90 gives 01:30:00, and 1500 gives 25:00:00 because hours do
        // not wrap at 24.
        assertEquals("01:30:00", DateUtils.formatDuration(90));
        assertEquals("25:00:00", DateUtils.formatDuration(1500));
    }

    @Test
    public void speechLanguageIsStoredThenSystemMappedThenEnglish() {
        SharedPrefs prefs = new SharedPrefs(MyApplication.getInstance());
        // The qualifiers set the system locale that the fallback maps from.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        prefs.putString("speech_recognition_language_new", "ja-JP");
        assertEquals("ja-JP", prefs.getSpeechLanguage());
        prefs.putString("speech_recognition_language_new", "");
        // An empty stored value counts as none, so the mapping for the zh-CN locale applies.
        assertEquals("cmn-Hans-CN", prefs.getSpeechLanguage());
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // A locale with no mapping ends at en-US.
        assertEquals("en-US", prefs.getSpeechLanguage());
    }

    @Test
    public void base64HelperEncodesWithLineBreak() {
        // The encoder appends a line break after its output.
        assertEquals("5LqM\n", new String(Base64Helper.getInstance().encode("二".getBytes())));
    }
}
