package com.dralanor.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralanor.R;

/**
 * The notification shown while the app scans for locks in the foreground.
 */
public class UnlockNotification {
    private static final String CHANNEL_ID = "unlock";

    public static Notification create(Context context) {
        // Channels exist from Android O on; creating an existing one again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.unlock_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_unlock)
                .setContentTitle(context.getString(R.string.unlock_notification_title))
                .setContentText(context.getString(R.string.unlock_notification_text))
                .setOngoing(true)
                .build();
    }
}
