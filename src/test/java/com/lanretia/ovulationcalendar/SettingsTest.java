/*
 * Checks the Settings screen reached from the calendar's settings button, starting each test from
 * a reset app. The week-start and unit buttons write the preferences and static values that other
 * screens read. Every row and nav button starts its screen, with the expected extras where they
 * matter. The backup prompt appears once day entries exist. The passcode row either opens setup or
 * asks before it removes a passcode.
 */
package com.lanretia.ovulationcalendar;

import static com.lanretia.ovulationcalendar.SettingsFlow.dialogText;
import static com.lanretia.ovulationcalendar.SettingsFlow.follow;
import static com.lanretia.ovulationcalendar.SettingsFlow.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.lanretia.ladychat.ChatActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings and its passcode rows, reached from the calendar's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    @Test
    public void weekStartAndUnitButtonsChangeWhatTheOtherScreensUse() {
        SettingsActivity settings = openSettings();
        Button week = settings.findViewById(R.id.weekStartButton);
        assertEquals("No", week.getText().toString());

        // Each button is clicked once, so each one toggles away from its reset value.
        week.performClick();
        settings.findViewById(R.id.weightButton).performClick();
        settings.findViewById(R.id.temperatureButton).performClick();

        assertEquals("Yes", week.getText().toString());
        // Monday-first is stored as "2" and also set in CalendarUtils.mondayFirst, the static flag
        // the calendar reads.
        assertEquals("2", AppUtils.getPreference(settings, "startweek"));
        assertTrue(CalendarUtils.mondayFirst);
        assertEquals("kg", ((Button) settings.findViewById(R.id.weightButton)).getText().toString());
        // These are the codes the getters return after one click; weight's 2 goes with the "kg"
        // label asserted above.
        assertEquals(2, AppUtils.getOptionWeight());
        assertEquals(4, AppUtils.getTemperatureUnit());
    }

    @Test
    public void rowsAndNavButtonsOpenTheirScreens() {
        SettingsActivity settings = openSettings();
        // rows and screens are parallel arrays: the row at index i must start screens[i], so the
        // two arrays are edited together.
        int[] rows = {R.id.cloudLabel, R.id.cycleArrow, R.id.themeLabel, R.id.shareLabel, R.id.printLabel};
        Class<?>[] screens = {AccountActivity.class, CycletipsActivity.class, ThemeActivity.class,
            ShareActivity.class, PrintActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Only the started intent is checked; those screens are never built, so their own
            // setup does not run.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.notificationLabel).performClick();
        assertEquals("1", follow(settings, NotifActivity.class).getIntent().getStringExtra("theme"));

        settings.findViewById(R.id.navChatButton).performClick();
        // The chat intent's extras are read directly from the started intent.
        Intent chat = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("0", chat.getStringExtra("pro"));
        assertEquals("3", chat.getStringExtra("theme"));

        // The info and calendar buttons finish Settings, so each check needs its own newly opened
        // Settings screen.
        Activity again = openSettings();
        again.findViewById(R.id.navInfoButton).performClick();
        follow(again, InfoActivity.class);
        assertTrue(again.isFinishing());
        Activity last = openSettings();
        last.findViewById(R.id.navCalendarButton).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void cloudPromptOpensTheAccountOnceThereAreEntries() throws Exception {
        // Nine keys go into dayCache before Settings opens, so the backup prompt is shown as the
        // screen appears.
        for (int day = 1; day <= 9; day++) {
            OvulationCycleHelper.dayCache.put(String.valueOf(20240100 + day), new JSONArray());
        }
        SettingsActivity settings = openSettings();
        assertEquals("Back up your data", dialogText(R.id.dialogTitle));
        // OK on the prompt starts the account screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
        follow(settings, AccountActivity.class);
    }

    @Test
    public void passcodeRowSetsUpOrRemovesAfterTheConfirm() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.passcodeLabel).performClick();
        // With no passcode stored, the row goes straight to setup.
        follow(settings, PassCodeSetupActivity.class);

        // A stored passcode makes the same row ask before it acts.
        AppUtils.putPreference(settings, "passcode", "1234");
        settings.findViewById(R.id.passcodeLabel).performClick();
        assertEquals("Remove the passcode?", dialogText(R.id.dialogMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();
        // Cancel leaves the passcode as it was.
        assertEquals("1234", AppUtils.getPreference(settings, "passcode"));

        // The arrow raises the same confirm as the label.
        settings.findViewById(R.id.passcodeArrow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOk).performClick();
        // OK removes the preference entirely, so it reads back as null rather than empty.
        assertNull(AppUtils.getPreference(settings, "passcode"));
        settings.findViewById(R.id.passcodeLabel).performClick();
        // After the removal, the row leads to setup again.
        follow(settings, PassCodeSetupActivity.class);
    }
}
