/*
 * Robolectric tests that drive CalendarActivity and check how OvulationCycleHelper turns the
 * page's five-part history string into cycle lengths, pregnancy ranges, predicted periods and
 * fertile days. Day keys are used as yyyymmdd integers: /10000 gives the year, /100 % 100 the
 * 1-based month and % 100 the day. The inherited CalendarFlow helpers such as openCalendar, month,
 * mark and tap open the screens and read their state. OvulationCycleHelper keeps its results in
 * static fields, so each assertion reads what the most recent loadSettings call left there.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The calendar, and the cycle rules it draws from the page's data. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends CalendarFlow {

    static String text(CalendarActivity calendar, int id) {
        return ((TextView) calendar.findViewById(id)).getText().toString();
    }

    static MonthData monthOf(int offset) {
        // Turns a day key into the absolute month index getMonthData takes, (year - 2000) * 12 +
        // month - 1; for example, year offset 3 and month 5 give 3 * 12 + 4 = 40.
        return CalendarUtils.getMonthData((key(offset) / 10000 - 2000) * 12 + key(offset) / 100 % 100 - 1);
    }

    static void load(String history) {
        // The -1 limit keeps trailing empty fields, so "0,28,5,0,0<:>0::<:><:><:>" still yields
        // five parts and p[4] exists; without it the empty tail is dropped, leaving two parts, and
        // p[2] throws.
        String[] p = history.split("<:>", -1);
        OvulationCycleHelper.loadSettings(p[0], p[1], p[2], p[3], p[4]);
    }

    @Test
    public void calendarShowsTheCycleAndOpensItsScreens() throws Exception {
        AppUtils.putPreference(dayKey(0), "10,0,0,0,0,0,0,0000000000,0,0,0,0,0,0,0");
        CalendarActivity calendar = openCalendar(HISTORY, dayKey(0));
        assertEquals("Cycle day 10", text(calendar, ViewIds.headerCaption));
        // The list's positions are absolute month indices, so opening on the current month scrolls
        // to its absoluteMonth.
        assertEquals(CalendarUtils.getCurrentMonth().absoluteMonth, calendar.calendarList.getFirstVisiblePosition());
        MonthView today = month(calendar, 0);
        assertEquals(key(0) % 100, today.currentMonth.today);
        assertEquals(10, mark(today.dayValues, 0));
        assertEquals(2, mark(today.iconTypes, 0));
        assertEquals(0, mark(month(calendar, -9).firstMarks, -9));
        assertEquals(-1, mark(month(calendar, -4).firstMarks, -4));
        assertEquals(0, mark(month(calendar, 19).secondMarks, 19));
        assertEquals(3, mark(month(calendar, -23).thirdMarks, -23));
        assertEquals(1, mark(month(calendar, -26).thirdMarks, -26));
        // Each mark pair uses one offset for both the month and the day. fourthMarks is 3 on day 5
        // and 1 on day 2, the same levels the first fertile window in the prediction test gives
        // those days.
        assertEquals(3, mark(month(calendar, 5).fourthMarks, 5));
        assertEquals(1, mark(month(calendar, 2).fourthMarks, 2));

        MonthView shown = calendar.calendarList.getChildAt(0).findViewById(ViewIds.monthView);
        // getCellPosition gives today's column and row. Multiplying by cellSize and adding half a
        // cell aims at the cell's centre; for example, column 2 with 100-pixel cells gives x =
        // 250.
        int[] cell = shown.getCellPosition(key(0) % 100);
        int half = shown.cellSize / 2;
        // Only an ACTION_UP event is sent, and that alone makes the month view start DayActivity.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell[0] * shown.cellSize + half,
                cell[1] * shown.cellSize + half, 0));
        Intent day = shadowOf(calendar).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(key(0) % 100, day.getIntExtra("day", 0));
        // The month extra is 0-based, one less than the key's month.
        assertEquals(key(0) / 100 % 100 - 1, day.getIntExtra("month", -1));

        // Each row pairs a button id with the activity it must start. The chat class is looked up
        // by name, and Class.forName throws if it is not on the classpath.
        Object[][] buttons = {{ViewIds.diaryButton, DiaryActivity.class}, {ViewIds.historyButton, HistoryActivity.class},
                {ViewIds.cycleButton, CyclesActivity.class}, {ViewIds.infoButton, InfoActivity.class},
                {ViewIds.settingsButton, SettingsActivity.class}, {ViewIds.chatButton, Class.forName("com.lanretia.ladychat.ChatActivity")}};
        for (Object[] b : buttons) {
            assertEquals(((Class<?>) b[1]).getName(), tap(calendar, (Integer) b[0]).getComponent().getClassName());
        }
        calendar.findViewById(ViewIds.calendarInfoButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** loadSettings: lengths, the pregnancy ranges, recorded ovulations, kept values and the error form. */
    @Test
    public void settingsFromThePageAreParsed() throws Exception {
        // The first field's sixth comma part onward, "3|30|4|16", is kept whole as settings. The
        // pregnancy field reads "1:" then the starts, then ":" and the ends, here two starts and
        // one end. Ovulations are given at -55 and +5 days.
        OvulationCycleHelper.loadSettings("1,30,4,5,29,3|30|4|16", "1:" + ms(-100) + "," + ms(-40) + ":" + ms(-60),
                ms(-41) + "," + ms(-69), "", ms(-55) + "," + ms(5));
        assertEquals(30, OvulationCycleHelper.cycleLength);
        assertEquals(4, OvulationCycleHelper.periodLength);
        assertEquals("3|30|4|16", OvulationCycleHelper.settings);
        // the end closes the nearest earlier start; the start left open is the pregnancy
        assertTrue(OvulationCycleHelper.pregnant);
        assertEquals("[[" + key(-100) + "," + key(-60) + "],[" + key(-40) + ",0]]", OvulationCycleHelper.pregnancyRanges.toString());
        assertEquals(key(-40), OvulationCycleHelper.pregnancyStart);
        // an ovulation after today is dropped; a start without an end lasts periodLength
        assertEquals("[" + key(-55) + "]", OvulationCycleHelper.periodDates.toString());
        assertEquals("[" + key(-41) + ",0,4]", OvulationCycleHelper.cycleStarts.getJSONArray(0).toString());

        OvulationCycleHelper.loadSettings("1,21", "0", "", "", "");
        // The short first field leaves the previous load's cycleLength in place, so 30 is still
        // read, not 21.
        assertEquals(30, OvulationCycleHelper.cycleLength);
        assertFalse(OvulationCycleHelper.pregnant);
        // With no cycle starts in this load, getCycleMarks returns null for the month that held
        // the -41 start, rather than an empty array.
        assertNull(OvulationCycleHelper.getCycleMarks(monthOf(-41)));

        OvulationCycleHelper.loadSettings("0,28,5,0,0,2|0|0", "0", "", "", "");
        // A sixth comma part beginning with 2 sets cycleMode 2, one of the modes in which the
        // calendar refuses the cycle view.
        assertEquals(2, OvulationCycleHelper.cycleMode);
    }

    /** Six periods predicted a cycle apart, fertile days before each expected ovulation; none while pregnant. */
    @Test
    public void predictionsAndFertileDaysFollowTheCycle() throws Exception {
        load(HISTORY);
        JSONArray predicted = OvulationCycleHelper.predictedCycles;
        assertEquals(6, predicted.length());
        for (int i = 0; i < 6; i++) {
            // Predicted starts are one 28-day cycle apart, counting from day -9. i = 0 gives a
            // start of 19 and an end of 23, and i = 5 gives a start of 159. Each entry ends with
            // 5.
            int start = -9 + 28 * (i + 1);
            assertEquals("[" + key(start) + "," + key(start + 4) + ",5]", predicted.getJSONArray(i).toString());
        }
        JSONArray fertile = OvulationCycleHelper.fertileWindows;
        // There are 24 entries for six predicted cycles. The first four are days 2 to 5, before
        // the first predicted start at 19, with levels 1, 1, 2 and 3.
        assertEquals(24, fertile.length());
        String firstWindow = "";
        for (int i = 0; i < 4; i++) {
            firstWindow += fertile.getJSONArray(i);
        }
        assertEquals("[" + key(2) + ",1][" + key(3) + ",1][" + key(4) + ",2][" + key(5) + ",3]", firstWindow);
        assertEquals(10, mark(OvulationCycleHelper.getDayStatusMarks(monthOf(0)), 0));

        String[] p = HISTORY.split("<:>");
        // Replacing only the pregnancy field with one open start three days ago makes the helper
        // pregnant.
        OvulationCycleHelper.loadSettings(p[0], "1:" + ms(-3) + ":", p[2], p[3], p[4]);
        // While pregnant, the predicted and fertile marks are null for their months. Pregnancy
        // flags are indexed from 0, so today sits at day - 1.
        assertNull(OvulationCycleHelper.getPredictedMarks(monthOf(19)));
        assertNull(OvulationCycleHelper.getFertileMarks(monthOf(5)));
        assertTrue(OvulationCycleHelper.getPregnancyFlags(monthOf(0))[key(0) % 100 - 1]);
    }

    /** The header: the pregnancy week while pregnant, only the date without cycle data; Monday first from the setting. */
    @Test
    public void headerAndWeekStartFollowTheSettings() {
        // A startweek of "2" makes weeks start on Monday.
        AppUtils.putPreference("startweek", "2");
        // The sixth comma part "12|due|last" holds a week and two times in seconds, which is why
        // the ms values are divided by 1000. The pregnancy field holds one open start.
        CalendarActivity calendar = openCalendar("1,28,5,5,28,12|" + ms(186) / 1000 + "|" + ms(-80) / 1000 + "<:>1:"
                + ms(-78) + ":<:>" + ms(-80) + "<:><:>");
        assertEquals("Pregnancy week 12", text(calendar, ViewIds.headerCaption));
        // Of the three numbers returned for today, the middle one, 12, matches the week shown in
        // the header.
        assertEquals("[1, 12, 40]", java.util.Arrays.toString(OvulationCycleHelper.getPregnancyWeekInfo(key(0))));
        // Converts the Sunday-first start column to Monday-first. A month beginning in column 1
        // moves to column 7, and any other column drops by one, so 4 becomes 3.
        int sundayFirst = CalendarUtils.createMonth(key(0) / 10000, key(0) / 100 % 100 - 1).startDay;
        assertEquals(sundayFirst == 1 ? 7 : sundayFirst - 1, month(calendar, 0).currentMonth.startDay);

        // With only five comma parts and no recorded starts there is no cycle data, so the header
        // panel is hidden.
        calendar = openCalendar("0,28,5,0,0<:>0::<:><:><:>");
        assertEquals(View.GONE, calendar.findViewById(ViewIds.headerPanel).getVisibility());
        assertEquals(CalendarUtils.formatDate(calendar, key(0) / 10000, key(0) / 100 % 100 - 1, key(0) % 100),
                text(calendar, ViewIds.headerDate));
    }
}
