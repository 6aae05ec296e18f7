/*
 * Clears the active flag of one reminder in the workout.db database while running as a foreground
 * service. onCreate registers a channel with the same ID string as BootService and posts an
 * ongoing notification that opens MainActivity. onHandleIntent takes the reminder ID from the
 * intent extra keyed by AlarmManagerBroadcastReceiver.ID_ONE_TIME, writes 0 as that reminder's
 * active value, and then stops the service.
 */
package com.altevan.fitness.absworkout.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.receiver.AlarmManagerBroadcastReceiver;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;

public class ReminderChangeService extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER = "com.altevan.fitness.absworkout.service";

    @Override
    public void onCreate() {
        super.onCreate();

        // The user-visible name of the channel.
        CharSequence name = "Reminder Info";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER, name, NotificationManager.IMPORTANCE_MIN);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }


        Intent intentNoti = new Intent(getBaseContext(), MainActivity.class);
        intentNoti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intentNoti, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER);
        Notification notification = builder.setOngoing(true).setSmallIcon(R.drawable.ic_home_workout).setContentTitle("Time to Workout!")
                .setPriority(Notification.PRIORITY_HIGH).setCategory(Notification.CATEGORY_SERVICE).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true).build();
        // ID 2 keeps this notification distinct from BootService's ID 1, so one does not replace
        // the other.
        startForeground(2, notification);
    }

    public ReminderChangeService(){
        super("reminder_change");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent leaves the database unchanged and skips the explicit stop.
        if (intent != null) {
            // When the extra is missing, the default 0 is used as the reminder ID.
            int id = intent.getIntExtra(AlarmManagerBroadcastReceiver.ID_ONE_TIME, 0);
            DatabaseHelper databaseHelper = DatabaseHelper.newInstance(getBaseContext(), "workout.db");
            // With active set to 0, a later BootService run skips this reminder, because it
            // schedules only items whose flag is 1.
            databaseHelper.updateActiveReminder(id, 0);
            stopService(new Intent(this, ReminderChangeService.class));
        }
    }
}
