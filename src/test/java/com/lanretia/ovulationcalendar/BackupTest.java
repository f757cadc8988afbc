package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lanretia.stubs.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Each day saved or deleted on the day screen goes to the device's backup; offline it waits in backup_pending. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowRhinoWebView.class)
public class BackupTest extends AppFlow {

    static final String MOOD = "0,0,0,0,0,0,1,0,0,0,0,0,0,0,0";

    /** Whether the device's backup (backups.php ac=33: "count|record<R>record...") holds this text. */
    static boolean backupHas(String text) {
        try (InputStream in = new URL("https://cycleapp.example/backups.php?ac=33&mobid="
                + Uri.encode(AppUtils.getDeviceId())).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Y-M-D" (0-based month) of today + offset days, as the backup names a day. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    static ActivityController<DayActivity> openDay(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DayActivity.class).putExtra("xpos", 100)
                .putExtra("ypos", 200).putExtra("day", c.get(Calendar.DAY_OF_MONTH))
                .putExtra("month", c.get(Calendar.MONTH)).putExtra("year", c.get(Calendar.YEAR)).putExtra("absmonth", 0);
        ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return day;
    }

    /** Records a mood on the day of today + offset and leaves the screen, which saves it. */
    static void saveMood(int offset) {
        ActivityController<DayActivity> controller = openDay(offset);
        DayActivity day = controller.get();
        day.findViewById(ViewIds.moodButton).performClick();
        View mood = day.findViewById(ViewIds.moodView), root = mood.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        float r = (mood.getWidth() - 50) / 8f;
        mood.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10 + r, 10 + r, 0));
        mood.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + r, 10 + r, 0));
        controller.pause().stop().destroy();
    }

    static void trash(int offset) {
        openDay(offset).get().findViewById(ViewIds.trashButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogOkButton).performClick();
    }

    void returningUser() throws Exception {
        AppUtils.putPreference("lady_onboarded", "1");
        AppUtils.putPreference("usingsqlite", "1");
        Robolectric.buildActivity(Lanretia.class).setup();
        waitUntil(() -> AppUtils.getPreference("sessionid") != null);
    }

    /** Online, a saved day is sent at once (backups.php ac=0), and so is its deletion (ac=1). */
    @Test
    public void savedAndDeletedDaysAreSent() throws Exception {
        returningUser();
        saveMood(-6);
        String saved = day(-6) + "<:><:><:>" + MOOD + "<:>";
        waitUntil(() -> backupHas(saved));
        assertTrue(backupHas(saved));
        trash(-6);
        waitUntil(() -> !backupHas(day(-6) + "<:>"));
        assertFalse(backupHas(day(-6) + "<:>"));
        assertNull(AppUtils.getPreference("backup_pending"));
    }

    /** A save the server answers with an error status waits in backup_pending, as an offline one does. */
    @Test
    public void aSaveAnsweredWithAnErrorWaitsInPending() throws Exception {
        returningUser();
        StandInServer.answerNext("/backups.php", "ac", "0", 500, "server error");
        saveMood(-6);
        waitUntil(() -> AppUtils.getPreference("backup_pending") != null);
        assertEquals("[[\"" + day(-6) + "\",1]]", AppUtils.getPreference("backup_pending"));
        assertFalse(backupHas(day(-6) + "<:>"));
    }

    /** Offline, a save and a delete are queued; the calendar sends them when it opens online, the note with the day. */
    @Test
    public void offlineChangesWaitInPendingAndAreSentLater() throws Exception {
        returningUser();
        saveMood(-7);
        waitUntil(() -> backupHas(day(-7) + "<:>"));
        online(false);
        saveMood(-6);
        DayDataStore.saveValue("n" + day(-6), "headache");
        trash(-7);
        assertEquals("[[\"" + day(-6) + "\",1],[\"" + day(-7) + "\",6]]", AppUtils.getPreference("backup_pending"));
        assertTrue(backupHas(day(-7) + "<:>"));

        online(true);
        Robolectric.buildActivity(CalendarActivity.class).setup();
        waitUntil(() -> "[]".equals(AppUtils.getPreference("backup_pending")));
        assertTrue(backupHas(day(-6) + "<:>headache<:><:>" + MOOD + "<:>"));
        assertFalse(backupHas(day(-7) + "<:>"));
        assertEquals("[]", AppUtils.getPreference("backup_pending"));
    }
}
