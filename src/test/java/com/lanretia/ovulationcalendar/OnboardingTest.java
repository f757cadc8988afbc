/*
 * Drives the first-run screens through AppFlow's tap and next helpers along three paths: a new
 * user picks a cycle length in the number picker and skips the account, a returning user restores
 * a backup seeded on the server, and a restore whose HTTP request cannot connect must still end
 * with a count. Each path is judged by stored preferences, the day store and the result dialog's
 * title.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;

import java.net.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A first run, set up new or restored from the device's backup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class OnboardingTest extends AppFlow {

    /** The cycle length picked is kept, Skip on the account screen ends onboarding on the calendar. */
    @Test
    public void newUserPicksCycleLengthSkipsAccountAndReachesCalendar() {
        // Built only for the onboarding screen it starts; its controller is not kept.
        Robolectric.buildActivity(Lanretia.class).setup();
        tap(next(OnboardActivity.class), R.id.onboardNew);
        OnboardNewActivity cycle = next(OnboardNewActivity.class);
        tap(cycle, ViewIds.cycleLengthButton);
        // The cycle button starts the picker for a result, so the picker is built from that exact
        // intent and its result is handed back with receiveResult, since Robolectric does not
        // deliver results between activities on its own.
        ShadowActivity.IntentForResult asked = shadowOf(cycle).getNextStartedActivityForResult();
        ViposNumberPicker picker = Robolectric.buildActivity(ViposNumberPicker.class, asked.intent).setup().get();
        ((NumberPicker) picker.findViewById(ViewIds.wholeNumberPicker)).setValue(31);
        tap(picker, ViewIds.pickerOkButton);
        shadowOf(cycle).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("31", text(cycle, ViewIds.cycleLengthButton));
        // The picked 31 is kept as the string "31", and a manual pick leaves "ladycalc" at "0".
        assertEquals("31", AppUtils.getPreference("cycle"));
        assertEquals("0", AppUtils.getPreference("ladycalc"));

        tap(cycle, ViewIds.nextButton);
        AccountActivity account = next(AccountActivity.class);
        tap(account, ViewIds.skipButton);
        assertNotNull(next(CalendarActivity.class));
        assertEquals("1", AppUtils.getPreference("lady_onboarded"));
        // Ending onboarding by Skip is also expected to leave the app on the SQLite store.
        assertTrue(AppSettings.isUsingSqlite());
    }

    /** The device's backup (backups.php ac=33) is imported, counted in the dialog, and kept for the calendar. */
    @Test
    public void restoreFromDeviceImportsTheBackedUpDays() throws Exception {
        Robolectric.buildActivity(Lanretia.class).setup();
        // Requesting this URL before the restore seeds this device id's backup with one day,
        // 2024-4-3, which the dialog later counts as 1 item; the note goes in URL-encoded as
        // <b>cramps</b> and is expected back as plain cramps.
        new URL("https://cycleapp.example/backups.php?ac=0&mobid=" + Uri.encode(AppUtils.getDeviceId())
                + "&daykey=2024-4-3&events=0,0,0,2,0,0,0,0,0,0,0,0,0,0,0&symptoms=&temp=36.6&note=%3Cb%3Ecramps%3C%2Fb%3E")
                .openStream().close();
        tap(next(OnboardActivity.class), R.id.onboardRestore);
        OnboardRestoreActivity restore = next(OnboardRestoreActivity.class);
        tap(restore, ViewIds.deviceButton);
        // The import finishes later than the tap, so the title is polled until the result dialog
        // exists instead of being read at once.
        waitUntil(() -> dialogText(ViewIds.dialogTitle) != null);
        assertEquals("1 item imported", dialogText(ViewIds.dialogTitle));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogCalendarButton).performClick();
        waitUntil(() -> AppUtils.getPreference("lady_onboarded") != null);
        assertNotNull(next(CalendarActivity.class));
        assertEquals("1", AppUtils.getPreference("lady_onboarded"));
        // Restored values are keyed by a prefix on the day key, matching the seeded fields: d for
        // the events list, t for the temperature, n for the note.
        assertEquals("0,0,0,2,0,0,0,0,0,0,0,0,0,0,0", DayDataStore.getValue("d2024-4-3"));
        assertEquals("36.6", DayDataStore.getValue("t2024-4-3"));
        assertEquals("cramps", DayDataStore.getValue("n2024-4-3"));
        // the page read the restored days again: they are in the day cache the calendar draws from
        assertTrue(OvulationCycleHelper.dayCache.containsKey("20240503"));
    }

    /** A restore whose request fails ends with "0 items imported" instead of a spinner that never stops. */
    @Test
    public void failedRestoreDoesNotHang() throws Exception {
        // Routing OkHttp through a proxy on port 1 of localhost makes every backup request fail to
        // connect, the failure this test needs; the finally block sets the field back to null so
        // later tests don't inherit the failing client.
        CloudBackupSync.httpClient = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))).build();
        try {
            Robolectric.buildActivity(Lanretia.class).setup();
            tap(next(OnboardActivity.class), R.id.onboardRestore);
            OnboardRestoreActivity restore = next(OnboardRestoreActivity.class);
            tap(restore, ViewIds.deviceButton);
            waitUntil(() -> dialogText(ViewIds.dialogTitle) != null);
            assertEquals("0 items imported", dialogText(ViewIds.dialogTitle));
            // Besides the zero count, the progress spinner must be hidden, which is what "does not
            // hang" checks.
            assertEquals(View.GONE, restore.findViewById(ViewIds.progressIndicator).getVisibility());
        } finally {
            CloudBackupSync.httpClient = null;
        }
    }
}
