/*
 * Handles the reminder alarm broadcasts. It reads the id, drops the morning reminder on weekends,
 * ensures the channel exists, and posts a notification whose title and text are the id's entries
 * in two string arrays and whose tap opens DataActivity. The id is both the notification id and
 * the PendingIntent request code. So each reminder replaces only itself, and the two pending
 * intents stay separate even though their Intents are equal.
 */
package com.quarera.allinonegamearabic.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;

import com.quarera.allinonegamearabic.Activities.DataActivity;
import com.quarera.allinonegamearabic.R;

/**
 * Posts the daily reminder whose id the alarm's "notification_id" extra names (0 evening, 1 morning).
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to 0, the evening reminder. The id indexes reminder_titles
        // and reminder_texts, so a value past their end throws.
        int id = intent.getIntExtra("notification_id", 0);
        // The morning reminder repeats daily but is for Monday to Friday only.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // In Calendar, SUNDAY is 1 and SATURDAY is 7.
        if (id == 1 && (day == Calendar.SATURDAY || day == Calendar.SUNDAY)) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Made on first use; making it again changes nothing.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(context, DataActivity.class);
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(id, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getResources().getStringArray(R.array.reminder_titles)[id])
                .setContentText(context.getResources().getStringArray(R.array.reminder_texts)[id])
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
