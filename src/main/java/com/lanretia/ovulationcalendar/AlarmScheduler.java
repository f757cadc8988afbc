/*
 * Schedules, cancels and restores local reminder alarms, each described by one packed string
 * record. scheduleAlarm splits the record, builds a broadcast to AlarmReceiver whose action is the
 * notification id, registers it with AlarmManager and saves the raw record under "local_notif_"
 * plus the id. cancelAlarm builds an intent with the same action and request code to cancel the
 * alarm, then deletes the record. rescheduleAll replays every saved record through scheduleAlarm.
 * Any exception is caught and ignored, so a bad record schedules nothing.
 */
package com.lanretia.ovulationcalendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.Map;

public abstract class AlarmScheduler {

   

    protected static void scheduleAlarm(String alarmInfo, Context context) {
        if (alarmInfo == null) return;
        try {
            // Format: notifId<>ticker<>repeat<>timeMs<>title<>subtitle[<>image]
            String[] parts = alarmInfo.split("<>");
            String notifId = parts[0];
            // Only the exact text "1" in the third field makes the alarm repeat daily; any other
            // value gives a single alarm.
            boolean repeat = "1".equals(parts[2]);
            String title = parts[4];
            String text = parts[5];
            String ticker = parts[1];
            // A time that is not a number throws NumberFormatException, which is caught before any
            // alarm is set.
            long timeMs = Long.parseLong(parts[3]);
            String imagePath = (parts.length > 6) ? parts[6] : null;

            AppUtils.formatLongDate(String.valueOf(timeMs));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeMs);

            Intent intent = new Intent(context, AlarmReceiver.class);
            // Hour and minute are read in the device's default time zone and sent to the receiver
            // as extras.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // The request code is always 0, so the action is what tells one alarm's PendingIntent
            // from another's; intent matching ignores extras.
            intent.setAction(notifId);
            intent.putExtra("ALARM_TITLE", title);
            intent.putExtra("ALARM_SUBTITLE", text);
            intent.putExtra("ALARM_TICKER", ticker);
            intent.putExtra("NOTIFICATION_ID", notifId);
            intent.putExtra("HOUR_OF_DAY", hour);
            intent.putExtra("MINUTES", minute);
            if (imagePath != null) {
                intent.putExtra("ALARM_IMAGE", imagePath);
            }

            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action, so
            // scheduling an id again replaces its old alarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= 23
                    ? (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (repeat) {
                // 86400000 ms is 24 hours, so a repeating alarm fires at the same time each day.
                am.setRepeating(AlarmManager.RTC_WAKEUP, timeMs, 86400000L, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, timeMs, sender);
            }

            // The record is saved only after the alarm is registered, so rescheduleAll can rebuild
            // it later.
            AppUtils.putPreference(context, "local_notif_" + notifId, alarmInfo);
        } catch (Exception e) {
        }
    }

    protected static void cancelAlarm(String notifId, Context context) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Must give the same action as scheduleAlarm so the PendingIntent matches; a null id
            // becomes the text "null".
            intent.setAction("" + notifId);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= 23
                    ? (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            AppUtils.removePreference(context, "local_notif_" + notifId);
        } catch (Exception e) {
        }
    }

    protected static void rescheduleAll(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("lady_prefs", 0);
            Map<String, ?> all = prefs.getAll();
            for (String key : all.keySet()) {
                try {
                    // contains is used rather than startsWith, so any key with this text anywhere
                    // in it is replayed.
                    if (key.contains("local_notif_")) {
                        String val = AppUtils.getPreference(context, key);
                        // The inner try lets one bad record fail without stopping the rest;
                        // scheduleAlarm saves the same value again under the same key.
                        scheduleAlarm(val, context);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }
}
