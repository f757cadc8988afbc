/*
 * Builds notifications tied to channel "channel1" and creates that channel. buildNotification
 * gives a big-picture style with an image, title and summary text. buildSimpleNotification gives a
 * plain text notification whose accent color follows iconType. createNotificationChannel returns a
 * high-importance channel with the same id and does not register it. Each method returns null when
 * building fails.
 */
package com.lanretia.ovulationcalendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

public abstract class NotificationFactory {

    protected static Notification buildNotification(Context context, PendingIntent pendingIntent,
                                                     String title, String text, int prioritySetting,
                                                     Bitmap largeIcon) {
        Notification notification = null;
        try {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.setSummaryText(text);
            bigPicStyle.setBigContentTitle(title);
            bigPicStyle.bigPicture(largeIcon);

            // setDefaults(2) is DEFAULT_VIBRATE and setBadgeIconType(2) is BADGE_ICON_LARGE; the
            // sound is then set to the system default notification sound.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(prioritySetting)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(2)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setBadgeIconType(2)
                .setStyle(bigPicStyle);

            // Channels exist only from Android O onward; this id must match the one used in
            // createNotificationChannel, or the notification has no valid channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    builder.setChannelId("channel1");
                } catch (Exception e) {
                }
            }

            notification = builder.build();
        } catch (Exception e) {
        }
        return notification;
    }

    protected static Notification buildSimpleNotification(Context context, PendingIntent pendingIntent,
                                                           String title, String text,
                                                           int priority, int iconType) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setPriority(priority);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    builder.setChannelId("channel1");
                } catch (Exception e) {
                }
            }

            try {
                // iconType 1 gives an amber accent color; every other value gives a deep purple
                // one.
                int colorInt = AppUtils.parseColorSafe(iconType == 1 ? "#FBC02D" : "#512DA8");
                builder.setColor(colorInt);
            } catch (Exception e) {
            }

            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notification = builder.build();
        } catch (Exception e) {
        }
        return notification;
    }

    /**
     * The caller must pass the returned channel to NotificationManager to register it. Before
     * then, notifications sent to "channel1" have no channel on Android O and later.
     */
    protected static NotificationChannel createNotificationChannel(Context context) {
        NotificationChannel channel = null;
        try {
            int nameResId = StringIds.notificationChannelName;
            String name = context.getResources().getString(nameResId);
            NoOpHelper.init();
            channel = new NotificationChannel("channel1", name, NotificationManager.IMPORTANCE_HIGH);
        } catch (Exception e) {
        }
        return channel;
    }
}
