/*
 * Robolectric tests for the background check. They confirm that starting the game, or a boot
 * broadcast, enqueues one periodic BabySitterWorker under the tag "babySitterWork" with the
 * interval from the "intervalPrefMinutes" setting. They also confirm that the worker posts a
 * notification for a hungry pet only while the service setting is on, the pet is not on hold and
 * the app is not in the foreground. Each test starts from a fresh WorkManager and device and a
 * 60-minute interval setting.
 */
package com.belrerix.TamaDroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.belrerix.TamaDroid.Notifications.BabySitterWorker;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    /**
     * The same tag is used both to look up the enqueued work and in the worker parameters that
     * check() builds.
     */
    private static final String TAG = "babySitterWork";
    private final Context context = GameHost.context();

    @Before
    public void prepareDevice() {
        // 0x20000 is GL ES 2.0 as reqGlEsVersion encodes it, with the major version in the high 16
        // bits.
        GameHost.prepareDevice(0x20000);
        // 60 differs from the 15 forced in the boot test, so a 60-minute result shows that the
        // stored setting was read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("intervalPrefMinutes", "60").commit();
    }

    private List<WorkInfo> scheduled() throws Exception {
        // Blocks for up to 10 seconds on the future; a timeout throws and fails the test.
        return WorkManager.getInstance(context).getWorkInfosByTag(TAG).get(10, TimeUnit.SECONDS);
    }

    /**
     * Looks up the stored WorkSpec for the work, checks that it is a periodic BabySitterWorker,
     * and returns its repeat interval in minutes.
     */
    private long intervalMinutes(WorkInfo work) throws Exception {
        // Room refuses the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context)
                .getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString())).get();
        assertTrue(spec.isPeriodic());
        assertEquals(BabySitterWorker.class.getName(), spec.workerClassName);
        // intervalDuration is in milliseconds, so 3,600,000 ms gives 60.
        return TimeUnit.MILLISECONDS.toMinutes(spec.intervalDuration);
    }

    @Test
    public void startSchedulesTheCheckWithTheChosenInterval() throws Exception {
        GameHost game = new GameHost().start();
        List<WorkInfo> work = scheduled();
        // Exactly one check must be enqueued, so starting the game must not schedule duplicates.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(60, intervalMinutes(work.get(0)));
        game.stop();
    }

    @Test
    public void bootSchedulesTheCheckAndOtherBroadcastsDoNot() throws Exception {
        // A fresh process: nothing has loaded the settings.
        ReflectionHelpers.setStaticField(UserConfiguration.class, "notificationUpdateInterval", 15);

        // The broadcast goes only to this app's package; a non-boot action must schedule nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(context.getPackageName()));
        // The receivers for a sent broadcast run only when the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(scheduled().isEmpty());

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        List<WorkInfo> work = scheduled();
        assertEquals(1, work.size());
        // The interval is 60 rather than the forced 15, so the boot path reads the stored setting
        // itself.
        assertEquals(60, intervalMinutes(work.get(0)));
    }

    /** The stored pet and the foreground flag as a paused game leaves them. */
    private void leaveGame(android.content.SharedPreferences.Editor pet) {
        // The pet is committed first so that start loads these values.
        pet.commit();
        GameHost game = new GameHost().start();
        game.stop();
    }

    private List<Notification> check() {
        // The worker is built directly with the tag and a direct executor (Runnable::run), and
        // doWork runs synchronously on the test thread without going through WorkManager.
        BabySitterWorker worker = new BabySitterWorker(context, new androidx.work.WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, Collections.singletonList(TAG), null, 0,
                Runnable::run, null, null, null, null));
        worker.doWork();
        // Returns every notification posted so far, so a later call would also see earlier ones;
        // this is why each case below expects an empty list.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void hungryPetInTheBackgroundNotifies() {
        // Hunger 10, down from the saved pet's 60, is what makes the pet count as hungry.
        leaveGame(GameHost.savedPet().putInt("hungerLevel", 10));

        List<Notification> posted = check();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(UserConfiguration.CHANNEL_ID, notification.getChannelId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notificationString), notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the TamaDroid activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TamaDroid.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void noNotificationWhenOffInForegroundFrozenOrContent() {
        android.content.SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences app = context.getSharedPreferences("tamaProperties", Context.MODE_PRIVATE);

        // The saved pet as it is, with hunger 60, is content and gets no notification.
        leaveGame(GameHost.savedPet());
        assertTrue("content", check().isEmpty());

        // The pet is made hungry again. Each blocking condition is then switched on while the
        // previous one is cleared, so each assertion tests a single cause.
        leaveGame(GameHost.savedPet().putInt("hungerLevel", 10));
        settings.edit().putBoolean("servicePref", false).commit();
        assertTrue("service off", check().isEmpty());

        settings.edit().putBoolean("servicePref", true).putBoolean("petOnHold", true).commit();
        assertTrue("frozen", check().isEmpty());

        settings.edit().putBoolean("petOnHold", false).commit();
        // "appState" in the "tamaProperties" file is the flag that marks the game as being in the
        // foreground.
        app.edit().putBoolean("appState", true).commit();
        assertTrue("in the foreground", check().isEmpty());
    }
}
