/*
 * Schedules the periodic background check that may notify the user about the tama, both after the
 * device boots and when the main activity calls startNotificationService. A static flag limits
 * scheduling to once per process. The interval comes from the user settings, so those must be
 * loaded before the request is built.
 */
package com.belrerix.TamaDroid.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.belrerix.TamaDroid.UserConfig.UserConfiguration;

import java.util.concurrent.TimeUnit;

public class BabySitterAwaken extends BroadcastReceiver
{
    private static final String BABYSITTER_WORK_TAG = "babySitterWork";
    /**
     * Static, so it resets only when the process restarts; a changed interval is not applied by
     * later calls in the same process.
     */
    private static boolean serviceStarted = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String actionString = intent.getAction();

        if (actionString == null)
            return;

        if (actionString.equals(Intent.ACTION_BOOT_COMPLETED))
        {
            // After a reboot nothing has loaded the settings yet, so the chosen interval is read
            // here.
            UserConfiguration.loadSettingsFromDisk(context);
            startNotificationService(context);
        }
    }

    public static void startNotificationService(Context context)
    {
        if (serviceStarted)
            return;

        BabySitterWorker.prepareChannel(context);

        PeriodicWorkRequest babySitterWorkRequest = new PeriodicWorkRequest.Builder(BabySitterWorker.class,
                UserConfiguration.getIntervalTimeMinutes(), TimeUnit.MINUTES).
                setInitialDelay(1, TimeUnit.MINUTES).addTag(BABYSITTER_WORK_TAG).build();

        // Enqueue new work
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancelling earlier work with the same tag keeps a single periodic request, instead of
        // adding another one each time a new process schedules it.
        workManager.cancelAllWorkByTag(BABYSITTER_WORK_TAG);
        workManager.enqueue(babySitterWorkRequest);

        serviceStarted = true;
    }
}
