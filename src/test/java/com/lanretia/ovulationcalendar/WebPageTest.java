/*
 * Robolectric tests that run the app's start flow and the web page's cycle rules, with the page's
 * script run in Rhino by ShadowRhinoWebView and the real WebChannel bound as "ajb". Each test
 * seeds preferences in "lady_prefs" and day entries relative to today, then either launches
 * Lanretia or loads index.html through page(). It idles the main looper so posted work finishes,
 * then checks the static results left in OvulationCycleHelper. The helpers day, key, mark and
 * month turn an offset from today into a stored key, a numeric key and a month's mark index.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The start with recorded periods, and the web page's rules, run in Rhino with the real WebChannel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class WebPageTest {

    /**
     * The two day values differ only in which field holds 2 (index 3 versus index 11); the tests
     * count only BLEEDING days as period days.
     */
    static final String BLEEDING = "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0", FLOW = "0,0,0,0,0,0,0,0,0,0,0,2,0,0,0";

    Context app;

    /** The stored-day key part "Y-M-D" (0-based month) of today + offset days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Calendar.MONTH is 0-based and nothing is zero-padded, so the fifth of a March gives a
        // key part ending "-2-5".
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    static int key(int offset) {
        // The callers read the result as year*10000 + month*100 + day: month() takes the middle
        // two digits minus one, and mark() takes the last two.
        return OvulationCycleHelper.parseDateKey("d" + day(offset));
    }

    /** The calendar's marks for the month of today + offset: 0 where the day is marked. */
    static int mark(int[] marks, int offset) {
        // The day of month minus one is the array index, so the 7th reads marks[6]; -1 comes back
        // both for a null array and for a stored -1.
        return marks == null ? -1 : marks[key(offset) % 100 - 1];
    }

    static MonthData month(int offset) {
        return CalendarUtils.createMonth(key(offset) / 10000, key(offset) / 100 % 100 - 1);
    }

    void prefs(String... pairs) {
        SharedPreferences.Editor e = app.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE).edit();
        // The arguments must come in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            e.putString(pairs[i], pairs[i + 1]);
        }
        // commit() writes synchronously, so the values are stored before the page or the activity
        // reads them.
        e.commit();
    }

    @Before
    public void setUp() {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Loads the page with the real WebChannel in a bare activity, as Lanretia (or Stats for "1") does. */
    WebView page(String internLaunch) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(host);
        web.addJavascriptInterface(new WebChannel(host, web, "", internLaunch), "ajb");
        web.loadUrl("file:///android_asset/www/index.html");
        // Idling runs the work the page load posted, so that callbacks have updated
        // OvulationCycleHelper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    @Test
    public void returningUserReachesCalendarWithRecordedAndPredictedPeriods() {
        prefs("lady_onboarded", "1", "usingsqlite", "1");
        // Periods start at -33 and -4, which is a 29-day cycle. Today is cycle day 5 (-4 is day
        // 1), and the next start is -4 + 29 = 25, covering 25 to 27.
        for (int d : new int[] {-33, -32, -31, -4, -3, -2}) {
            DayDataStore.saveValue("d" + day(d), BLEEDING);
        }
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Lanretia forwards a returning user with an Intent; that same Intent builds the
        // CalendarActivity under test.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, next).setup().get();
        TextView caption = calendar.findViewById(ViewIds.headerCaption);
        assertEquals("Cycle day 5", caption.getText().toString());
        assertEquals(0, mark(OvulationCycleHelper.getCycleMarks(month(-3)), -3));
        // cycle 29 days: the next period is predicted from day 25 for 3 days
        assertEquals(0, mark(OvulationCycleHelper.getPredictedMarks(month(25)), 25));
        assertEquals(-1, mark(OvulationCycleHelper.getPredictedMarks(month(28)), 28));
    }

    /** Averages, cycles left out, ovulation, settings and reminders; prefs-mode days move to SQLite. */
    @Test
    public void averagesOvulationAndSettingsFromPrefsModeDays() {
        // Without "usingsqlite" these days live in preferences. The gaps between starts are 88, 29
        // and 29 days, and only the 29s make the averaged cycleLength.
        for (int d : new int[] {-150, -62, -61, -60, -59, -58, -33, -31, -4}) {
            prefs("d" + day(d), BLEEDING);
        }
        // a flow level alone makes no period day
        prefs("d" + day(-15), FLOW, "n" + day(-4), "a=b");
        page("");
        assertEquals(29, OvulationCycleHelper.cycleLength);
        assertEquals(4, OvulationCycleHelper.periodLength);
        assertEquals(4, OvulationCycleHelper.phaseOffset);
        assertEquals(29, OvulationCycleHelper.cycleVariance);
        // The last field equals cycle length minus 14, here 29 - 14 = 15 and in the manual test 35
        // - 14 = 21. The first field is today's cycle day.
        assertEquals("5|29|4|15", OvulationCycleHelper.settings);
        assertEquals(key(-4), OvulationCycleHelper.getFirstCycleStart());
        assertEquals(4, OvulationCycleHelper.cycleStarts.length());
        assertEquals(key(-19), OvulationCycleHelper.getFirstPeriodDate());
        Calendar reminder = Calendar.getInstance();
        reminder.add(Calendar.DAY_OF_MONTH, 24);
        // Day 24 is one day before the predicted next start at 25.
        assertEquals(String.valueOf(AppUtils.calendarToDateInt(reminder)), AppUtils.getPreference("notif_period_daykey"));
        assertTrue(AppSettings.isUsingSqlite());
        // Both the "d" day and the "n" entry must be readable from DayDataStore after the page
        // moves prefs-mode data into SQLite.
        assertEquals(FLOW, DayDataStore.getValue("d" + day(-15)));
        assertEquals("a=b", DayDataStore.getValue("n" + day(-4)));
    }

    /** A first cycle: its fertile days and ovulation are projected from the one period recorded. */
    @Test
    public void firstCycleShowsItsFertileDaysAndOvulation() {
        prefs("usingsqlite", "1", "ladycalc", "0", "cycle", "34");
        DayDataStore.saveValue("d" + day(-1), BLEEDING);
        page("");
        assertEquals(1, mark(OvulationCycleHelper.getFertileMarks(month(15)), 15));
        assertEquals(3, mark(OvulationCycleHelper.getFertileMarks(month(18)), 18));
    }

    @Test
    public void manualCycleLengthWhenLadycalcIsOff() {
        // With "ladycalc" at 0, the stored cycle of 35 wins over the recorded 30-day gap; that gap
        // shows up only as cycleVariance.
        prefs("usingsqlite", "1", "ladycalc", "0", "cycle", "35");
        DayDataStore.saveValue("d" + day(-40), BLEEDING);
        DayDataStore.saveValue("d" + day(-10), BLEEDING);
        page("");
        assertEquals(35, OvulationCycleHelper.cycleLength);
        assertEquals(30, OvulationCycleHelper.cycleVariance);
        assertEquals("11|35|5|21", OvulationCycleHelper.settings);
    }

    /** Weeks from the last period; a start after today or without a period gives the error forms. */
    @Test
    public void pregnancyForms() {
        prefs("usingsqlite", "1", "preg_start", day(-70));
        DayDataStore.saveValue("d" + day(-70), BLEEDING);
        WebView web = page("");
        assertTrue(OvulationCycleHelper.pregnant);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, -70);
        last.set(Calendar.HOUR_OF_DAY, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MILLISECOND, 0);
        // The expected settings are "11|due|start" in epoch seconds: midnight 70 days ago, and
        // that midnight plus 280 days.
        long sec = last.getTimeInMillis() / 1000;
        last.add(Calendar.DAY_OF_MONTH, 280);
        assertEquals("11|" + last.getTimeInMillis() / 1000 + "|" + sec, OvulationCycleHelper.settings);

        // A second start 3 days ahead must give the "1|0|0" form with cycleMode 1.
        prefs("preg_start", day(-70) + "," + day(3), "preg_end", day(-1));
        ((ShadowRhinoWebView) Shadow.extract(web)).evaluate("ajbCallback('a_recompute', '')");
        assertEquals("1|0|0", OvulationCycleHelper.settings);
        assertEquals(1, OvulationCycleHelper.cycleMode);

        DayDataStore.deleteEntry("d" + day(-70));
        prefs("preg_start", day(-5), "preg_end", "");
        // Clearing cycleMode first means the later assertion of 2 can only pass if the recompute
        // set it again.
        OvulationCycleHelper.cycleMode = 0;
        web.loadUrl("javascript:ajbCallback('a_save_day','')");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2|0|0", OvulationCycleHelper.settings);
        assertEquals(2, OvulationCycleHelper.cycleMode);
    }

    @Test
    public void noDataStillAnswers() {
        prefs("usingsqlite", "1");
        // The one-element array lets the anonymous receiver change the count, which it could not
        // do with a captured local.
        int[] ready = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready[0]++;
            }
        }, new IntentFilter("data_ready"));
        page("");
        // Even with no days stored, the page must send exactly one "data_ready" broadcast and
        // leave empty results, with the reminder key at "0".
        assertEquals(1, ready[0]);
        assertEquals("", OvulationCycleHelper.settings);
        assertFalse(OvulationCycleHelper.enabled);
        assertNull(OvulationCycleHelper.cycleStarts);
        assertEquals("0", AppUtils.getPreference("notif_period_daykey"));
    }
}
