/*
 * Robolectric tests of the settings area, with no server: the arithmetic gate in front of the
 * settings, the settings screen's four rows, the time picker, the lock screen, and the EventBus
 * events that close screens. Values are written and read through SharedPrefs on the test
 * application, the same store the screens use, so a test can seed a value before starting a screen
 * and check what a click saved. type and answer let a test answer the gate by clicking its four
 * digit buttons, and rows joins the settings rows into one string for a single assertion.
 */
package com.lanvelor;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedPrefs;

import com.lanvelor.activity.*;
import com.lanvelor.model.FinishEvent;
import com.lanvelor.model.UnLockEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsTest {
    private final SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
    /**
     * The process-wide default bus, which the screens register on.
     */
    private final EventBus bus = EventBus.getDefault();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * For each character, clicks the option button currently showing it; a character no button
     * shows is skipped without error. Example: "42" clicks the button showing 4, then the one
     * showing 2.
     */
    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            for (int id : new int[]{R.id.option_one, R.id.option_two, R.id.option_three, R.id.option_four}) {
                if (text(a, id).equals(c + "")) {
                    a.findViewById(id).performClick();
                    break;
                }
            }
        }
    }

    /**
     * The question must read "left op right" with single spaces and integer operands. Example: "7
     * * 6" gives "42"; "7 / 2" gives "3", as Java integer division truncates.
     */
    private static String answer(Activity a) {
        String[] p = text(a, R.id.question).split(" ");
        int l = Integer.parseInt(p[0]), r = Integer.parseInt(p[2]);
        return "" + (p[1].equals("+") ? l + r : p[1].equals("-") ? l - r : p[1].equals("*") ? l * r : l / r);
    }

    @Test
    public void gateOpensSettingsOnTheAnswerAndAsksAgainAfterAWrongOne() {
        VerifyIdentityActivity a = setupActivity(VerifyIdentityActivity.class);
        String question = text(a, R.id.question), right = answer(a);
        // Option one's digit, unless the answer begins with it, then option two's, so the first
        // typed digit already differs; example: answer 42 with option one showing 4 picks option
        // two.
        String wrong = text(a, right.startsWith(text(a, R.id.option_one)) ? R.id.option_two : R.id.option_one);
        type(a, wrong);
        // After one digit the question stays and the digit shows in the answer field; joining the
        // two checks both at once.
        assertEquals(question + wrong, text(a, R.id.question) + text(a, R.id.user_answer));
        // Fills the entry to the answer's length; example: answer 42, wrong 3 types 3 again,
        // making 33, and the gate picks a new question and clears the field without opening
        // anything. A one-digit answer types nothing more here.
        type(a, wrong.repeat(right.length() - 1));
        assertNotEquals(question, text(a, R.id.question));
        assertEquals("", text(a, R.id.user_answer));
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, answer(a));
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static String rows(Activity s) {
        return text(s, R.id.txt_lock_state) + text(s, R.id.txt_day_use) + text(s, R.id.txt_running) + text(s, R.id.txt_rest);
    }

    @Test
    public void settingShowsStoredValuesAndWhatEachPickerReturns() {
        SettingActivity s = setupActivity(SettingActivity.class);
        // With empty preferences the rows show lock off, 90, 30 and 5 minutes.
        assertEquals("关闭90分钟30分钟5分钟", rows(s));
        int[] ids = {R.id.lock, R.id.day_use, R.id.running, R.id.rest};
        // Row t starts SetLockActivity for the lock (t = 0) and SelectTimeActivity otherwise,
        // passing t as type; the fake result carries 开启 and time t, so the time rows end as 1, 2
        // and 3 minutes.
        for (int t = 0; t <= 3; t++) {
            s.findViewById(ids[t]).performClick();
            var r = shadowOf(s).getNextStartedActivityForResult();
            assertEquals((t == 0 ? SetLockActivity.class : SelectTimeActivity.class).getName(), r.intent.getComponent().getClassName());
            assertEquals(t, r.intent.getIntExtra("type", 0));
            shadowOf(s).receiveResult(r.intent, r.requestCode, new Intent().putExtra("result", "开启").putExtra("type", t).putExtra("time", "" + t));
        }
        assertEquals("开启1分钟2分钟3分钟", rows(s));

        // The results above were not saved: a new screen shows the seeded lock and rest values but
        // the defaults 90 and 30 for the other rows.
        prefs.putInt("lock_state", 1);
        prefs.putInt("kids_rest_time", 20);
        assertEquals("开启90分钟30分钟20分钟", rows(setupActivity(SettingActivity.class)));
    }

    private SelectTimeActivity picker(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTimeActivity.class).putExtra("type", type);
        SelectTimeActivity a = buildActivity(SelectTimeActivity.class, intent).setup().get();
        // Two seconds of looper time let the list's posted scroll and focus work finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    private static String focused(Activity a) {
        return ((TextView) ((RecyclerView) a.findViewById(R.id.time_list)).getFocusedChild()).getText().toString();
    }

    @Test
    public void timePickerOpensCentredOnTheStoredValueAndSavesThePick() {
        prefs.putInt("kids_running_time", 40);
        SelectTimeActivity a = picker(2);
        RecyclerView list = a.findViewById(R.id.time_list);
        View item = list.getFocusedChild();
        assertEquals("40", focused(a));
        // Centred: the focused item's midpoint equals the list's midpoint in pixels.
        assertEquals(list.getWidth() / 2, (item.getLeft() + item.getRight()) / 2);
        assertEquals("单次可用时长", text(a, R.id.item_title));

        // Position 6 of type 2's list is the 无 entry, which must be laid out to be found; picking
        // it stores -1 and returns result code 1993, time 无 and type 2.
        list.getLayoutManager().findViewByPosition(6).performClick();
        assertEquals(-1, prefs.getInt("kids_running_time", 0));
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("1993无2", shadowOf(a).getResultCode() + result.getStringExtra("time") + result.getIntExtra("type", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void timePickerStartsOnTheDefaultsAndOnNone() {
        // With nothing stored, type 1 opens on 90 and type 3 on 5, the defaults the settings rows
        // show; a stored -1 opens on 无.
        assertEquals("90", focused(picker(1)));
        assertEquals("5", focused(picker(3)));
        prefs.putInt("kids_day_use_time", -1);
        assertEquals("无", focused(picker(1)));
    }

    @Test
    public void lockScreenSavesAndReturnsTheChosenState() {
        // Round 0 starts with nothing stored and no enable icon, and clicking lock stores 1 and
        // returns 开启; round 1 reads that 1, shows the icon, and clicking disable stores 0 and
        // returns 关闭, so the order matters. Both return 1990.
        for (int state = 0; state <= 1; state++) {
            SetLockActivity a = setupActivity(SetLockActivity.class);
            assertEquals(state == 1, a.findViewById(R.id.enable_icon).getVisibility() == View.VISIBLE);
            a.findViewById(state == 0 ? R.id.lock : R.id.disable).performClick();
            assertEquals(1 - state, prefs.getInt("lock_state", -1));
            assertEquals(1990, shadowOf(a).getResultCode());
            assertEquals(state == 0 ? "开启" : "关闭", shadowOf(a).getResultIntent().getStringExtra("result"));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void finishEventClosesEveryLiveActivity() {
        // Two screens live at once, both registered after setup; one FinishEvent finishes both,
        // and destroying a screen unregisters it.
        var one = buildActivity(SettingActivity.class).setup();
        var two = buildActivity(SetLockActivity.class).setup();
        assertTrue(bus.isRegistered(one.get()) && bus.isRegistered(two.get()));
        bus.post(new FinishEvent());
        assertTrue(one.get().isFinishing() && two.get().isFinishing());
        one.destroy();
        assertFalse(bus.isRegistered(one.get()));
        two.destroy();
    }

    @Test
    public void limitPromptIgnoresBackAndClosesOnUnlock() {
        RegionLimitPromptActivity a = setupActivity(RegionLimitPromptActivity.class);
        assertEquals("观看时间到了，休息一下吧", text(a, R.id.prompt_text));
        // A full back press, down then up, leaves the prompt open; only an UnLockEvent closes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        bus.post(new UnLockEvent());
        assertTrue(a.isFinishing());
    }
}
