/*
 * Checks the reminder chain end to end and its scheduling rules, reading AlarmManager through
 * Robolectric's shadow. scheduled() indexes pending alarms by their intent's action, the reminder
 * type as a string, and at() with assertAt() compares a trigger time with a target day, hour and
 * minute in the default time zone. Tests set alarm flags and times as preferences, call
 * NotificationScheduler directly or through the settings screens, and check which alarms exist,
 * when they fire, the notification shown, rescheduling after boot and the day keys stored for
 * health checks.
 */
package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** Reminders: NotifActivity → NotificationScheduler → AlarmScheduler → AlarmReceiver, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    /** The scheduled alarms by reminder type (the intent's action). */
    private Map<String, ScheduledAlarm> scheduled() {
        // put replaces an earlier alarm with the same action, so a type scheduled twice shows only
        // its last alarm.
        Map<String, ScheduledAlarm> byType = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            byType.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
        }
        return byType;
    }

    /**
     * Now moved by daysAhead days with hour and minute replaced; seconds stay as now, which
     * assertAt never compares. Run at 22:10, at(1, 9, 30) is tomorrow at 09:30.
     */
    private static Calendar at(int daysAhead, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        return day;
    }

    private static void assertAt(Calendar expected, ScheduledAlarm alarm) {
        Calendar got = Calendar.getInstance();
        got.setTimeInMillis(alarm.triggerAtTime);
        // The date is compared as calendarToDateInt, then hour and minute only, so an alarm some
        // seconds off still matches.
        assertEquals(AppUtils.calendarToDateInt(expected), AppUtils.calendarToDateInt(got));
        assertEquals(expected.get(Calendar.HOUR_OF_DAY), got.get(Calendar.HOUR_OF_DAY));
        assertEquals(expected.get(Calendar.MINUTE), got.get(Calendar.MINUTE));
    }

    @Test
    public void pillReminderWithAChosenTimeNotifiesAndIsSetAgainAfterBoot() {
        SettingsActivity settings = SettingsFlow.openSettings();
        settings.findViewById(R.id.notificationLabel).performClick();
        ActivityController<NotifActivity> screen =
            Robolectric.buildActivity(NotifActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        NotifActivity notif = screen.get();
        // This switch and fourthPicker set the reminder checked below under action "3", whose
        // notification is titled "Pill".
        notif.findViewById(R.id.fourthSwitch).performClick();
        // Two hours ahead keeps the time in the future; run at 23:xx it wraps to 1, which is why
        // the expected day is tomorrow when hour < 2.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        notif.fourthPicker.setTime(hour, 15);
        // Alarms are read only after pause, the step at which the screen is expected to have
        // scheduled them.
        screen.pause();

        ScheduledAlarm pill = scheduled().get("3");
        // A daily repeat: the interval is INTERVAL_DAY, 86,400,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY, pill.interval);
        assertAt(at(hour < 2 ? 1 : 0, hour, 15), pill);
        // fireAlarm sends the alarm's pending intent; idling the main looper lets the receiver
        // post notification 3.
        shadowOf(alarms).fireAlarm(pill);
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getNotification(3);
        assertEquals("Pill", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to take your pill.", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clearing the shadow's alarms first shows that the boot broadcast alone schedules the
        // pill alarm again, at the same trigger time.
        ShadowAlarmManager.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(pill.triggerAtTime, scheduled().get("3").triggerAtTime);
    }

    /** The chat switch turned off: a waiting chat message posts no notification. */
    @Test
    public void chatSwitchOffPostsNoMessageNotification() throws Exception {
        NotifActivity notif = Robolectric.buildActivity(NotifActivity.class).setup().get();
        // The chat switch starts on; one click turns it off before the message arrives.
        assertTrue(notif.reminderSwitch8.isChecked());
        notif.reminderSwitch8.performClick();
        app.getSharedPreferences("ladychat", Context.MODE_PRIVATE).edit().putString("pref_uid", "me").commit();
        // Requesting this URL leaves a waiting chat message for uid "me", the uid just stored,
        // before the messaging service runs.
        new java.net.URL("https://chat-server.example/app/?ac=18&ruid=me&mobid=other&nic=Bea").openStream().close();
        // handleIntent runs the service's work on the test thread, so its result can be checked
        // right after.
        Robolectric.buildIntentService(MessagingService.class, new Intent(app, MessagingService.class)).handleIntent();
        assertNull(scheduled().get("11"));
    }

    @Test
    public void dailyRemindersAtAPassedTimeRollToTomorrow() {
        AppUtils.putPreference(app, "alarm_bbt", "1");
        // Type 7 is posted for the current hour and minute, a time that counts as passed, so it is
        // expected tomorrow at the same hour and minute.
        int[] now = NotificationScheduler.currentTime();
        NotificationScheduler.postAlarm(7, app, now);
        Calendar earlier = at(0, 0, 0);
        // Today's midnight plus now[0] - 1 hours: run at 14:xx it is 13:00; at 00:xx the -1 wraps
        // to 23:00, which lies ahead today, and the loop's bounds hold either way.
        earlier.add(Calendar.HOUR_OF_DAY, now[0] - 1);
        NotificationScheduler.postAlarm(3, app, new int[] {earlier.get(Calendar.HOUR_OF_DAY), 0});

        // Every alarm must be after now and at most one day from now.
        for (ScheduledAlarm alarm : scheduled().values()) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        }
        assertAt(at(1, now[0], now[1]), scheduled().get("7"));
    }

    @Test
    public void nextPeriodLateAndFertileRemindersFollowTheCycleDays() {
        for (String flag : new String[] {"alarm_period", "alarm_period_late", "alarms_fertile"}) {
            AppUtils.putPreference(app, flag, "1");
            // A flag's time is kept under its name plus "_t", except alarms_fertile, whose time
            // key is alarm_fertile_t; "9-30" is hour-minute, asserted below as 09:30.
            AppUtils.putPreference(app, flag.replace("alarms_fertile", "alarm_fertile") + "_t", "9-30");
        }
        // Two days are passed as epoch-millisecond strings, 10 and 3 days ahead, with a cycle
        // length of "28".
        NotificationScheduler.updateCycleDays(String.valueOf(at(10, 0, 0).getTimeInMillis()),
            String.valueOf(at(3, 0, 0).getTimeInMillis()), "28", app);

        // From these, alarm 0 falls a day before the first date (day 9), alarm 1 a day after it
        // (day 11) and alarm 2 on the second date (day 3), each at 09:30.
        assertAt(at(9, 9, 30), scheduled().get("0"));
        assertAt(at(11, 9, 30), scheduled().get("1"));
        assertAt(at(3, 9, 30), scheduled().get("2"));
    }

    @Test
    public void passedDaysMoveOneCycleAndHealthChecksAreMonthlyOrYearly() {
        for (String flag : new String[] {"alarm_period", "alarm_breast", "alarm_mammo", "alarm_pap"}) {
            AppUtils.putPreference(app, flag, "1");
        }
        AppUtils.putPreference(app, "alarm_period_t", "8-0");
        AppUtils.putPreference(app, "notif_cyclelen_daykey", "28");
        // The stored period day is two days ago, so it has already passed.
        AppUtils.putPreference(app, "notif_period_daykey", String.valueOf(AppUtils.calendarToDateInt(at(-2, 0, 0))));

        NotificationScheduler.scheduleAll(app);

        // A passed period moves one cycle on: -2 + 28 = day 26, at the stored "8-0", which is
        // 08:00.
        assertAt(at(26, 8, 0), scheduled().get("0"));
        // Breast check days are stored 30 days ahead, mammogram and pap smear 365, each as a date
        // int.
        assertEquals(AppUtils.calendarToDateInt(at(30, 0, 0)), NotificationScheduler.getStoredDayKey(app, "notif_breast_daykey"));
        assertEquals(AppUtils.calendarToDateInt(at(365, 0, 0)), NotificationScheduler.getStoredDayKey(app, "notif_mammogram_daykey"));
        assertEquals(AppUtils.calendarToDateInt(at(365, 0, 0)), NotificationScheduler.getStoredDayKey(app, "notif_papsmear_daykey"));
        // Four flags give four alarms, and alarm 1 is absent because alarm_period_late is not set.
        assertEquals(4, scheduled().size());
        assertNull(scheduled().get("1"));
    }
}
