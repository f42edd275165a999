package com.belrerix.TamaDroid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.belrerix.TamaDroid.Notifications.BabySitterAwaken;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.Scenes.IScene;
import com.belrerix.stubs.DisplayStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a test (the manifest's WorkManager provider, a device with GL ES 2.0,
 * the platform's crash handler) and drives the game as a player would: touches at scene
 * coordinates through the view's touch listener, frames through the display stand-in.
 */
class GameHost {
    static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = (thread, throwable) -> { };

    ActivityController<TamaDroid> controller;
    TamaDroid activity;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device and the process as they are before the app starts. */
    static void prepareDevice(int glEsVersion) {
        // WorkManager's singleton outlives a test.
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BabySitterAwaken.class, "serviceStarted", false);
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        Robolectric.setupContentProvider(InitializationProvider.class);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** A saved pet, hatched and content, as a pause would have stored it; tests change values. */
    static SharedPreferences.Editor savedPet() {
        long now = System.currentTimeMillis();
        return context().getSharedPreferences("tamaProperties", Context.MODE_PRIVATE).edit()
                .putString("LastAppVersion", context().getString(R.string.appVersion))
                .putInt("stageID", 2).putLong("stageLifeTimer", 360_000_000L).putBoolean("tamaActive", true)
                .putInt("weightLevel", 75).putInt("hungerLevel", 60).putInt("happinessLevel", 50)
                .putInt("disciplineLevel", 60).putLong("lastRunTime", now).putLong("birthDate", now)
                .putString("tamaName", "Pet");
    }

    /** Moves the pet's own clock on: its last seen time goes back by the given time. */
    void elapse(long millis) {
        long last = ReflectionHelpers.getField(tama(), "LastTime");
        ReflectionHelpers.setField(tama(), "LastTime", last - millis);
    }

    GameHost start() {
        controller = Robolectric.buildActivity(TamaDroid.class).setup();
        activity = controller.get();
        frames(1);
        return this;
    }

    /** Lets n frames pass on the main looper's clock. */
    void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DisplayStandIn.FRAME_INTERVAL_MS * n));
    }

    /** Lets the scene's animation timer (7 a second) tick n times: a tick every 9 frames. */
    void ticks(int n) {
        frames(9 * n);
    }

    GLSurfaceView view() {
        return ReflectionHelpers.getField(activity, "glSurfaceView");
    }

    Object sceneManager() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "sceneRenderer"), "sceneManager");
    }

    IScene scene() {
        return ReflectionHelpers.getField(sceneManager(), "currentScene");
    }

    TamaProperties tama() {
        return ReflectionHelpers.getField(sceneManager(), "tamaState");
    }

    /** Half the height of the scene in portrait, as SceneManager lays it out. */
    float maxHeight() {
        return view().getHeight() / (float) view().getWidth();
    }

    void touch(int action, float sceneX, float sceneY) {
        GLSurfaceView view = view();
        float x = (sceneX + 1f) / 2f * view.getWidth();
        float y = (1f - sceneY / maxHeight()) / 2f * view.getHeight();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press and a lift, handled by the GL thread before the next frame. */
    void tap(float sceneX, float sceneY) {
        touch(MotionEvent.ACTION_DOWN, sceneX, sceneY);
        touch(MotionEvent.ACTION_UP, sceneX, sceneY);
        frames(1);
    }

    // The eight icons, portrait: four along the top edge, four along the bottom.
    void tapFood() { tap(-0.75f, maxHeight() - 0.25f); }
    void tapGame() { tap(-0.25f, maxHeight() - 0.25f); }
    void tapLight() { tap(0.25f, maxHeight() - 0.25f); }
    void tapMedicine() { tap(0.75f, maxHeight() - 0.25f); }
    void tapShower() { tap(-0.75f, -maxHeight() + 0.25f); }
    void tapStats() { tap(-0.25f, -maxHeight() + 0.25f); }
    void tapDiscipline() { tap(0.25f, -maxHeight() + 0.25f); }
    void tapAttention() { tap(0.75f, -maxHeight() + 0.25f); }

    void stop() {
        controller.pause().stop().destroy();
    }
}
