/*
 * Robolectric tests that open the day screen with the extras a calendar tap gives, pick choices on
 * its drawn panels with synthetic touches, and check the stored day value, the day's markers and
 * what the calendar shows next. setUp clears the shared preferences, marks onboarding done and
 * turns on SQLite storage, then resets the app's statics so no test sees another's state. Child
 * screens follow a fixed order: a button click starts the child for a result, child() pauses the
 * day screen and builds the child from that pending intent, and back() hands the finished child's
 * result back and resumes the day screen. The day value is written when the day screen pauses, so
 * the tests read it only after a pause.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day entry, its note, symptoms and pills, the in-app browser, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowRhinoWebView.class)
public class DayTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so onboarding done and "usingsqlite" are in place before
        // any screen reads them; prefsStorageWithoutSqlite removes "usingsqlite" again to reach
        // the preferences path.
        app.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE).edit().clear()
                .putString("lady_onboarded", "1").putString("usingsqlite", "1").commit();
        // Statics set by an earlier test are reset after the preferences are written.
        FreshApp.reset();
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span, so
     * the screens' posted and delayed work lands before the asserts.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The day screen for today + offset days, with the extras MonthView.openDay gives a tapped day. */
    static ActivityController<DayActivity> openDay(int offset) {
        // Calendar.add rolls over month and year ends, so an offset of -3 on the 2nd of a month
        // gives a day of the month before; the "month" extra is Calendar's 0-based month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayActivity.class)
                .putExtra("xpos", 100).putExtra("ypos", 200).putExtra("day", c.get(Calendar.DAY_OF_MONTH))
                .putExtra("month", c.get(Calendar.MONTH)).putExtra("year", c.get(Calendar.YEAR)).putExtra("absmonth", 0);
        // setup() takes the screen through create, start and resume; idle(300) then lets its
        // delayed start-up work run.
        ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, intent).setup();
        idle(300);
        return day;
    }

    /** Opens a panel and taps its choice in slot 0..3 (of four), once the screen has been drawn. */
    static void pick(DayActivity day, int header, int panelView, int slot) {
        // The header click opens the panel, and the whole root is drawn once into a bitmap of its
        // own size, so the panel has been drawn before the touch reaches it.
        day.findViewById(header).performClick();
        View view = day.findViewById(panelView);
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // The four choices sit in one row with five 10 px gaps, so each radius is (width - 50) / 8
        // and slot s is centred at 10 * (s + 1) + radius * (2s + 1). For a 650 px panel the radius
        // is 75, and slot 1 is touched at x 245, y 85.
        float radius = (view.getWidth() - 50) / 8f, x = 10 * (slot + 1) + radius * (2 * slot + 1), y = 10 + radius;
        // A down and an up at the same point make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen the day started for a result, covering the day screen. */
    static <T extends Activity> T child(ActivityController<DayActivity> day, Class<T> type) {
        // The day screen is paused first, as it would be under a child.
        // peekNextStartedActivityForResult leaves the intent pending, so back() can still take it
        // later.
        day.pause();
        Intent intent = shadowOf(day.get()).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The child has finished: its result goes back to the day screen, which comes to the front. */
    static void back(ActivityController<DayActivity> day, Activity child) {
        // The child must already be finishing. Its result code and intent are delivered against
        // the intent the day screen started it with, which getNextStartedActivityForResult also
        // takes off the queue. Resume comes after the result, in the platform's order.
        assertTrue(child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(day.get()).receiveResult(shadowOf(day.get()).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        day.resume();
    }

    /**
     * Reads the raw stored day value by the key built from the screen's dayKey; the tests expect
     * "" when nothing is stored.
     */
    static String stored(DayActivity day) {
        return DayDataStore.getValue(OvulationCycleHelper.buildDayKey(day.dayKey));
    }

    static int marker(DayActivity day, int id) {
        return day.findViewById(id).getVisibility();
    }

    /**
     * Reads dayKey as year * 10000 + month * 100 + day with a 1-based month and passes the month
     * less one: 20260305 gives year 2026 and month 2.
     */
    static MonthData month(int dayKey) {
        return CalendarUtils.createMonth(dayKey / 10000, dayKey / 100 % 100 - 1);
    }

    /**
     * Bleeding picked on a day is saved on leaving, the page recomputes, the calendar marks the
     * day and its header follows the new cycle.
     */
    @Test
    public void dayEntryIsStoredAndReachesTheCalendar() {
        // Storing bleeding 29 days back makes that day a cycle start, so today counts as cycle day
        // 30 in the header.
        DayDataStore.saveValue("d" + WebPageTest.day(-29), WebPageTest.BLEEDING);
        // The start screen starts the calendar, and the calendar is built from the intent it
        // started.
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        idle(100);
        ActivityController<CalendarActivity> calendar =
                Robolectric.buildActivity(CalendarActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        TextView header = calendar.get().findViewById(ViewIds.headerCaption);
        assertEquals("Cycle day 30", header.getText().toString());
        // The calendar is paused while the day screen covers it and resumed when the day screen is
        // left.
        calendar.pause();
        ActivityController<DayActivity> controller = openDay(-3);
        DayActivity day = controller.get();
        pick(day, ViewIds.bleedingButton, ViewIds.bleedingView, 0);
        // The marker shows as soon as the choice is tapped, before anything is saved.
        assertEquals(View.VISIBLE, marker(day, ViewIds.bleedingMarker));
        // back on the calendar before the page's new data lands
        controller.pause();
        calendar.resume();
        // The 400 ms idle covers the save on pause and the calendar's refresh; the stored value
        // and the header are read only after it.
        idle(400);
        // The bleeding pick set the fourth of the fifteen fields. The day three days back is now
        // the first cycle start, so today is cycle day 4. getCycleMarks is indexed by day of month
        // minus one.
        assertEquals("0,0,0,1,0,0,0,0,0,0,0,0,0,0,0", stored(day));
        assertEquals(day.dayKey, OvulationCycleHelper.getFirstCycleStart());
        assertEquals(0, OvulationCycleHelper.getCycleMarks(month(day.dayKey))[day.dayKey % 100 - 1]);
        assertEquals("Cycle day 4", header.getText().toString());
    }

    /** A note, a symptom star and a pill are stored by their screens and marked on the day. */
    @Test
    public void noteSymptomsAndPillsAreStoredAndMarked() {
        ActivityController<DayActivity> controller = openDay(-2);
        DayActivity day = controller.get();

        // Each button starts its screen for a result. child() and back() both work on the next
        // pending started-for-result intent, so each child is finished and returned before the
        // next button is used.
        day.findViewById(ViewIds.noteButton).performClick();
        WriteActivity write = child(controller, WriteActivity.class);
        ((EditText) write.findViewById(ViewIds.noteField)).setText("cramps at night");
        write.findViewById(ViewIds.saveNoteButton).performClick();
        back(controller, write);

        day.findViewById(ViewIds.symptomsButton).performClick();
        SymptomsActivity symptoms = child(controller, SymptomsActivity.class);
        // This star sets the second field of the stored symptoms string.
        symptoms.findViewById(ViewIds.star1Symptom2).performClick();
        symptoms.findViewById(ViewIds.symptomsBack).performClick();
        back(controller, symptoms);

        day.findViewById(ViewIds.pillButton).performClick();
        PillActivity pills = child(controller, PillActivity.class);
        pills.findViewById(ViewIds.pillButton1).performClick();
        pills.findViewById(ViewIds.backButton).performClick();
        back(controller, pills);

        assertEquals(View.VISIBLE, marker(day, ViewIds.noteMarker));
        assertEquals(View.VISIBLE, marker(day, ViewIds.symptomsMarker));
        assertEquals(View.VISIBLE, marker(day, ViewIds.pillMarker));
        // The day value is written on pause. Its second, third and eighth fields carry the note,
        // symptom and pill entries made above, while the note text and the symptom stars are kept
        // apart from it.
        controller.pause();
        assertEquals("0,1,1,0,0,0,0,1000000000,0,0,0,0,0,0,0", stored(day));
        assertEquals("cramps at night", OvulationCycleHelper.getNote(day.dayKey));
        assertEquals("0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0", OvulationCycleHelper.getSymptoms(day.dayKey));
    }

    /** A page from the info menu opens in ChildView; a failed load shows the app's own text. */
    @Test
    public void browserShowsTheAppsTextOnALoadError() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The row's handler is called directly with a null view; it starts the browser with the
        // page address in the "url" extra.
        info.tapPrivacy(null);
        Intent intent = shadowOf(info).getNextStartedActivity();
        ChildView browser = Robolectric.buildActivity(ChildView.class, intent).setup().get();
        WebView web = browser.webView;
        // The browser loads exactly the address it was given.
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("url").startsWith("https://cyclehelper.example/privacy"));
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP. After the error the container holds one
        // TextView with the app's message.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://cyclehelper.example/privacy");
        ViewGroup page = browser.container;
        assertEquals(1, page.getChildCount());
        assertEquals("The page could not be loaded.", ((TextView) page.getChildAt(0)).getText().toString());
    }

    /** The note screen left by the system back keeps what was typed, as its back button does. */
    @Test
    public void noteIsKeptWhenLeftBySystemBack() {
        ActivityController<DayActivity> controller = openDay(-3);
        DayActivity day = controller.get();
        day.findViewById(ViewIds.noteButton).performClick();
        WriteActivity write = child(controller, WriteActivity.class);
        ((EditText) write.findViewById(ViewIds.noteField)).setText("spotting");
        // The system back goes through the OnBackPressedDispatcher. back() then requires the
        // screen to be finishing, with the typed note as its result.
        write.getOnBackPressedDispatcher().onBackPressed();
        back(controller, write);
        assertEquals(View.VISIBLE, marker(day, ViewIds.noteMarker));
        assertEquals("spotting", OvulationCycleHelper.getNote(day.dayKey));
    }

    /** Clearing a pregnancy start on the 1st of a month leaves the start on the 15th whole in preg_start. */
    @Test
    public void clearedPregnancyStartLeavesTheOtherStartWhole() {
        // Date keys take a 0-based month, so the 1st of March of year Y gives start "Y-2-1" and
        // other "Y-2-15". start is a prefix of other, and clearing the first must not cut into the
        // second.
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        String start = first.getYear() + "-" + (first.getMonthValue() - 1) + "-1", other = start + "5";
        // The day holds a 1 in its eleventh field, and preg_start lists both starts,
        // comma-separated.
        DayDataStore.saveValue("d" + start, "0,0,0,0,0,0,0,0,0,0,1,0,0,0,0");
        AppUtils.putPreference("preg_start", start + "," + other);
        // The start screen runs so the app loads this state before the day is opened.
        Robolectric.buildActivity(Lanretia.class).setup();
        idle(100);
        // The offset is negative: the days from today back to that 1st.
        ActivityController<DayActivity> controller = openDay((int) ChronoUnit.DAYS.between(LocalDate.now(), first));
        // Slot 1 of the pregnancy panel clears the start. The day value becomes "" and only the
        // 15th's start remains in preg_start.
        pick(controller.get(), ViewIds.pregnancyButton, ViewIds.pregnantView, 1);
        controller.pause();
        assertEquals("", stored(controller.get()));
        assertEquals(other, AppUtils.getPreference("preg_start"));
    }

    /** Trash: an empty day has nothing to delete; a stored day is deleted after the confirm. */
    @Test
    public void trashRefusesAnEmptyDayAndDeletesAStoredOne() {
        // A day with nothing stored gets the toast and no confirm dialog.
        DayActivity empty = openDay(-5).get();
        empty.findViewById(ViewIds.trashButton).performClick();
        assertEquals("Nothing is stored for this day", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<DayActivity> controller = openDay(-6);
        pick(controller.get(), ViewIds.moodButton, ViewIds.moodView, 0);
        // The mood pick is saved on pause. The screen is then torn down fully and the day opened
        // afresh, so the next assert reads the stored value with its seventh field set.
        controller.pause().stop().destroy();
        DayActivity day = openDay(-6).get();
        assertEquals("0,0,0,0,0,0,1,0,0,0,0,0,0,0,0", stored(day));
        day.findViewById(ViewIds.trashButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // OK on the confirm deletes the stored value and finishes the day screen. The day then
        // reads back as empty data.
        confirm.findViewById(ViewIds.dialogOkButton).performClick();
        assertTrue(day.isFinishing());
        assertEquals("", stored(day));
        assertTrue(OvulationCycleHelper.isEmptyDayData(OvulationCycleHelper.getDayData(day.dayKey), day.dayKey));
    }

    /** Refused: a future day (its panels hidden, a tap still reaching one gets the toast), a pregnancy end without a pregnancy, and the mucus grid's empty sixth cell. */
    @Test
    public void refusedEntries() {
        ActivityController<DayActivity> controller = openDay(3);
        DayActivity day = controller.get();
        // A day three ahead hides the bleeding panel, yet the header clicks still run. The
        // temperature header click gets the toast and starts no screen.
        assertEquals(View.GONE, day.findViewById(ViewIds.bleedingPanel).getVisibility());
        day.findViewById(ViewIds.bleedingButton).performClick();
        day.findViewById(ViewIds.temperatureButton).performClick();
        assertEquals("Future days cannot be edited", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(day).getNextStartedActivity());
        controller.pause();
        assertEquals("", stored(day));

        controller = openDay(-9);
        // Slot 2 of the pregnancy panel is the end choice. With no pregnancy, the help dialog
        // explains and nothing is stored.
        pick(controller.get(), ViewIds.pregnancyButton, ViewIds.pregnantView, 2);
        TextView help = ShadowDialog.getLatestDialog().findViewById(ViewIds.alerttext);
        assertEquals("There is no pregnancy to end.", help.getText().toString());
        controller.pause();
        assertEquals("", stored(controller.get()));

        // a phone-width grid: 3 columns, 2 rows, five choices
        controller = openDay(-10);
        day = controller.get();
        day.findViewById(ViewIds.mucusButton).performClick();
        float d = AppUtils.getDensity(day);
        // The mucus grid uses 30 dp margins, 2 px less of the width and three columns; r is a
        // cell's radius. At density 1 and a 360 px width, margin is 30 and r = (360 - 2 - 120) / 3
        // / 2 = 39 by integer division.
        int margin = (int) (30 * d), r = (AppUtils.getScreenWidth(day) - 2 - margin * 4) / 3 / 2;
        // x = 30 + 39 + 2 * (78 + 30) = 285 lands in the third column. y = 30 + 39 + 78 + 25 + 20
        // = 192 lands in the second row, past the first row's extra 25 dp and 20 dp. That point is
        // the sixth cell.
        float x = margin + r + 2 * (2 * r + margin), y = margin + r + 2 * r + (int) (25 * d) + (int) (20 * d);
        View mucus = day.findViewById(ViewIds.mucusView);
        mucus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mucus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        controller.pause();
        // The sixth cell holds no choice, so the day stays empty.
        assertEquals("", stored(day));
    }

    /** Without "usingsqlite" the day goes to the preferences, not to SQLite. */
    @Test
    public void prefsStorageWithoutSqlite() {
        // Without "usingsqlite" the flow pick sets the twelfth field in the preferences. The same
        // key stays empty in DayDataStore.
        AppUtils.removePreference("usingsqlite");
        ActivityController<DayActivity> controller = openDay(-4);
        pick(controller.get(), ViewIds.flowButton, ViewIds.flowView, 0);
        controller.pause();
        String key = OvulationCycleHelper.buildDayKey(controller.get().dayKey);
        assertEquals("0,0,0,0,0,0,0,0,0,0,0,1,0,0,0", AppUtils.getPreference(key));
        assertEquals("", DayDataStore.getValue(key));
    }

    /** Markers follow the stored value: a blank note and all stars cleared store "0" and hide them. */
    @Test
    public void markersFollowTheStoredValue() throws Exception {
        DayActivity day = openDay(-7).get();
        // Results are handed straight to onActivityResult: request 100 with an empty data string
        // and 104 with "0". The asserts show these reach the note and the symptoms. Both leave "0"
        // in dayData and hide their markers.
        day.onActivityResult(100, Activity.RESULT_OK, new Intent("OK", android.net.Uri.parse("")));
        day.onActivityResult(104, Activity.RESULT_OK, new Intent("OK", android.net.Uri.parse("0")));
        assertEquals(View.INVISIBLE, marker(day, ViewIds.noteMarker));
        assertEquals(View.INVISIBLE, marker(day, ViewIds.symptomsMarker));
        assertEquals("0", day.dayData.getString(1));
        assertEquals("0", day.dayData.getString(2));
    }

    /** The test-time picker is preset with the average of the stored times: 8:06 stays 8:06. */
    @Test
    public void testTimeDefaultKeepsItsMinutes() throws Exception {
        // An empty day with "8.06" in its fourteenth field goes straight into the day cache, under
        // today's key less one in decimal form.
        JSONArray other = OvulationCycleHelper.createEmptyDayData();
        OvulationCycleHelper.dayCache.put(String.valueOf(OvulationCycleHelper.getToday(false) - 1), other.put(13, "8.06"));
        DayActivity day = openDay(-8).get();
        day.findViewById(ViewIds.testNoteButton).performClick();
        Intent intent = shadowOf(day).getNextStartedActivityForResult().intent;
        // The minutes go out as the string "06", so 8.06 is read as 8 hours and 6 minutes, not
        // 8.6. The picker shows 8 and 6.
        assertEquals("06", intent.getStringExtra("fraction"));
        ViposNumberPicker picker = Robolectric.buildActivity(ViposNumberPicker.class, intent).setup().get();
        assertEquals(8, picker.wholeNumberPicker.getValue());
        assertEquals(6, picker.fractionNumberPicker.getValue());

        // typed one key at a time, "1" then "7" sets 17
        EditText hours = null;
        for (int i = 0; i < picker.wholeNumberPicker.getChildCount(); i++) {
            if (picker.wholeNumberPicker.getChildAt(i) instanceof EditText) hours = (EditText) picker.wholeNumberPicker.getChildAt(i);
        }
        hours.setText("1");
        hours.getText().append("7");
        assertEquals(17, picker.wholeNumberPicker.getValue());
    }

    /** Bleeding inside a pregnancy is not saved at once: the info dialog asks, and OK marks the day. */
    @Test
    public void bleedingInPregnancyAsksFirst() {
        // Pregnancy is set straight in the statics, with a start 100 below today's key.
        OvulationCycleHelper.pregnant = true;
        OvulationCycleHelper.pregnancyStart = OvulationCycleHelper.getToday(false) - 100;
        ActivityController<DayActivity> controller = openDay(-1);
        DayActivity day = controller.get();
        pick(day, ViewIds.bleedingButton, ViewIds.bleedingView, 0);
        // The bleeding marker stays hidden while the dialog asks. Its OK finishes the day screen,
        // and the pause then saves bleeding in the fourth field.
        assertEquals(View.INVISIBLE, marker(day, ViewIds.bleedingMarker));
        Dialog ask = ShadowDialog.getLatestDialog();
        String text = ((TextView) ask.findViewById(ViewIds.dialogText)).getText().toString();
        assertTrue(text, text.startsWith("Bleeding\n\nYou are pregnant since "));
        ask.findViewById(ViewIds.dialogOkButton).performClick();
        assertTrue(day.isFinishing());
        controller.pause();
        assertEquals("0,0,0,1,0,0,0,0,0,0,0,0,0,0,0", stored(day));
        assertFalse(OvulationCycleHelper.isEmptyDayData(OvulationCycleHelper.getDayData(day.dayKey), day.dayKey));
    }
}
