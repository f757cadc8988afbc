/*
 * Turns a fired reminder alarm into a shown notification, then clears the alarm's saved record
 * unless it is marked to repeat. The intent extras carry the notification id, title, subtitle and
 * an optional image file path; the id both names the notification and keys the "local_notif_"
 * preference that holds the record. Any exception, such as a missing id, ends the method without a
 * notification or cleanup.
 */
package com.lanretia.ovulationcalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Target of AlarmScheduler's alarms: shows the reminder through NotificationFactory. A fired
 * one-shot alarm is forgotten, so rescheduleAll does not fire it again.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String notifId = intent.getStringExtra("NOTIFICATION_ID");
            String image = intent.getStringExtra("ALARM_IMAGE");
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26, so older devices skip creating one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(NotificationFactory.createNotificationChannel(context));
            }
            // Recent Android versions require a mutability flag on a PendingIntent; tapping the
            // notification opens Lanretia.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Lanretia.class),
                PendingIntent.FLAG_IMMUTABLE);
            Notification notification = NotificationFactory.buildNotification(context, open,
                intent.getStringExtra("ALARM_TITLE"), intent.getStringExtra("ALARM_SUBTITLE"),
                NotificationCompat.PRIORITY_HIGH, image == null ? null : BitmapFactory.decodeFile(image));
            if (notification != null) {
                // A null or non-numeric id throws here, so the preference cleanup below is skipped
                // too.
                nm.notify(Integer.parseInt(notifId), notification);
            }
            String info = AppUtils.getPreference(context, "local_notif_" + notifId);
            // The record is "<>"-separated; any third field other than "1" deletes it, and a
            // record with fewer than three fields throws instead.
            if (info != null && !"1".equals(info.split("<>")[2])) {
                AppUtils.removePreference(context, "local_notif_" + notifId);
            }
        } catch (Exception e) {
        }
    }
}
