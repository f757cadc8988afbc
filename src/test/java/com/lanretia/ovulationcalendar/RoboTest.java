/*
 * Drives the Robo screen the way a user reaches it: the calendar, then the info button, then the
 * robo row. Each test starts from a reset app with the robo feature switched on. Server replies
 * are handled off the main thread, so the tests poll with waitFor until the token count or the
 * stored token preference settles before they act. One test spends a token, reopens the screen and
 * follows the shop to the payment page. One checks the refusals for no tokens and for a too-short
 * question. One feeds answers from a worker thread to check that the list changes only once the
 * main looper runs.
 */
package com.lanretia.ovulationcalendar;

import static com.lanretia.ovulationcalendar.SettingsFlow.dialogText;
import static com.lanretia.ovulationcalendar.SettingsFlow.follow;
import static com.lanretia.ovulationcalendar.SettingsFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretia.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** Robo's questions cost tokens (ac=38), its feed (ac=37), its kept list, and Roboshop. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoboTest {

    @Before
    public void setUp() {
        // The preference is written after the reset, so the reset cannot undo it.
        FreshApp.reset();
        AppUtils.putPreference("roboenabled", "1");
    }

    /** Calendar, info, then the robot row the server's flag shows. */
    private static ActivityController<Robo> openRobo() {
        // Each call builds a fresh calendar, so a second call gives a second, independent Robo
        // screen built from the info screen's intent.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(ViewIds.infoButton).performClick();
        InfoActivity info = follow(calendar, InfoActivity.class);
        info.findViewById(R.id.text_robo).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // Asserting the started class first makes a wrong target fail here, rather than as a
        // missing view later.
        assertEquals(Robo.class.getName(), next.getComponent().getClassName());
        // The controller is returned, not just the activity, so callers can pause and resume the
        // screen.
        return Robolectric.buildActivity(Robo.class, next).setup();
    }

    @Test
    public void aQuestionCostsATokenItsAnswerIsKeptAndTheShopOpensThePaymentPage() throws Exception {
        // the account's e-mail names the user; its "&" reaches the server as part of it
        AppUtils.putPreference("email", "lea&tom@mail.example");
        // Two tokens are credited under the same address the e-mail preference holds, so reaching
        // a count of 2 shows the screen asked as that account, with the & kept inside the address.
        StandInServer.addRoboTokens("lea&tom@mail.example", 2);
        Robo robo = openRobo().get();
        // waitFor idles the main looper for up to 100 rounds of 50 ms, about five seconds, before
        // it fails.
        waitFor(() -> robo.tokenCount == 2);

        robo.searchInput.setText("When do I ovulate?");
        robo.findViewById(ViewIds.searchButton).performClick();
        // The drop from 2 to 1 is awaited, not asserted at once, because the answer is handled
        // asynchronously.
        waitFor(() -> robo.tokenCount == 1);

        assertEquals("Tokens: 1", robo.counterView.getText().toString());
        // results holds the newest entries first: the question at index 0 and its answer at index
        // 1.
        assertEquals("When do I ovulate?", robo.results.get(0));
        assertTrue(robo.results.get(1).toString().startsWith("Ovulation usually"));
        Robo again = openRobo().get();
        // A newly built screen still shows the entries, so they outlive the screen that asked.
        assertEquals(4, ((ListView) again.findViewById(R.id.robolist)).getAdapter().getCount());
        // the kept list's file reads back whole, its multi-byte text included
        AppUtils.writeFile("[\"Grüße\"]", "robodata", again);
        assertEquals("[\"Grüße\"]", AppUtils.readFile("robodata", again));

        again.findViewById(ViewIds.shopButton).performClick();
        Roboshop shop = follow(again, Roboshop.class);
        TextView price = shop.findViewById(ViewIds.productOnePrice);
        // The prices load asynchronously, so the row is clicked only once the first product's
        // price is shown.
        waitFor(() -> "USD 1.99".equals(price.getText().toString()));
        shop.findViewById(ViewIds.productOneRow).performClick();
        // The payment page opens in ChildView, and the chosen product travels in its url extra.
        assertTrue(follow(shop, ChildView.class).getIntent().getStringExtra("url").startsWith("https://service.example/pay/?&prod=10"));
    }

    @Test
    public void aQuestionWithoutTokensOrTooShortIsRefused() throws Exception {
        ActivityController<Robo> screen = openRobo();
        Robo robo = screen.get();
        // The stored value becomes "0" only after the reply is handled, so this wait orders the
        // click after that reply.
        waitFor(() -> "0".equals(AppUtils.getPreference(robo, "robotokens")));
        robo.searchInput.setText("When do I ovulate?");
        robo.findViewById(ViewIds.searchButton).performClick();
        // With zero tokens the click shows the refusal dialog.
        assertEquals("You have no tokens left. Buy tokens in the shop.", dialogText(ViewIds.dialogMessage));

        // No e-mail preference is set in this test, so the tokens are credited under the device
        // id.
        StandInServer.addRoboTokens(AppUtils.getDeviceId(), 1);
        // Pausing and resuming makes the screen ask for its tokens again; without this, the count
        // would not reach 1 and the wait would fail.
        screen.pause().resume();
        waitFor(() -> robo.tokenCount == 1);
        robo.searchInput.setText("ab");
        robo.findViewById(ViewIds.searchButton).performClick();

        // Two characters is below the three-character minimum, so the question is refused even
        // with a token available.
        assertEquals("Please type at least 3 characters.", dialogText(ViewIds.dialogMessage));
        // searching stays false, so the refused question started no search.
        assertEquals(false, robo.searching);
    }

    /** OkHttp's thread handles the answer; the shown list changes only with its notification. */
    @Test
    public void anAnswerHandledOffTheUiThreadReachesTheListWithItsNotification() throws Exception {
        Robo robo = openRobo().get();
        waitFor(() -> "0".equals(AppUtils.getPreference(robo, "robotokens")));
        ListView list = robo.findViewById(R.id.robolist);
        answerOffTheUiThread(robo, "How long should a normal cycle be?", "[1, 1, \"21 to 35 days.\"]");
        // Idling the main looper runs what the worker thread posted, which adds the first question
        // and answer.
        shadowOf(Looper.getMainLooper()).idle();

        answerOffTheUiThread(robo, "Why do I crave chocolate?", "[1, 0, \"Hormones change.\"]");
        // laid out again, as when the progress indicator hides, before the UI thread has run
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Two exchanges give four entries, newest first: the second question is at index 0 and the
        // first answer at index 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Why do I crave chocolate?", robo.results.get(0));
        assertEquals("21 to 35 days.", robo.results.get(3));
    }

    /**
     * pendingQuery is set first because the answer is stored next to it. join makes the worker
     * finish before the caller idles the looper, so the posted update is already queued.
     */
    private static void answerOffTheUiThread(Robo robo, String question, String answer) throws InterruptedException {
        robo.pendingQuery = question;
        Thread network = new Thread(() -> robo.handleSearchResponse(answer));
        network.start();
        network.join();
    }
}
