/*
 * Runs the chat screen under Robolectric against the server StandInServer starts once for the
 * class. Before each test, fresh() resets that server and the chat's static caches, and online()
 * restores the base URL afterwards. The helpers open ChatActivity with the extras the calendar
 * passes, wait for the feed by polling while draining the main looper, and drive the first
 * poster's profile dialog. The tests then check the dialogs shown, the flags kept on the device,
 * and what the server answers over plain HTTP.
 */
package com.lanretia.ladychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretia.ovulationcalendar.AlarmReceiver;
import com.lanretia.ovulationcalendar.CalendarActivity;
import com.lanretia.ovulationcalendar.Lanretia;
import com.lanretia.ovulationcalendar.MessagingAlarmReceiver;
import com.lanretia.ovulationcalendar.MessagingService;
import com.lanretia.ovulationcalendar.ShadowRhinoWebView;
import com.lanretia.ovulationcalendar.ViewIds;
import com.lanretia.stubs.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The chat feed, the profile actions and the message count, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatTest {

    /**
     * Captured when the class loads, so online() can undo a test that points the chat at an
     * unreachable host.
     */
    static final String BASE_URL = ChatApplication.baseUrl;
    Context app;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void fresh() {
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test in the same JVM, so clearing them keeps one test's cache
        // and refresh time out of the next.
        ChatUtils.appResources = null;
        ChatUtils.cachedDislikes = null;
        ChatListController.lastTopRefresh = 0;
    }

    @After
    public void online() {
        ChatApplication.baseUrl = BASE_URL;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep followed by draining the main looper, about five
        // seconds, so callbacks posted from network threads get to run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition never came true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    static int id(String name) {
        return ChatUtils.getResourceId("id", name);
    }

    static String text(View view, String id) {
        return ((TextView) view.findViewById(id(id))).getText().toString();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole answer and decodes it with the platform's default charset.
            return new String(in.readAllBytes());
        }
    }

    void pref(String key, String value) {
        // commit() writes at once, so an activity built right after reads the value.
        app.getSharedPreferences("ladychat", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The chat as the calendar's chat button starts it. */
    ChatActivity chat() {
        Intent intent = new Intent(app, ChatActivity.class);
        for (String[] extra : new String[][] {{"eparam", ""}, {"sound", "0"}, {"theme", "3"}, {"lang", "en"},
                {"pro", "0"}, {"allowpost", "1"}, {"appversion", "6.0"}}) {
            intent.putExtra(extra[0], extra[1]);
        }
        // setup() carries the activity through create, start and resume.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The chat with a kept nick, its first page of posts loaded. */
    ListView feed() throws Exception {
        pref("nick", "Alice");
        ListView list = chat().findViewById(id("mylist"));
        // Ten rows is the first page, so callers get a feed that is already loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        return list;
    }

    static String column(ListView list, int row, int column) {
        // Goes through the adapter's row data, not the views, so rows that are not laid out can be
        // read too; column 3 is compared with topics.
        return ChatUtils.toSpanned(((PostAdapter) list.getAdapter()).getColumn(row, column)).toString();
    }

    /** Taps the first poster and the profile's button. */
    Dialog profileAction(ListView list, String button) {
        // Uses the first laid-out row, so the feed must already be on screen.
        list.getChildAt(0).findViewById(id("profile_frame")).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        // Confirms the profile belongs to the first post's author, the user the later actions
        // target.
        assertEquals("Lea", text(profile.getWindow().getDecorView(), "username"));
        profile.findViewById(id(button)).performClick();
        // The dialog the button opened, as the newest one shown.
        return ShadowDialog.getLatestDialog();
    }

    static String alertText() {
        TextView alert = ShadowDialog.getLatestDialog().findViewById(id("alerttext"));
        // Null when the newest dialog has no alert text view.
        return alert == null ? null : alert.getText().toString();
    }

    Intent alarm(String receiver) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Matches each pending intent's saved intent by receiver class name and returns the first
        // match, or null when none is scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The calendar's chat button, a nick, the newest posts first, older ones at the list's end. */
    @Test
    public void feedFromCalendarButton() throws Exception {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(ViewIds.chatButton).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(id("nickentry"))).setText("Alice");
        nick.findViewById(id("nicksubmit")).performClick();
        assertEquals("Alice", ChatUtils.getPref("nick"));
        // The theme the calendar passes must resolve the accent colour to this ARGB value.
        assertEquals(0xffea1d4c, ChatUtils.resolveThemeAttr(chat, R.attr.colorAccent));
        ListView list = chat.findViewById(id("mylist"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("Good morning", text(list.getChildAt(0), "post_topic"));
        assertEquals("Lea", text(list.getChildAt(0), "profile_name"));
        // Selecting the last row of the first page asks for the next page; fifteen rows means five
        // older posts were added at the end.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("Cycle length", column(list, 14, 3));
    }

    /** A poster's profile sends a friend request; the server keeps it, the answer is shown. */
    @Test
    public void friendRequestFromProfile() throws Exception {
        Dialog like = profileAction(feed(), "sendfriendrequest");
        assertEquals("Lea", text(like.getWindow().getDecorView(), "likenick"));
        like.findViewById(id("friendrequestbutton")).performClick();
        // The request completes on another thread, so the test waits for the flag the device
        // keeps.
        waitFor(() -> BlockPrefs.isFriendRequested("u2005"));
        assertEquals("Friend request sent.", alertText());
        // The server's own count for that user confirms it kept the request.
        assertEquals("1", get("https://chat.example/ladychat/messageservice.php?token=u2005&top=0"));
    }

    /** The page's checkMessages sets the alarm; the service asks with the kept uid; a notification. */
    @Test
    public void messageCountNotification() throws Exception {
        // Marks the calendar app as onboarded, as the account tests' returning user does.
        app.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE).edit().putString("lady_onboarded", "1").commit();
        chat();
        get(BASE_URL + "18&ruid=" + ChatUtils.getPref("pref_uid") + "&mobid=other&nic=Bea");
        Robolectric.buildActivity(Lanretia.class).setup();
        // Draining the looper lets the started page call checkMessages, which schedules the alarm
        // read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent fired = alarm(MessagingAlarmReceiver.class.getName());
        // Fires each step of the chain by hand: the alarm's receiver starts the service, the
        // service is handled synchronously and schedules the notification alarm, and that receiver
        // posts the notification.
        new MessagingAlarmReceiver().onReceive(app, fired);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(MessagingService.class, service).handleIntent();
        Intent show = alarm(AlarmReceiver.class.getName());
        new AlarmReceiver().onReceive(app, show);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the notification's main text extra.
        assertEquals("1 new message", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void nickShorterThanThreeRefusedAndAutoNickKept() throws Exception {
        chat();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(id("nickentry"))).setText("Al");
        nick.findViewById(id("nicksubmit")).performClick();
        // A two-letter nick is refused: the alert shows, the nick dialog stays open and nothing is
        // stored.
        assertEquals("Please enter at least 3 characters.", alertText());
        assertTrue(nick.isShowing());
        assertNull(ChatUtils.getPref("nick"));
        // Without a kept nick, getNickname makes one of "Lady" and six digits and gives the same
        // value on the next call.
        String auto = ChatApplication.getNickname();
        assertTrue(auto.matches("Lady\\d{6}"));
        assertEquals(auto, ChatApplication.getNickname());
    }

    /** A poll adds newer posts above, skipping a hidden poster's. */
    @Test
    public void pollAddsOnlyNewerPostsAbove() throws Exception {
        ListView list = feed();
        // The poster is hidden before the two new posts arrive, so only the other new post may
        // appear.
        BlockPrefs.setHidden("u2005", true);
        StandInServer.addChatPost("en", "u2005", "Lea", "Hidden", "Hi");
        StandInServer.addChatPost("en", "u2006", "Zoe", "Newest", "Hi");
        // Resetting the refresh time and moving the clock forward 40 seconds lets the next poll
        // run.
        ChatListController.lastTopRefresh = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        // Eleven rows, ten plus one: the hidden poster's post is skipped.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("Newest", column(list, 0, 3));
        assertEquals("Good morning", column(list, 1, 3));
    }

    /** Hide is kept on the device only; block goes to the server, is answered, and can be undone. */
    @Test
    public void hideAndBlockFlags() throws Exception {
        Dialog dislike = profileAction(feed(), "sendblockrequest");
        // The server's newest-posts query in the chat's language, used to see whether it still
        // lists the user.
        String newest = BASE_URL + "14&topcid=0" + ChatUtils.getLangQuery();
        dislike.findViewById(id("hidebutton")).performClick();
        assertTrue(BlockPrefs.isHidden("u2005"));
        dislike.findViewById(id("blockbutton")).performClick();
        assertEquals("This user is blocked.", alertText());
        // Blocking leaves the hidden flag set, and flag 1 of getDislikeFlags is the one the block
        // button toggles.
        assertTrue(BlockPrefs.isHidden("u2005"));
        assertTrue(ChatUtils.getDislikeFlags("u2005")[1]);
        // The block has reached the server once its newest posts no longer include the user.
        waitFor(() -> !answer(newest).contains("u2005"));
        // The undo must not open a new dialog, so the count of shown dialogs is taken first.
        int dialogs = ShadowDialog.getShownDialogs().size();
        dislike.findViewById(id("blockbutton")).performClick();
        // A second tap clears the block but not the hide, and the server lists the user again.
        assertFalse(ChatUtils.getDislikeFlags("u2005")[1]);
        assertTrue(BlockPrefs.isHidden("u2005"));
        waitFor(() -> answer(newest).contains("u2005"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    static String answer(String url) {
        try {
            return get(url);
        } catch (Exception e) {
            // Turns the checked exception into an error so the call fits inside a BooleanSupplier.
            throw new AssertionError(e);
        }
    }

    @Test
    public void unfriendAnsweredAndOfflineRequestNotKept() throws Exception {
        ListView list = feed();
        profileAction(list, "removefriend").findViewById(id("unfriendrequestbutton")).performClick();
        waitFor(() -> BlockPrefs.isUnfriended("u2005"));
        assertEquals("Removed from your friends.", alertText());
        // Points the chat at a host that cannot be reached; online() puts the base URL back after
        // the test.
        ChatApplication.baseUrl = "https://offline.example/app/?ac=";
        profileAction(list, "sendfriendrequest").findViewById(id("friendrequestbutton")).performClick();
        waitFor(() -> "No connection. Please try again later.".equals(alertText()));
        // A request that fails with no connection leaves no friend-request flag.
        assertFalse(BlockPrefs.isFriendRequested("u2005"));
    }

    @Test
    public void countZeroGivesNoNotification() {
        // A uid the server has no messages for, so its count is zero.
        pref("pref_uid", "nobody");
        Robolectric.buildIntentService(MessagingService.class, new Intent(app, MessagingService.class)).handleIntent();
        // With a zero count the service schedules no notification alarm.
        assertNull(alarm(AlarmReceiver.class.getName()));
    }
}
