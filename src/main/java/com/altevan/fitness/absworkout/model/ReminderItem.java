/*
 * Reminder settings read by AlarmManagerBroadcastReceiver: weekday bit mask, HH:mm time, id and
 * active.
 */
package com.altevan.fitness.absworkout.model;

public class ReminderItem {
    public int repeat;
    public String time;
    public int id;
    public int active;
    public ReminderItem(){}
}
