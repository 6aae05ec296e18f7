/*
 * Schedules, cancels and handles workout reminder alarms. setAlarm turns a ReminderItem into one
 * alarm at the next occurrence of its HH:mm time when repeat is 0, or into one weekly repeating
 * alarm per set bit of repeat, each a broadcast back to this receiver. Request codes id*10, plus
 * the weekday index for weekly alarms, identify these so cancelAlarm can rebuild matching
 * PendingIntents. When an alarm fires, onReceive holds a partial wake lock, passes one-time alarms
 * to ReminderChangeService with the reminder id, and posts a notification that opens MainActivity.
 */
package com.altevan.fitness.absworkout.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.ReminderItem;
import com.altevan.fitness.absworkout.service.ReminderChangeService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Used both to create the channel and to build the notification; on Android O and later the
     * two must match for the notification to appear.
     */
    public static final String NOTIFICATION_CHANNEL_ID_REMINDER = "com.altevan.fitness.absworkout.service";
    /**
     * Extra key for the reminder id, put by setAlarm and passed on to ReminderChangeService.
     */
    public static final String ID_ONE_TIME = "ID_ONE_TIME";
    /**
     * Extra key marking an alarm as one-time (repeat 0); weekly alarms carry false.
     */
    public static final String ONE_TIME = "ONE_TIME";
    public static final String ON_TIME = "ON_TIME";

    @SuppressLint("WakelockTimeout")
    @Override
    public void onReceive(Context context, Intent intent) {
        //Acquire the lock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the service is started and the
        // notification posted; with no PowerManager the work runs without one.
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        }
        if (wl != null) {
            wl.acquire();
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null){
            Log.d("HAHA", "ID = " + bundle.getInt(ID_ONE_TIME) + " value =" + bundle.getBoolean(ONE_TIME)   + " on time :" + bundle.getString(ON_TIME));
        }

        // Only one-time alarms go to ReminderChangeService; a missing bundle or a false flag skips
        // it. On API 26 and later background service starts are restricted, hence
        // startForegroundService.
        if (bundle != null && bundle.getBoolean(ONE_TIME)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(context, ReminderChangeService.class);
                serviceIntent.putExtra(ID_ONE_TIME, bundle.getInt(ID_ONE_TIME));
                context.startForegroundService(serviceIntent);
                Log.d("HEHE", "OOOOO");

            } else {
                Intent serviceIntent = new Intent(context, ReminderChangeService.class);
                serviceIntent.putExtra(ID_ONE_TIME, bundle.getInt(ID_ONE_TIME));
                context.startService(serviceIntent);

            }
        }

        // Every alarm, one-time or weekly, posts the notification.
        showNotification(context, "");

        // Releases the lock taken at the start, once all work above is done.
        if (wl != null) {
            wl.release();
        }
    }

    public void showNotification(Context context, String message){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists leaves it unchanged, so doing this on every
            // alarm keeps the first settings.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_REMINDER,
                    "Reminder",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; SINGLE_TOP reuses a
        // MainActivity already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_REMINDER);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_home_workout)
                .setContentTitle("Time to Workout!")
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a new reminder replace one still showing; auto-cancel removes it
        // when tapped.
        if (notificationManager != null)
            notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Extras are ignored when PendingIntents are matched, so a bare intent to this receiver with
     * setAlarm's request code finds the scheduled one. Example: id 3 and repeat 5 cancel codes 30,
     * then 30 and 32 for bits 0 and 2.
     */
    public static void cancelAlarm(Context context, ReminderItem item) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // create a pending intent
        if (alarmManager != null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.id*10, new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
            alarmManager.cancel(pendingIntent);

            if (item.repeat > 0){
                for (int i = 0; i < 7 ; i++){
                    if (getBit(item.repeat, i) == 1){
                        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, (item.id * 10) + i, new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
                        alarmManager.cancel(pendingIntent2);
                    }
                }
            }
        }
    }

    /**
     * Returns bit pos of data as 0 or 1; e.g. getBit(5, 2) = (5 >> 2) & 1 = 1.
     */
    public static int getBit(int data, int pos) {
        return (data >> pos) & 1;
    }


    /**
     * item.time must parse as HH:mm; on failure the catch below prints the trace and no alarm is
     * set.
     */
    public static void setAlarm(Context context, ReminderItem item) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Intent intentToFire;
        try {
            Date hourTime = dateFormat.parse(item.time);
            if (item.repeat == 0){
                Calendar alarmCalendar = Calendar.getInstance();
                alarmCalendar.set(Calendar.HOUR_OF_DAY, hourTime.getHours());
                alarmCalendar.set(Calendar.MINUTE, hourTime.getMinutes());
                alarmCalendar.set(Calendar.SECOND, 0);
                // A time already passed today moves to tomorrow; at 18:00 a 07:30 reminder is set
                // for 07:30 the next day.
                if (alarmCalendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()){
                    alarmCalendar.add(Calendar.DATE, 1);
                }

                intentToFire = new Intent(context, AlarmManagerBroadcastReceiver.class);
                intentToFire.putExtra(ONE_TIME, true);
                intentToFire.putExtra(ID_ONE_TIME, item.id);

                // FLAG_UPDATE_CURRENT lets setting the same reminder again replace the extras of
                // the existing PendingIntent under code id*10.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.id*10, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
                // set the alarm. Using RTC_WAKEUP to make it trigger even when the phone is sleeping
                if (alarmManager != null) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                }
            }else {
                int i = 0;
                while (i < 7 ){
                    // Bit i maps to DAY_OF_WEEK i + 1, where Calendar.SUNDAY is 1, so bit 0 is
                    // Sunday and bit 6 Saturday.
                    if (getBit(item.repeat, i) == 1){
                        Calendar alarmCalendar = Calendar.getInstance();
                        alarmCalendar.set(Calendar.HOUR_OF_DAY, hourTime.getHours());
                        alarmCalendar.set(Calendar.MINUTE, hourTime.getMinutes());
                        alarmCalendar.set(Calendar.SECOND, 0);
                        // Setting DAY_OF_WEEK stays within the current week and may land in the
                        // past, which the check below moves on by 7 days; on Wednesday 10:00, a
                        // Monday 08:30 alarm goes to next Monday.
                        alarmCalendar.set(Calendar.DAY_OF_WEEK, (i+1));
                        if (alarmCalendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
                            alarmCalendar.add(Calendar.DATE, 7);
                        intentToFire = new Intent(context, AlarmManagerBroadcastReceiver.class);
                        intentToFire.putExtra(ONE_TIME, false);
                        intentToFire.putExtra(ID_ONE_TIME, item.id);
                        // One request code per weekday, id*10 + i; id 3 with repeat 5 (Sunday,
                        // Tuesday) uses 30 and 32.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (item.id * 10) +i , intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
                        // set the alarm. Using RTC_WAKEUP to make it trigger even when the phone is sleeping
                        if (alarmManager != null) {
                            // Repeats weekly. Each weekday has its own request code, so the alarms
                            // do not replace one another.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                    }
                    i ++;
                }
            }

        } catch (ParseException e) {
            // A parse failure only prints the stack trace, leaving no alarm scheduled.
            e.printStackTrace();
        }

    }
}
