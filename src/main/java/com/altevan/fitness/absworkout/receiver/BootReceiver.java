/*
 * Ignores every broadcast except boot completion and hands the work to BootService. From Android O
 * on, an app in the background may not call startService, so startForegroundService is used there;
 * that obliges the service to call startForeground soon after it starts.
 */
package com.altevan.fitness.absworkout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.altevan.fitness.absworkout.service.BootService;

/**
 * Starts BootService after the device boots, so the active reminders get their alarms again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;
        Intent serviceIntent = new Intent(context, BootService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
