/*
 * Tests the main TamaDroid activity through GameHost: the first start, the welcome dialog once per
 * app version, refusal on a device without OpenGL ES 2.0, and back navigation. It also covers the
 * about and reset dialogs, saving the pet and catching up on its life, and offering crash reports.
 * Dialogs are read from the activity's private fields by name. click presses a button and then
 * idles the main looper, so work posted by the button runs before the asserts. Each test prepares
 * the accepted device first, and the GLES test overrides that setting.
 */
package com.belrerix.TamaDroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrerix.TamaDroid.Activities.WhatsNewActivity;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.Scenes.StatsMenu;
import com.belrerix.TamaDroid.Scenes.TamaScene;
import com.belrerix.TamaDroid.Utilities.PersistentAppState;
import com.belrerix.libzzors2d.sprites.SpritePool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TamaDroidTest {
    private final GameHost game = new GameHost();

    @Before
    public void prepareDevice() {
        GameHost.prepareDevice(0x20000);
    }

    /**
     * The dialog is read from a private field of the activity by name, so this depends on the
     * field names staying the same.
     */
    private AlertDialog dialog(String name) {
        return ReflectionHelpers.getField(game.activity, name);
    }

    /**
     * The latest dialog from ShadowDialog may be a framework dialog or an AppCompat one, so both
     * kinds are handled; any other kind fails the cast.
     */
    private static void click(android.app.Dialog dialog, int which) {
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTheSceneAndTheWelcomeDialog() {
        game.start();

        assertTrue(game.scene() instanceof TamaScene);
        // A first start gives a pet that is still hatching.
        assertTrue(game.tama().hatchingAge());
        SpritePool tamaSprites = ReflectionHelpers.getField(game.sceneManager(), "tamaSpritePool");
        assertTrue("a frame rebuilt the sprite data", tamaSprites.getFloatBufferData().length > 0);
        assertTrue(dialog("welcomeAlert").isShowing());

        // A device that drops the GL context makes the renderer start again: still one scene.
        int sceneData = tamaSprites.getFloatBufferData().length;
        SceneRenderer renderer = ReflectionHelpers.getField(game.activity, "sceneRenderer");
        game.view().queueEvent(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, game.view().getWidth(), game.view().getHeight());
        });
        game.frames(1);
        assertEquals(sceneData, tamaSprites.getFloatBufferData().length);
        game.stop();
    }

    @Test
    public void welcomeDialogShowsOncePerAppVersion() {
        game.start();
        AlertDialog welcome = dialog("welcomeAlert");

        click(welcome, DialogInterface.BUTTON_NEUTRAL);
        Intent whatsNew = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());

        // The dialog is shown again so that the positive button can be pressed.
        welcome.show();
        click(welcome, DialogInterface.BUTTON_POSITIVE);
        assertFalse(welcome.isShowing());
        game.stop();

        GameHost again = new GameHost().start();
        // The second start reads the stored version and leaves the dialog hidden.
        assertFalse(((AlertDialog) ReflectionHelpers.getField(again.activity, "welcomeAlert")).isShowing());
        again.stop();
    }

    @Test
    public void deviceWithoutGles20GetsTheToastAndFinishes() {
        GameHost.prepareDevice(0x10000);
        // Only create() is run, because the check and finish() already happen there; destroy()
        // then ends the controller.
        ActivityController<TamaDroid> controller = Robolectric.buildActivity(TamaDroid.class).create();

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void backLeavesFromTheMainSceneAndClosesAnOpenMenu() {
        game.start();
        game.tapStats();
        assertTrue(game.scene() instanceof StatsMenu);

        game.activity.onBackPressed();
        // One tick lets the menu close and hand back to the main scene before the check.
        game.ticks(1);
        assertTrue(game.scene() instanceof TamaScene);
        assertFalse(game.activity.isFinishing());

        game.activity.onBackPressed();
        assertTrue(game.activity.isFinishing());
        game.stop();
    }

    @Test
    public void aboutDialogOpensTheWebsite() {
        game.start();
        shadowOf(game.activity).clickMenuItem(R.id.about);
        AlertDialog about = dialog("aboutAlert");
        assertTrue(about.isShowing());

        click(about, DialogInterface.BUTTON_NEUTRAL);
        Intent web = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(game.activity.getString(R.string.websiteUrl), web.getDataString());
        game.stop();
    }

    @Test
    public void resetMakesANewEggWithTheChosenNameAndGender() {
        game.start();
        game.tama().resetTama(true, "Old");
        // Stage 5 is forced so that a return to stage 1 shows the reset took effect.
        ReflectionHelpers.setField(game.tama(), "StageID", 5);

        shadowOf(game.activity).clickMenuItem(R.id.reset);
        AlertDialog reset = dialog("resetAlert");
        RadioGroup gender = reset.findViewById(R.id.radioGroup1);
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        ((EditText) reset.findViewById(R.id.editTamaName)).setText("Pip");
        click(reset, DialogInterface.BUTTON_POSITIVE);
        // One frame applies the reset, and stopping the game saves the pet that is read back
        // below.
        game.frames(1);
        game.stop();

        TamaProperties saved = PersistentAppState.getStoredTamaProperties(game.activity, 8);
        assertEquals("Pip", saved.getTamaName());
        assertFalse("a girl", saved.getStoredBoolValue(TamaProperties.GENDER));
        assertEquals(1, saved.getStoredIntValue(TamaProperties.STAGEID));
    }

    @Test
    public void pauseSavesThePetAndTheNextStartCatchesItsLifeUp() {
        game.start();
        // A first run writes the stored pet; the keys below then overwrite part of it.
        game.stop();
        // The saved pet, hatched and well fed, was last seen an hour ago.
        GameHost.context().getSharedPreferences("tamaProperties", Context.MODE_PRIVATE).edit()
                .putInt("stageID", 2).putLong("stageLifeTimer", 36_000_000L).putInt("hungerLevel", 50)
                .putString("tamaName", "Kept")
                .putLong("lastRunTime", System.currentTimeMillis() - 3600_000L).commit();

        GameHost again = new GameHost().start();
        TamaProperties tama = again.tama();
        assertEquals("Kept", tama.getTamaName());
        assertEquals(2, tama.getStoredIntValue(TamaProperties.STAGEID));
        // An hour since lastRunTime must cost hunger, and LASTTIME is then moved to about now.
        assertTrue("hungrier after an hour", tama.getStoredIntValue(TamaProperties.HUNGER) < 50);
        assertTrue(System.currentTimeMillis() - tama.getStoredLong(TamaProperties.LASTTIME) < 60_000L);
        again.stop();
    }

    @Test
    public void crashReportIsOfferedOnceAndThenDropped() {
        game.start();
        File trace = new File(game.activity.getFilesDir(), "stack.trace");
        // Calling the installed default handler directly writes stack.trace into the files
        // directory.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        assertTrue(trace.exists());
        game.stop();

        GameHost second = new GameHost().start();
        // The next start offers the report. Accepting it sends the trace text in an ACTION_SEND
        // wrapped in a chooser and deletes the file.
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        click(report, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(second.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
        assertFalse(trace.exists());

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("again"));
        second.stop();
        GameHost third = new GameHost().start();
        // Declining starts nothing but still deletes the trace, so the report is offered only
        // once.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(third.activity).getNextStartedActivity());
        assertFalse(trace.exists());
        third.stop();
    }
}
