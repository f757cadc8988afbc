/*
 * Exercises share and print against the server answered through StandInServer. With a stored pin
 * and email the calendar opens a session, the share screen fetches a six-character code and copies
 * it to the clipboard, and the print screen sends a six-digit code and links to the print page.
 * Server errors queued with answerNext must leave no code stored, and without a pin, or with a
 * malformed print code, each screen refuses at once with a toast.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretia.stubs.StandInServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Print and share from Settings with a linked account, refused without one. */
@RunWith(RobolectricTestRunner.class)
public class PrintShareTest extends CalendarFlow {

    /** Lets the stand-in answer (OkHttp's threads) and runs what that posts to the main thread. */
    static void waitForServer() throws InterruptedException {
        // Each pass sleeps 100 ms so OkHttp's threads can get their answer, then idles the main
        // looper to run the callbacks they posted: 30 × 100 ms gives about 3 seconds of real time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // idleFor then advances the paused main looper's clock by 2 seconds, running anything
        // posted with a delay within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void shareAndPrintWithALinkedAccount() throws Exception {
        // A stored pin is what lets both screens go on; the last test shows that without it each
        // refuses with "Link your account".
        AppUtils.putPreference("pin", "12345");
        AppUtils.putPreference("email", "reader@mail.example");
        CalendarActivity calendar = openCalendar(HISTORY);
        waitForServer();
        // Opening the calendar with these values is expected to have fetched a session id from the
        // server.
        assertTrue(AppUtils.getPreference("sessionid").length() > 1);
        SettingsActivity settings = open(calendar, ViewIds.settingsButton, SettingsActivity.class);

        ShareActivity share = open(settings, R.id.shareLabel, ShareActivity.class);
        share.findViewById(ViewIds.getCodeButton).performClick();
        waitForServer();
        String code = ((TextView) share.findViewById(ViewIds.sharedCodeText)).getText().toString();
        // The code must be six characters from A–Z and 2–9; passing it as the message shows the
        // code if the match fails.
        assertTrue(code, code.matches("[A-Z2-9]{6}"));
        assertEquals(View.VISIBLE, share.findViewById(ViewIds.shareContainer).getVisibility());
        assertEquals("Share", dialogText(ViewIds.shareDialogTitle));
        share.findViewById(ViewIds.copyCodeButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must put exactly the displayed code as the clipboard's first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PrintActivity print = open(settings, R.id.printLabel, PrintActivity.class);
        ((EditText) print.findViewById(ViewIds.codeInput)).setText("123456");
        print.findViewById(ViewIds.sendCodeButton).performClick();
        waitForServer();
        // print_code holds the entered code only after the server accepts it; the error test below
        // sends the same 123456 and expects null.
        assertEquals("123456", AppUtils.getPreference("print_code"));
        assertEquals("Print", dialogText(ViewIds.dialogTitle));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogLinkButton).performClick();
        Intent page = shadowOf(print).getNextStartedActivity();
        assertEquals(ChildView.class.getName(), page.getComponent().getClassName());
        // The dialog's link button starts ChildView with the print page's address in the "url"
        // extra.
        assertEquals("https://calendar-app.example/print", page.getStringExtra("url"));
    }

    /** A server error status shows the connection error: no share code and no print code are kept. */
    @Test
    public void aServerErrorKeepsNoCode() throws Exception {
        AppUtils.putPreference("pin", "12345");
        // The next request to /acc/app.php with ac=38 gets a 500 "server error"; it is queued
        // before the share screen sends its request, and the ac=27 answer below is queued the same
        // way before the print request.
        StandInServer.answerNext("/acc/app.php", "ac", "38", 500, "server error");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(ViewIds.getCodeButton).performClick();
        waitForServer();
        // A 500 status gives the same toast as a failed connection.
        assertEquals("No connection. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getPreference("shared_code"));

        StandInServer.answerNext("/acc/app.php", "ac", "27", 500, "server error");
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class).setup().get();
        ((EditText) print.findViewById(ViewIds.codeInput)).setText("123456");
        print.findViewById(ViewIds.sendCodeButton).performClick();
        waitForServer();
        assertEquals("No connection. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getPreference("print_code"));
    }

    /** Without a linked account neither asks the server; a print code that is not six digits is refused. */
    @Test
    public void refusedWithoutALinkedAccountOrWithABadCode() {
        // No pin is set in this test, so both screens see no linked account.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(ViewIds.getCodeButton).performClick();
        assertEquals("Link your account to share.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, share.findViewById(ViewIds.shareContainer).getVisibility());

        PrintActivity print = Robolectric.buildActivity(PrintActivity.class).setup().get();
        EditText input = print.findViewById(ViewIds.codeInput);
        input.setText("123456");
        print.findViewById(ViewIds.sendCodeButton).performClick();
        assertEquals("Link your account to print.", ShadowToast.getTextOfLatestToast());

        AppUtils.putPreference("pin", "12345");
        // "12a45" has a letter and only five characters: it is refused, the field is cleared, and
        // nothing is stored.
        input.setText("12a45");
        print.findViewById(ViewIds.sendCodeButton).performClick();
        assertEquals("Wrong code: enter the 6 digits shown on the print page.", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertNull(AppUtils.getPreference("print_code"));
    }
}
