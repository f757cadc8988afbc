/*
 * Tests that open the diary and the history from the calendar's buttons or from intents built
 * here, then read what their lists show by flattening each row's text. Calendar state comes from
 * the inherited openCalendar, fed either a history key or the cycle-start payload built by
 * starts(). Each screen is set up and then idled so its posted list work has run. Results go back
 * the way the platform sends them, through receiveResult on the calendar's shadow.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The diary and the history, opened from the calendar, and the history's limits. */
@RunWith(RobolectricTestRunner.class)
public class DiaryHistoryTest extends CalendarFlow {

    /**
     * Walks the view tree depth first and puts each TextView's text followed by "|" into one
     * string. A row with a date and a mood label gives "date|mood|"; a view with no TextView gives
     * "".
     */
    static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    /** Cycle starts at the given offsets, newest first, as the page pushes them. */
    static String starts(int... offsets) {
        // Joins ms(o) for each offset with commas, none before the first. The list is placed in
        // the fixed payload openCalendar takes.
        String list = "";
        for (int o : offsets) {
            list += (list.isEmpty() ? "" : ",") + ms(o);
        }
        return "1,28,5,5,29,10|28|5|14<:>0::<:>" + list + "<:><:>";
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // idle() after setup lets the screen's posted work finish before the asserts.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void diaryListsTheMonthsEntriesAndOpensADay() {
        // The 15th of last month, stored in the preferences with mood 3, flow 2 and a note.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        int day = OvulationCycleHelper.toDateKey(c);
        AppUtils.putPreference(OvulationCycleHelper.buildDayKey(day), "0,1,0,0,0,0,3,0,0,0,0,2,0,0,0");
        AppUtils.putPreference(OvulationCycleHelper.noteKey(day), "Slept badly");
        CalendarActivity calendar = openCalendar(HISTORY, OvulationCycleHelper.buildDayKey(day));
        Intent opened = tap(calendar, ViewIds.diaryButton);
        // The diary intent carries an absolute month, one below the current one.
        int month = opened.getIntExtra("month", 0);
        assertEquals(CalendarUtils.getCurrentMonth().absoluteMonth - 1, month);
        DiaryActivity diary = start(DiaryActivity.class, opened);
        assertEquals("Diary " + CalendarUtils.formatMonthYear(c.get(Calendar.MONTH), c.get(Calendar.YEAR)),
                ((TextView) diary.findViewById(ViewIds.monthTitle)).getText().toString());

        View row = ((ListView) diary.findViewById(ViewIds.diaryList)).getChildAt(0);
        // The first row shows the date, the mood label for 3, the flow label for 2 and the note,
        // in that order.
        assertEquals(OvulationCycleHelper.formatDate(day) + "|" + MoodView.getMoodLabelFromDay(3, diary) + "|"
                + FlowView.getLabelForPosition(2, diary) + "|Slept badly|", texts(row));
        // Tapping the row's menu and then its info image opens that day's screen with day 15 and
        // the 0-based month.
        row.findViewById(R.id.care_menu_item).performClick();
        row.findViewById(R.id.care_menu_info_img).performClick();
        Intent dayScreen = shadowOf(diary).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), dayScreen.getComponent().getClassName());
        assertEquals(15, dayScreen.getIntExtra("day", 0));
        assertEquals(c.get(Calendar.MONTH), dayScreen.getIntExtra("month", -1));

        // next month: the diary returns it and the calendar opens the diary there
        diary.findViewById(ViewIds.nextButton).performClick();
        // The diary's result, handed back to the calendar, makes it start the diary again one
        // month later.
        shadowOf(calendar).receiveResult(opened, shadowOf(diary).getResultCode(), shadowOf(diary).getResultIntent());
        assertEquals(month + 1, shadowOf(calendar).getNextStartedActivity().getIntExtra("month", 0));
    }

    /** The diary of one day (from the day screen) has no month bar; a month without entries says so. */
    @Test
    public void diaryOfOneDayAndOfAnEmptyMonth() {
        // Opened with a "daykey" extra, the diary shows only that day and hides its month bar. The
        // row holds the date and mood, since only the mood is set.
        AppUtils.putPreference(dayKey(-2), "0,0,0,0,0,0,5,0,0,0,0,0,0,0,0");
        openCalendar(HISTORY, dayKey(-2));
        DiaryActivity diary = start(DiaryActivity.class, new Intent().putExtra("daykey", key(-2)));
        assertEquals(View.GONE, diary.findViewById(ViewIds.monthNavBar).getVisibility());
        assertEquals(OvulationCycleHelper.formatDate(key(-2)) + "|" + MoodView.getMoodLabelFromDay(5, diary) + "|",
                texts(((ListView) diary.findViewById(ViewIds.diaryList)).getChildAt(0)));

        // Three months back has no entries, so the list holds a single "No entries" row.
        diary = start(DiaryActivity.class, new Intent().putExtra("month", CalendarUtils.getCurrentMonth().absoluteMonth - 3));
        ListView list = diary.findViewById(ViewIds.diaryList);
        assertEquals(1, list.getCount());
        assertEquals("No entries|", texts(list.getChildAt(0)));
    }

    @Test
    public void historyListsCycleLengthsWithAverages() {
        // Starts 9, 37, 66 and 96 days back give three cycles of 28, 29 and 30 days: (28 + 29 +
        // 30) / 3 = 29. The newest cycle comes first and the 30-day one is last.
        CalendarActivity calendar = openCalendar(starts(-9, -37, -66, -96));
        HistoryActivity history = start(HistoryActivity.class, tap(calendar, ViewIds.historyButton));
        assertEquals("Average period: 5 days|", texts(history.findViewById(R.id.average_pairs)));
        assertEquals("Average cycle: 29 days|", texts(history.findViewById(R.id.average_cycle)));
        assertEquals("Cycle length (calculated): 28 days|", texts(history.findViewById(R.id.average_luteal)));
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(3, list.getCount());
        View newest = list.getChildAt(0);
        assertEquals(OvulationCycleHelper.formatDate(key(-37)) + " - " + OvulationCycleHelper.formatDate(key(-9)),
                ((TextView) newest.findViewById(ViewIds.historyLabel)).getText().toString());
        assertEquals("28", ((TextView) newest.findViewById(ViewIds.historyValue)).getText().toString());
        assertEquals("30", ((TextView) list.getChildAt(2).findViewById(ViewIds.historyValue)).getText().toString());
        // the list goes to its last row
        assertEquals(3, shadowOf(list).getSmoothScrolledPosition());
    }

    /** A cycle across the spring daylight-saving change (23-hour day) still counts its whole days. */
    @Test
    public void cycleLengthAcrossADaylightSavingChange() {
        // The default time zone is JVM-wide, so the finally block puts it back even when the
        // assert fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // March 1 to March 29, 2026 (months 0-based), over March 8
            assertEquals(28, OvulationCycleHelper.daysBetween(OvulationCycleHelper.parseDateKey("d2026-2-1"),
                    OvulationCycleHelper.parseDateKey("d2026-2-29")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Free users see 10 cycles and the shop hint; paid ones all, and cycles over 60 days on request. */
    @Test
    public void historyLimitsAndLongCycles() {
        // Twelve starts 28 days apart give eleven 28-day cycles. One more start 90 days before the
        // last adds a single 90-day cycle.
        int[] offsets = new int[13];
        for (int i = 0; i < 12; i++) {
            offsets[i] = -9 - 28 * i;
        }
        offsets[12] = offsets[11] - 90;
        openCalendar(starts(offsets));
        HistoryActivity history = start(HistoryActivity.class, new Intent());
        // Without payment the list shows 10 of the cycles and the hint. The hint's dialog button
        // opens the info screen with "launch_shop" set to "1".
        assertEquals(10, ((ListView) history.findViewById(R.id.history_list)).getCount());
        View hint = history.findViewById(R.id.hint_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        Intent shop = shadowOf(history).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("launch_shop"));

        // With "didpay" set, all 11 cycles up to 60 days show and the hint is gone. The option
        // dialog sets "longcycles", and the list grows to 12.
        AppUtils.putPreference("didpay", "1");
        history = start(HistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(11, list.getCount());
        assertEquals(View.GONE, history.findViewById(R.id.hint_layout).getVisibility());
        View option = history.findViewById(R.id.option_button);
        assertEquals(View.VISIBLE, option.getVisibility());
        option.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button).performClick();
        assertEquals("1", AppUtils.getPreference("longcycles"));
        assertEquals(12, list.getCount());
        // Row 11 can lie past the laid-out children, so it is built from the adapter.
        View oldest = list.getAdapter().getView(11, null, list);
        assertEquals("90", ((TextView) oldest.findViewById(ViewIds.historyValue)).getText().toString());
    }
}
