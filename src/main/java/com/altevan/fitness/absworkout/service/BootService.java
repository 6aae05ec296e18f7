/*
 * Re-schedules stored reminders as alarms while running as a foreground service. onCreate
 * registers a minimum-importance notification channel on Android O and later and posts an ongoing
 * notification that opens MainActivity. onHandleIntent then reads every reminder from the
 * workout.db database, passes each active one to AlarmManagerBroadcastReceiver.setAlarm, and stops
 * the service.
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
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.ReminderItem;
import com.altevan.fitness.absworkout.receiver.AlarmManagerBroadcastReceiver;
import com.altevan.fitness.absworkout.utils.DatabaseHelper;

import java.util.List;

public class BootService extends IntentService {
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER = "com.altevan.fitness.absworkout.service";

    DatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        // The user-visible name of the channel.
        CharSequence name = "Reminder Info";

        // NotificationChannel exists only from API 26, so older devices skip channel creation and
        // the builder's channel ID has no effect there.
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
        // Notification ID 1 keeps this notification apart from the one ReminderChangeService posts
        // with ID 2.
        startForeground(1, notification);
    }

    /**
     * An item is scheduled only when its active flag equals 1; any other value, or an empty list,
     * sets no alarm.
     */
    private void setAlarmsFromDatabase(List<ReminderItem> reminderItems) {
        for (ReminderItem item : reminderItems) {
            if (item.active == 1)
            AlarmManagerBroadcastReceiver.setAlarm(getBaseContext(), item);
        }
    }

    public BootService() {
        super("BootService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("HAHA", "restart alarm");
        // onHandleIntent runs on the IntentService worker thread, so the database read and alarm
        // setup happen off the main thread.
        databaseHelper = DatabaseHelper.newInstance(getBaseContext(), "workout.db");
        setAlarmsFromDatabase(databaseHelper.getReminder());
        // Asks the system to stop this service once the alarms are set; the foreground
        // notification goes away when the service is destroyed.
        stopService(new Intent(this, BootService.class));
    }
}
