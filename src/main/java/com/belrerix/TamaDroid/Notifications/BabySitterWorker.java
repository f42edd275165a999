/*
 * Runs as periodic background work that reloads the saved settings and tama state, ages the tama
 * to the present and posts a notification when it has a complaint. Nothing is posted if
 * notifications are disabled, if the main activity is in the foreground, or if stasis mode is on.
 * Every path returns success, so the periodic schedule keeps running. prepareChannel is shared
 * with the scheduler, so the channel exists before any notification is posted.
 */
package com.belrerix.TamaDroid.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.belrerix.TamaDroid.R;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.TamaDroid;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;
import com.belrerix.TamaDroid.Utilities.PersistentAppState;

public class BabySitterWorker extends Worker
{
    private static final int NOTIFICATION_ID = 1;
    private final Context context;

    public BabySitterWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork()
    {
        // The work can run with no activity alive, so settings are read from disk on each run.
        UserConfiguration.loadSettingsFromDisk(context);

        if (!UserConfiguration.isNotificationServiceAllowed())
            return Result.success();

        PersistentAppState.loadSettingsFromDisk(context);
        // The foreground flag is written by the main activity in onResume and onPause, so nothing
        // is posted while the tama is on screen.
        if (!PersistentAppState.isAppInForeground(context) && checkOnTama())
            notifyTamaStatus(context);

        return Result.success();
    }

    private boolean checkOnTama()
    {
        TamaProperties tamaProperties = PersistentAppState.getStoredTamaProperties(context, UserConfiguration.getDawnHour());
        // Stasis is copied in before interpolating, so the tama is aged with the current stasis
        // setting.
        tamaProperties.FrozenTama = UserConfiguration.getTamaStasisMode();
        tamaProperties.interpolateTamaLife();    // Let the tama age or it will look like one's not hungry / has run away!?!

        // Has a complaint...and not frozen
        return tamaProperties.getComplaintStatus() && !UserConfiguration.getTamaStasisMode();
    }

    private static void notifyTamaStatus(Context context)
    {
        // Android 12 and later require a mutability flag on every PendingIntent; this intent never
        // needs changing, so it is immutable.
        int pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;

        Intent intent = new Intent(context, TamaDroid.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags);

        prepareChannel(context);

        // The channel id must match the one prepareChannel registers, so both use the class's
        // canonical name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, BabySitterWorker.class.getCanonicalName());

        // On Android O and later the channel's sound and importance govern; the sound, lights and
        // vibration set here matter on older versions.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notificationString))
                .setSound(UserConfiguration.getNotificationSoundUri())
                .setLights(Color.RED, 300, 700)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setUsesChronometer(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The fixed id means a new status notification replaces the previous one instead of piling
        // up.
        notificationManagerCompat.notify(NOTIFICATION_ID, builder.build());
    }

    public  static void prepareChannel(Context context)
    {
        // Notification channels exist only from Android O on, so older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        final String appName = context.getString(R.string.app_name);
        final String description = context.getString(R.string.notificationString);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null)
        {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(BabySitterWorker.class.getCanonicalName());

            // An existing channel is left untouched, so its sound stays whatever it was when the
            // channel was first created.
            if (mChannel == null)
            {
                mChannel = new NotificationChannel(BabySitterWorker.class.getCanonicalName(), appName, importance);
                mChannel.setDescription(description);
                mChannel.setSound(UserConfiguration.getNotificationSoundUri(), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
