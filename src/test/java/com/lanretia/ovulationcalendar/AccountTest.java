/*
 * Tests, under Robolectric, the account screen reached from Settings and the ping sent on each
 * start. returningUser marks the app onboarded, stores one day in SQLite, starts Lanretia and
 * waits until the start's sync has run. One test then walks the e-mail and code checks, the
 * account link, a backup and an import in order, because each step relies on the state the one
 * before it left. The other test checks the session and the flags the ping stores, and the dialog
 * shown for a newer version.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretia.stubs.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen, from Settings, and the start ping. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class AccountTest extends AppFlow {

    /**
     * The value of the one stored day; comparing it after the import shows it came back unchanged.
     */
    static final String DAY = "0,0,0,2,0,0,0,0,0,0,0,0,0,0,0";

    /** A returning user's start: onboarded, days in SQLite. */
    void returningUser() throws InterruptedException {
        AppUtils.putPreference("lady_onboarded", "1");
        AppUtils.putPreference("usingsqlite", "1");
        // A single stored day, which is why the backup and import results count one entry.
        DayDataStore.saveValue("d2024-4-3", DAY);
        Robolectric.buildActivity(Lanretia.class).setup();
        // the start pings; the new session's own upload and sync follow 5 s later
        waitUntil(() -> AppUtils.getPreference("time_synched") != null);
    }

    /** Bad e-mail and bad codes are refused; the mailed code links the account; backup and import go through it. */
    @Test
    public void accountIsLinkedBackedUpAndImported() throws Exception {
        returningUser();
        // The cloud action starts AccountActivity, and next() builds it from the started intent.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().tapCloud(null);
        AccountActivity account = next(AccountActivity.class);
        type(account, ViewIds.emailField, "ann@mail");
        tap(account, ViewIds.requestCodeButton);
        // An address without a dotted domain is refused with a toast.
        assertEquals("Invalid e-mail address", ShadowToast.getTextOfLatestToast());

        type(account, ViewIds.emailField, "ann@mail.example");
        tap(account, ViewIds.requestCodeButton);
        // The code request is asynchronous, so the test waits for the result dialog's title.
        waitUntil(() -> dialogText(ViewIds.titleLabel) != null);
        assertEquals("Code sent", dialogText(ViewIds.titleLabel));
        assertEquals("ann@mail.example", AppUtils.getPreference("email"));
        // Reads the code from the server's record of the mail it sent.
        String code = StandInServer.lastMailedCode("ann@mail.example");

        type(account, ViewIds.codeField, "1234");
        tap(account, ViewIds.linkAccountButton);
        // Four digits fail the length check, which asks for five.
        assertEquals("Invalid code: 5 digits", ShadowToast.getTextOfLatestToast());
        // Picks a five-digit code that cannot equal the mailed one.
        type(account, ViewIds.codeField, code.equals("99999") ? "88888" : "99999");
        tap(account, ViewIds.linkAccountButton);
        waitUntil(() -> "The code is not correct".equals(dialogText(ViewIds.resultMessage)));
        assertEquals("The code is not correct", dialogText(ViewIds.resultMessage));
        // A wrong code leaves no pin stored.
        assertNull(AppUtils.getPreference("pin"));

        type(account, ViewIds.codeField, code);
        tap(account, ViewIds.linkAccountButton);
        // Waits both for the pin and for the screen to stop being busy, so the label read next is
        // final.
        waitUntil(() -> AppUtils.getPreference("pin") != null && !account.busy);
        assertEquals(code, AppUtils.getPreference("pin"));
        assertEquals("Linked account:\nann@mail.example", text(account, ViewIds.linkedAccountLabel));
        assertFalse(account.busy);

        // the first start already sent the days (5 s after the new session): the next backup waits two minutes
        tap(account, ViewIds.backupButton);
        assertEquals("A backup was just made. Try again in two minutes.", ShadowToast.getTextOfLatestToast());
        // Moves the last backup time back by 121, just past the two-minute wait the toast names,
        // so the next tap backs up.
        CloudBackupSync.lastBackupTime -= 121;
        tap(account, ViewIds.backupButton);
        waitUntil(() -> "1 entry backed up".equals(dialogText(ViewIds.alerttext)));
        assertEquals("1 entry backed up", dialogText(ViewIds.alerttext));

        // Removes the day locally so that only the import can bring it back.
        DayDataStore.deleteEntry("d2024-4-3");
        // Moves the last sync time back by 91 so the import is not held back by the sync wait.
        CloudBackupSync.lastSyncTime -= 91;
        tap(account, ViewIds.importButton);
        waitUntil(() -> "1 entry imported".equals(dialogText(ViewIds.alerttext)));
        assertEquals("1 entry imported", dialogText(ViewIds.alerttext));
        assertEquals(DAY, DayDataStore.getValue("d2024-4-3"));
        assertFalse(account.busy);
    }

    static boolean dialogShows(String text) {
        // False when no dialog has been shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && shows(dialog.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // Searches depth first for a TextView whose text contains the string; a view that is not a
        // group and does not match yields false.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Each start pings the server, which gives the session and the feature flags, and tells of a newer version. */
    @Test
    public void startPingStoresSessionAndFlagsAndTellsOfNewVersion() throws Exception {
        returningUser();
        assertNotNull(next(CalendarActivity.class));
        String session = AppUtils.getPreference("sessionid");
        // The start ping must leave a real session id.
        assertFalse(AppUtils.isEmptyOrZero(session));
        assertEquals("1", AppUtils.getPreference("manualenabled"));
        assertEquals("1", AppUtils.getPreference("roboenabled"));
        assertEquals("1", AppUtils.getPreference("statsenabled"));
        // The value kept from the ping is 36 characters long.
        assertEquals(36, AppUtils.getPreference("setup_blog").length());

        // The server now reports version 999 with a message, so the next start shows it.
        StandInServer.setLatestVersion(999, "Version 9 is out");
        Robolectric.buildActivity(Lanretia.class).setup();
        waitUntil(() -> dialogShows("Version 9 is out"));
        assertTrue(dialogShows("Version 9 is out"));
        // A later start keeps the session id stored by the first.
        assertEquals(session, AppUtils.getPreference("sessionid"));
    }
}
