/*
 * Robolectric tests for the cycle-length switch in CycletipsActivity, reached from the calendar's
 * settings. Day records are written to DayDataStore under keys built by day(), and the app starts
 * through Lanretia, which sets the automatic length. The calc button switches between automatic
 * and manual lengths. Finishing the page sets CalendarUtils.daysChanged, and after that, idling
 * the main looper brings the new cycleLength.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Cycle tips from Settings: the manual cycle length is kept and the page recomputes with it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowRhinoWebView.class)
public class CycletipsTest extends InfoScreens {

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Keys are "d" + year + "-" + month + "-" + day, with Calendar's 0-based month and no
        // padding.
        return "d" + c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    static String label(CycletipsActivity tips) {
        return ((Button) tips.findViewById(ViewIds.calcButton)).getText().toString();
    }

    static CycletipsActivity fromSettings(CalendarActivity calendar) {
        calendar.findViewById(ViewIds.settingsButton).performClick();
        SettingsActivity settings = next(calendar, SettingsActivity.class);
        settings.findViewById(R.id.cycleLabel).performClick();
        return next(settings, CycletipsActivity.class);
    }

    @Test
    public void manualCycleLengthIsSavedAndThePageRecomputes() throws Exception {
        AppUtils.putPreference("lady_onboarded", "1");
        AppUtils.putPreference("usingsqlite", "1");
        DayDataStore.database = null;
        // Two period records 30 days apart, at -40 and -10, give the automatic cycleLength of 30
        // checked below.
        DayDataStore.saveValue(day(-40), "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0");
        DayDataStore.saveValue(day(-10), "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0");
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        serverFlags(); // manualenabled "1"
        assertEquals(30, OvulationCycleHelper.cycleLength);
        CalendarActivity calendar = next(start, CalendarActivity.class);

        CycletipsActivity tips = fromSettings(calendar);
        assertEquals("Cycle length: automatic", label(tips));
        // In automatic mode the calc button first shows an info dialog. Its button switches to
        // manual, stored as ladycalc "0", and shows the picker section.
        tips.findViewById(ViewIds.calcButton).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Manual cycle length", ((TextView) info.findViewById(R.id.dialog_title)).getText().toString());
        info.findViewById(R.id.dialog_button).performClick();
        assertEquals("0", AppUtils.getPreference("ladycalc"));
        assertEquals(View.VISIBLE, tips.findViewById(ViewIds.tipsSection4).getVisibility());
        assertEquals("Cycle length: manual", label(tips));

        // dayButton15 stores a cycle of 35, and in the second test dayButton8 marks 28, so these
        // buttons stand 20 days above their number.
        tips.findViewById(ViewIds.dayButton15).performClick();
        tips.findViewById(ViewIds.backButton).performClick();
        // The back button finishes the page, which stores the length and sets daysChanged. Idling
        // then makes OvulationCycleHelper pick up 35.
        assertTrue(tips.isFinishing());
        assertEquals("35", AppUtils.getPreference("cycle"));
        assertTrue(CalendarUtils.daysChanged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, OvulationCycleHelper.cycleLength);
    }

    /**
     * No server flag: no picker. A stored manual length is marked; switching back is kept as
     * automatic, and switching to manual again keeps the marked length and asks for the recompute.
     */
    @Test
    public void pickerOnlyWithTheFlagAndBackToAutomatic() {
        CycletipsActivity tips = Robolectric.buildActivity(CycletipsActivity.class).setup().get();
        // Without the manualenabled flag, both the calc button and the picker section are hidden.
        assertEquals(View.GONE, tips.findViewById(ViewIds.calcButton).getVisibility());
        assertEquals(View.GONE, tips.findViewById(ViewIds.tipsSection4).getVisibility());

        AppUtils.putPreference("manualenabled", "1");
        AppUtils.putPreference("ladycalc", "0");
        AppUtils.putPreference("cycle", "28");
        tips = Robolectric.buildActivity(CycletipsActivity.class).setup().get();
        assertEquals("Cycle length: manual", label(tips));
        Button day28 = tips.findViewById(ViewIds.dayButton8);
        // The stored length is marked by the selected-day text colour on its button.
        assertEquals(tips.getColor(ColorIds.selectedDayText), day28.getCurrentTextColor());

        // In manual mode the calc button switches to automatic at once, with no dialog
        // confirmation, and hides the picker section.
        tips.findViewById(ViewIds.calcButton).performClick();
        assertEquals("1", AppUtils.getPreference("ladycalc"));
        assertEquals(View.GONE, tips.findViewById(ViewIds.tipsSection4).getVisibility());
        tips.finish();
        assertTrue(CalendarUtils.daysChanged);

        // daysChanged is cleared so the next finish must set it again. The page reopens in
        // automatic mode, where the dialog is needed to switch.
        CalendarUtils.daysChanged = false;
        tips = Robolectric.buildActivity(CycletipsActivity.class).setup().get();
        tips.findViewById(ViewIds.calcButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        tips.finish();
        assertEquals("0", AppUtils.getPreference("ladycalc"));
        assertTrue(CalendarUtils.daysChanged);
    }
}
