/*
 * Tests tap each row of the info menu and check the started intent's target screen or extras. The
 * page's ajb calls are evaluated in the shadow web view to check the screens they start.
 * getNextStartedActivity takes the pending intent off the queue, so each check sees only its own
 * tap. Rows that fetch from the network are checked with waitFor, since their results arrive from
 * another thread.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The info menu's rows, the game row (Ladyquiz), the page's ajb navigation calls. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowRhinoWebView.class)
public class InfoMenuTest extends InfoScreens {

    /**
     * Clicks the row and takes the next started intent, or null if the click started none.
     */
    static Intent tap(InfoActivity info, int button) {
        info.findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /**
     * The short class name is relative to the package, so screens compare as ".HistoryActivity".
     */
    static String screen(Intent i) {
        return i.getComponent().getShortClassName();
    }

    @Test
    public void everyRowOpensItsScreenOrPage() throws Exception {
        serverFlags();
        OvulationCycleHelper.settings = "5|29|4|15"; // as the page leaves it once cycles are known
        InfoActivity info = infoMenu();
        assertEquals("Full version 1.0", ((TextView) info.findViewById(R.id.menu_title)).getText().toString());
        // The cycle row passes the settings string unchanged as its "data" extra.
        assertEquals("5|29|4|15", tap(info, R.id.button_cycle).getStringExtra("data"));
        assertEquals(".HistoryActivity", screen(tap(info, R.id.button_history)));
        assertEquals(".Stats", screen(tap(info, R.id.button_stats)));
        assertEquals(".Robo", screen(tap(info, R.id.button_robo)));
        assertEquals(".Quiz", screen(tap(info, R.id.button_smart)));
        assertEquals(".Blog", screen(tap(info, R.id.button_blog)));
        assertEquals(".Faq", screen(tap(info, R.id.button_faq)));
        // Page rows carry their address in the "url" extra, with a bbs parameter added where
        // shown.
        assertTrue(tap(info, R.id.button_videos).getStringExtra("url").startsWith("https://cyclehelper.example/edu?bbs="));
        assertTrue(tap(info, R.id.button_news).getStringExtra("url").startsWith("https://cyclehelper.example/news?bbs="));
        assertTrue(tap(info, R.id.button_privacy).getStringExtra("url").contains("/privacy?bbs="));
        assertEquals("https://appcatalog.example/apps/index.php?pid=1&lang=0", tap(info, R.id.button_apps).getStringExtra("url"));
        assertTrue(tap(info, R.id.button_facebook).getStringExtra("url").startsWith("https://touch.facebook.com/"));
        info.findViewById(R.id.button_friends).performClick();
        // The friends row shares rather than opening a screen, so shared() reads what it sent.
        assertEquals("https://cyclehelper.example", shared(info));
        assertEquals("android@cyclehelper.example", tap(info, R.id.button_contact).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        info.findViewById(R.id.button_demo).performClick(); // videolist.php names the demo video
        // The demo row's request runs off the main thread. waitFor polls until the video intent
        // has been started.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent video = shadowOf(info).getNextStartedActivity();
        assertEquals("video/*", video.getType());
        assertEquals("https://cyclehelper.example/videos/demo-0.mp4", video.getDataString());

        info.findViewById(R.id.button_like).performClick();
        // The like row asks first; the dialog button opens the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertEquals("https://cyclehelper.example/android/appstore.html", shadowOf(info).getNextStartedActivity().getDataString());
    }

    /** Without cycle data the cycle row only says so; a failed load says so on the UI thread. */
    @Test
    public void cycleRowWithoutDataAndAFailedLoadShowToasts() throws Exception {
        InfoActivity info = infoMenu();
        // With no settings string, the cycle row starts nothing and shows a toast.
        info.findViewById(R.id.button_cycle).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("No cycle data yet. Record a period first.", ShadowToast.getTextOfLatestToast());

        // The failure toast is posted to the UI thread, so the test waits for it.
        info.fetchRemoteContent("https://unknown-host.invalid/videolist.php", 0); // the demo row's request, failing
        waitFor(() -> "Could not load. Check your connection.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gameRowOpensLadyquizWithItsStoreLink() {
        InfoActivity info = infoMenu();
        info.findViewById(R.id.button_game).performClick();
        // next() builds the screen the game row started.
        Ladyquiz game = next(info, Ladyquiz.class);
        assertEquals("Lady Quiz", ((TextView) game.findViewById(id(game, "headertext"))).getText().toString());
        assertEquals("LEARN ABOUT YOUR BODY", ((TextView) game.findViewById(id(game, "quizlearn"))).getText().toString());
        byText(game, "Get it").performClick(); // android:onClick tapPlay
        assertEquals("https://play.google.com/store/apps/details?id=com.lanretia.ladyquiz",
                shadowOf(game).getNextStartedActivity().getDataString());
        byText(game, "Back").performClick(); // android:onClick tapBack
        assertTrue(game.isFinishing());
    }

    @Test
    public void pageNavigationCallsOpenTheirScreens() throws Exception {
        // With onboarding done, the start screen goes on to the calendar. That intent is taken
        // first, so the loop sees only the intents started by the page calls.
        AppUtils.putPreference("lady_onboarded", "1");
        Lanretia start = Robolectric.buildActivity(Lanretia.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(start).getNextStartedActivity(); // the calendar
        ShadowRhinoWebView page = Shadow.extract(start.webView);
        String[][] calls = {
                {"ajb.doFaq('0', 'en')", "Faq"}, {"ajb.doBlog('0', 'en', '2')", "Blog"}, {"ajb.doQuiz('0', 'en')", "Quiz"},
                {"ajb.doLadyquiz('en')", "Ladyquiz"}, {"ajb.doRobo('0', 'en')", "Robo"},
                {"ajb.doChat('', '0', '2', '6.0', 'en', '0', '1')", "ChatActivity"}, {"ajb.doNotifications('0')", "NotifActivity"},
                {"ajb.cycleView('0', 'en', '0', '5|29|4|15')", "CyclesActivity"},
                {"ajb.childBrowser('https://cyclehelper.example/edu')", "ChildView"}};
        for (String[] call : calls) {
            // Each call must start the named screen. That screen, set up from the intent, must not
            // finish at once, which shows its extras are enough for it.
            page.evaluate(call[0]);
            Intent intent = shadowOf(start).getNextStartedActivity();
            assertTrue(call[0], intent.getComponent().getClassName().endsWith("." + call[1]));
            Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            assertTrue(call[0], !opened.isFinishing());
        }
    }
}
