/*
 * Robolectric tests for the phase texts of CyclesActivity and for the Stats page reached from the
 * info menu. cycleTexts runs a CyclesActivity through its whole life and returns the strings held
 * by its cycle_canvas view. The data extra is a |-separated list that is read differently when
 * preg is "1". The last test goes from the start screen through the calendar and the info menu
 * into Stats, then runs the page's script in ShadowRhinoWebView.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cycle view and the statistics, opened as a user opens them, and the cycle view's other modes. */
@RunWith(RobolectricTestRunner.class)
public class CyclesStatsTest extends CalendarFlow {

    static String[] cycleTexts(Intent intent) {
        ActivityController<CyclesActivity> screen = Robolectric.buildActivity(CyclesActivity.class, intent).setup();
        CyclesActivity cycles = screen.get();
        String[] texts = ((CyclesAnimationView) cycles.findViewById(AppUtils.getResourceId(cycles, "id", "cycle_canvas"))).texts;
        // The activity is paused, stopped and destroyed before returning so it does not stay open,
        // and the texts array is still returned afterwards.
        screen.pause().stop().destroy();
        return texts;
    }

    static Intent cycles(String preg, String data) {
        return new Intent().putExtra("theme", "1").putExtra("lang", "en").putExtra("preg", preg).putExtra("data", data);
    }

    @Test
    public void cycleViewShowsPhaseDaysAndFertility() {
        CalendarActivity calendar = openCalendar(HISTORY);
        Intent opened = tap(calendar, ViewIds.cycleButton);
        // The calendar passes cycle day 10, length 28, period 5 and ovulation day 14.
        assertEquals("10|28|5|14", opened.getStringExtra("data"));
        String[] texts = cycleTexts(opened);
        assertTrue(texts[1].startsWith("FOLLICULAR PHASE - "));
        // Both texts follow from those values: the period is in 28 - 10 + 1 = 19 days and
        // ovulation in 14 - 10 = 4 days.
        assertEquals("Period in 19 days", texts[2] + " " + texts[3]);
        assertEquals("Ovulation in 4 days", texts[4] + " " + texts[5]);
        assertEquals("CHANCE OF PREGNANCY: HIGH", texts[6]);
    }

    /** A late period, a pregnancy with its due date, and an ovulation day outside the cycle. */
    @Test
    public void cycleViewLatePregnantAndUnknown() {
        String[] late = cycleTexts(cycles("0", "31|28|5|14"));
        // Day 31 of a 28-day cycle gives 31 - 28 = 3 late days.
        assertEquals("PERIOD LATE: 3 DAYS", late[6]);
        assertTrue(late[1].startsWith("LUTEAL PHASE"));

        // The due and last times are passed in seconds and shown formatted and upper-cased.
        long due = ms(186) / 1000, last = ms(-80) / 1000;
        String[] pregnant = cycleTexts(cycles("1", "12|" + due + "|" + last));
        assertTrue(pregnant[1].startsWith("WEEK 12 - "));
        assertEquals(("Due date " + AppUtils.formatTimestamp(RuntimeEnvironment.getApplication(), due)).toUpperCase(), pregnant[6]);
        assertEquals(AppUtils.formatTimestamp(RuntimeEnvironment.getApplication(), last).toUpperCase(), pregnant[7]);

        // An ovulation day of 40 lies beyond the 28-day cycle, so both the ovulation text and the
        // chance of pregnancy are unknown.
        String[] unknown = cycleTexts(cycles("0", "10|28|5|40"));
        assertEquals("unknown", unknown[5]);
        assertEquals("CHANCE OF PREGNANCY: UNKNOWN", unknown[6]);
    }

    /** The calendar refuses the cycle view in the page's error modes and without cycle data. */
    @Test
    public void cycleViewRefusedInErrorModesAndWithoutData() {
        // cycleMode 2 gives a subtitle and a message, cycleMode 1 gives only an empty message, and
        // no mode with no starts gives a toast. In all three cases no activity starts.
        CalendarActivity calendar = openCalendar("0,28,5,0,0,2|0|0<:>0::<:><:><:>");
        assertNull(tap(calendar, ViewIds.cycleButton));
        assertEquals("Your cycle can't be shown yet.", dialogText(ViewIds.dialogSubtitle));
        assertEquals("Record at least one period to see your cycle.", dialogText(ViewIds.dialogMessage));

        calendar = openCalendar("0,28,5,0,0,1|0|0<:>0::<:><:><:>");
        assertNull(tap(calendar, ViewIds.cycleButton));
        assertEquals("", dialogText(ViewIds.dialogMessage));

        calendar = openCalendar("0,28,5,0,0<:>0::<:><:><:>");
        assertNull(tap(calendar, ViewIds.cycleButton));
        assertEquals("No cycle data yet", ShadowToast.getTextOfLatestToast());
    }

    /** Info's statistics row opens the page in statistics mode; buying ends at the billing stand-in, unpaid. */
    @Test
    @Config(shadows = ShadowRhinoWebView.class)
    public void statsShowsTheStoredCyclesAndBuyingStaysUnpaid() {
        // Statistics are unlocked, and six period days are stored as two three-day runs starting
        // at -33 and -4. The runs are 29 days apart, which is the average the page shows.
        AppUtils.putPreference("statsenabled", "1");
        for (int d : new int[] {-33, -32, -31, -4, -3, -2}) {
            AppUtils.putPreference(dayKey(d), "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0");
        }
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        // startTime is set to now before idling, and the next activity started is the calendar.
        start.startTime = System.currentTimeMillis();
        idle();
        CalendarActivity calendar = next(start, CalendarActivity.class);
        InfoActivity info = open(calendar, ViewIds.infoButton, InfoActivity.class);
        Stats stats = open(info, R.id.button_stats, Stats.class);
        ShadowRhinoWebView page = Shadow.extract(stats.webView);
        String shown = page.evaluate("document.getElementById('stats').innerHTML");
        assertTrue(shown, shown.contains("Average cycle: 29 days"));

        // The buy button's script handler is called directly, and idling lets the price dialog
        // appear.
        page.evaluate("document.getElementById('buy').onclick()");
        idle();
        Dialog prices = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prices.findViewById(ViewIds.buyYearsButton)).getText().toString().startsWith("3 years"));
        prices.findViewById(ViewIds.buyYearsButton).performClick();
        idle();
        // The purchase ends in an error dialog, and the user is not marked as paid.
        assertTrue(dialogText(ViewIds.dialogMessage).startsWith("Purchase error"));
        assertFalse(ShopManager.isPaidUser());
    }
}
