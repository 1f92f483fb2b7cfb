/*
 * Schedules a roughly daily alarm and, each time it fires, posts a fixed advisory notification
 * that opens MainActivity. scheduleAdvisoryNotification registers the broadcast aimed at this
 * receiver. onReceive makes sure the channel exists before posting.
 */
package daltara.max.appollution;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the air quality advisory each day, from the alarm that scheduleAdvisoryNotification sets.
 */
public class ReceiverAdvisoryNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "advisory";

    public static void scheduleAdvisoryNotification(Context context) {
        // The same request code and Intent are used each time, so a repeat call yields the same
        // PendingIntent, and the alarm set with it replaces the earlier one rather than adding
        // another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReceiverAdvisoryNotification.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the first firing is a day from now, and the system may
        // shift each firing to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.advisory_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes each new advisory replace the one still showing.
        notificationManager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.smile_good)
                .setContentTitle(context.getString(R.string.advisory_title))
                .setContentText(context.getString(R.string.advisory_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
