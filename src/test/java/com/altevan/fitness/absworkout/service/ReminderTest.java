/*
 * Covers workout reminders and the alarms set for them through the alarm receiver's static
 * helpers. It goes from the reminder screen's add, edit, switch and delete controls, through a
 * fired alarm's notification and follow-up service, to the boot service that sets alarms again.
 * Each enabled weekday gets its own alarm whose request code is the reminder id × 10 plus the day
 * index, Sunday being 0. Alarms are read back from the shadow alarm manager, and started services
 * from the application shadow.
 */
package com.altevan.fitness.absworkout.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altevan.fitness.absworkout.AppTest;
import com.altevan.fitness.absworkout.MainActivity;
import com.altevan.fitness.absworkout.R;
import com.altevan.fitness.absworkout.model.ReminderItem;
import com.altevan.fitness.absworkout.receiver.AlarmManagerBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The codes are sorted so the order the alarms were scheduled in does not matter.
     */
    private List<Integer> requestCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            codes.add(shadowOf(alarm.operation).getRequestCode());
        codes.sort(null);
        return codes;
    }

    /**
     * Inserts the reminder and keeps the id the database returns, which the request codes are
     * built from.
     */
    private ReminderItem reminder(String time, int repeat, int active) {
        ReminderItem item = new ReminderItem();
        item.time = time;
        item.repeat = repeat;
        item.active = active;
        item.id = db().insertReminder(item);
        return item;
    }

    /**
     * Clicks each listed day box in the latest dialog, then confirms and idles so the list and
     * alarms update.
     */
    private static void answerRepeat(int... toggledBoxes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int box : toggledBoxes)
            dialog.findViewById(box).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void remindersAreAddedEditedSwitchedAndDeletedWithTheirAlarms() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_reminder).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.img_add_reminder).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Every day is ticked at first: untick Sunday and Saturday.
        answerRepeat(R.id.cb1, R.id.cb7);

        ReminderItem saved = db().getReminder().get(0);
        assertEquals("07:30", saved.time);
        // The repeat value is a bit mask with Sunday as bit 0 and Saturday as bit 6. All seven
        // days give 127; taking away Sunday (1) and Saturday (64) leaves 62, Monday to Friday.
        // That gives request codes id × 10 + 1 to id × 10 + 5.
        assertEquals(62, saved.repeat);
        int id = saved.id;
        assertEquals("[" + (id * 10 + 1) + ", " + (id * 10 + 2) + ", " + (id * 10 + 3) + ", " + (id * 10 + 4) + ", "
                + (id * 10 + 5) + "]", requestCodes().toString());
        RecyclerView list = activity.findViewById(R.id.rc_reminder);
        View row = list.getChildAt(0);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.txt_reminder_time)).getText().toString());
        assertEquals("Mon, Tue, Wed, Thu, Fri, ", ((TextView) row.findViewById(R.id.txt_day_unit)).getText().toString());

        // Edit the days: tick Sunday, untick Friday. Only the new days keep alarms.
        row.findViewById(R.id.txt_repeat).performClick();
        answerRepeat(R.id.cb1, R.id.cb6);
        // 62 + 1 for Sunday - 32 for Friday = 31, bits 0 to 4. The old Friday alarm is gone and a
        // Sunday one, code id × 10, is added.
        assertEquals(31, db().getReminder().get(0).repeat);
        String sundayToThursday = "[" + id * 10 + ", " + (id * 10 + 1) + ", " + (id * 10 + 2) + ", "
                + (id * 10 + 3) + ", " + (id * 10 + 4) + "]";
        assertEquals(sundayToThursday, requestCodes().toString());
        row = list.getChildAt(0);
        assertEquals("Sun, Mon, Tue, Wed, Thu, ", ((TextView) row.findViewById(R.id.txt_day_unit)).getText().toString());

        // Switched off, then edited, the reminder stays off and sets no alarm.
        row.findViewById(R.id.sw_active).performClick();
        assertEquals(0, db().getReminder().get(0).active);
        assertEquals(0, alarms().size());
        row.findViewById(R.id.txt_repeat).performClick();
        // Ticking Friday again while off stores 63 but sets nothing. Switching back on sets all
        // six alarms.
        answerRepeat(R.id.cb6);
        assertEquals(0, db().getReminder().get(0).active);
        assertEquals(0, alarms().size());
        row = list.getChildAt(0);
        row.findViewById(R.id.sw_active).performClick();
        assertEquals(1, db().getReminder().get(0).active);
        assertEquals(6, alarms().size());

        row.findViewById(R.id.img_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, db().getReminder().size());
        assertEquals(0, alarms().size());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aFiredAlarmNotifiesAndSwitchesOffAOneTimeReminder() throws Exception {
        // A repeat of 0 is a one-time reminder. Its single alarm uses code id × 10.
        ReminderItem item = reminder("08:00", 0, 1);
        AlarmManagerBroadcastReceiver.setAlarm(app, item);
        fire();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(
                AlarmManagerBroadcastReceiver.NOTIFICATION_CHANNEL_ID_REMINDER).getImportance());
        assertEquals("Time to Workout!", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderChangeService.class.getName(), started.getComponent().getClassName());

        // The service is created and its handler run directly, so the switch-off takes effect
        // before the check.
        Robolectric.buildService(ReminderChangeService.class, started).create().get().onHandleIntent(started);
        assertEquals(0, db().getReminder().get(0).active);

        // Edited to Sunday only, its alarm shares the request code but fires as weekly.
        AlarmManagerBroadcastReceiver.cancelAlarm(app, item);
        // A Sunday-only reminder also uses code id × 10. Firing it as a weekly alarm starts no
        // change service.
        item.repeat = 1;
        AlarmManagerBroadcastReceiver.setAlarm(app, item);
        fire();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Expects exactly one scheduled alarm, sends its pending intent and idles so the receiver
     * runs.
     */
    private void fire() throws PendingIntent.CanceledException {
        assertEquals(1, alarms().size());
        alarms().get(0).operation.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootStartsTheServiceThatSetsAlarmsForActiveRemindersOnly() {
        ReminderItem active = reminder("08:00", 0, 1);
        reminder("09:00", 0, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(BootService.class, started).create().get().onHandleIntent(started);
        // Only the active reminder gets an alarm; the inactive one is skipped.
        assertEquals("[" + active.id * 10 + "]", requestCodes().toString());
    }

    @Test
    public void setAlarmKeepsRequestCodesWeekdaysAndFutureTimes() {
        ReminderItem weekly = new ReminderItem();
        weekly.id = 4;
        weekly.time = "06:15";
        // Repeat 5 is bits 0 and 2, so codes 40 and 42 and Calendar weekdays 1 and 3. Each alarm
        // repeats every seven days at 06:15 and falls within the coming week; a minute of slack
        // allows for the clock moving during the test.
        weekly.repeat = 5; // Sunday and Tuesday
        AlarmManagerBroadcastReceiver.setAlarm(app, weekly);
        long now = System.currentTimeMillis();
        assertEquals("[40, 42]", requestCodes().toString());
        List<Integer> weekdays = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            weekdays.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(15, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > now - 60000 && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY * 7);
        }
        weekdays.sort(null);
        assertEquals("[1, 3]", weekdays.toString());

        // A one-time reminder a minute ago is moved on rather than set in the past.
        ReminderItem once = new ReminderItem();
        once.id = 5;
        // The time is a minute in the past, so its trigger must be later than that, which means
        // the next day.
        once.time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now - 60000);
        AlarmManagerBroadcastReceiver.setAlarm(app, once);
        assertEquals("[40, 42, 50]", requestCodes().toString());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            assertTrue(alarm.getTriggerAtMs() > now - 60000);

        ReminderItem unreadable = new ReminderItem();
        unreadable.id = 6;
        // A time that can't be parsed adds no alarm, so the count stays at 3.
        unreadable.time = "later";
        AlarmManagerBroadcastReceiver.setAlarm(app, unreadable);
        assertEquals(3, alarms().size());
    }
}
