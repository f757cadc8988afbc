package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the calendar screens' tests: a fresh app, the cycle data the page pushes, the calendar it opens. */
abstract class CalendarFlow {

    /** Cycle day 10 of 28: periods from 37 and 9 days ago (5 days each), ovulation recorded 23 days ago. */
    static final String HISTORY = "1,28,5,5,28,10|28|5|14<:>0::<:>" + ms(-9) + "," + ms(-37) + "<:>" + ms(-5) + ","
            + ms(-33) + "<:>" + ms(-23);

    /** The last Lanretia a test started: one start screen at a time, as the launcher's singleTask keeps it. */
    static ActivityController<Lanretia> started;

    @Before
    public void freshApp() {
        started = null;
        FreshApp.reset();
        AppUtils.putPreference("lady_onboarded", "1");
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Local midnight of today + offset days, in ms as the page sends dates. */
    static long ms(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    /** The date key (yyyymmdd, 1-based month) of today + offset days. */
    static int key(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return OvulationCycleHelper.toDateKey(c);
    }

    /** The stored-day key "d<year>-<0-based month>-<day>" of today + offset days. */
    static String dayKey(int offset) {
        return OvulationCycleHelper.buildDayKey(key(offset));
    }

    /**
     * The app starts, the page reads the stored days (ajb.getPermanentBulk) and pushes the cycle data
     * (ajb.getPeriodHistory), and data_ready opens the calendar.
     */
    static CalendarActivity openCalendar(String history, String... storedDays) {
        if (started != null) {
            started.pause().stop().destroy();
        }
        started = Robolectric.buildActivity(Lanretia.class).setup();
        Lanretia start = started.get();
        // Lanretia follows data_ready only within 7 s of its start; a first start under Robolectric takes longer
        start.startTime = System.currentTimeMillis();
        Lanretia.webBridge.getPermanentBulk(String.join(",", storedDays));
        Lanretia.webBridge.getPeriodHistory(history);
        idle();
        // the start's window is over once the calendar is opened: later data_ready (the start ping's
        // recompute among them) leave the screen as it is
        start.startTime = 0;
        return next(start, CalendarActivity.class);
    }

    /** The last screen of this type the app started, built as the system would start it; null when none. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = i.getComponent().getClassName().equals(type.getName()) ? i : intent;
        }
        if (intent == null) {
            return null;
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Taps a view and builds the screen of this type it starts. */
    static <T extends Activity> T open(Activity screen, int id, Class<T> type) {
        screen.findViewById(id).performClick();
        idle();
        return next(screen, type);
    }

    static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The calendar's month view of today + offset, bound by the calendar's own adapter. */
    static MonthView month(CalendarActivity calendar, int offset) {
        int k = key(offset);
        int absolute = (k / 10000 - 2000) * 12 + k / 100 % 100 - 1;
        View row = calendar.adapter.getView(absolute, null, calendar.calendarList);
        return row.findViewById(ViewIds.monthView);
    }

    /** The mark of today + offset in a month's mark array (-1 when the month has none). */
    static int mark(int[] marks, int offset) {
        return marks == null ? -1 : marks[key(offset) % 100 - 1];
    }
}
