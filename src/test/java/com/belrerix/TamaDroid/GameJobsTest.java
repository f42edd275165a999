/*
 * Robolectric tests that play the game through GameHost. They seed a saved pet or settings, start
 * the activity, and tap icons and menu items at scene coordinates. They move time on by pushing
 * the pet's last-seen time back and running animation ticks, then read the pet's stored values and
 * the current scene by reflection. Each test prepares a fresh GL ES 2.0 device first, and
 * afterwards stops the activity if it is still running. The expected numbers start from the saved
 * pet's hunger 60, happiness 50, discipline 60 and weight 75.
 */
package com.belrerix.TamaDroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.Scenes.AttentionMenu;
import com.belrerix.TamaDroid.Scenes.FeedingMenu;
import com.belrerix.TamaDroid.Scenes.GameSelectionMenu;
import com.belrerix.TamaDroid.Scenes.IScene;
import com.belrerix.TamaDroid.Scenes.StatsMenu;
import com.belrerix.TamaDroid.Scenes.TamaScene;
import com.belrerix.libzzors2d.text.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.DEAD;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.DISCIPLINE;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.HAPPY;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.HUNGER;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.LIGHTS;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.SHITCOUNT;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.SICK;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.SLEEP;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.STAGEID;
import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.WEIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's own jobs, played by touch on the pet scene and its menus. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * One host per test. controller stays null until start, and stopGame relies on that.
     */
    private final GameHost game = new GameHost();

    @Before
    public void prepareDevice() {
        GameHost.prepareDevice(0x20000);
    }

    @After
    public void stopGame() {
        // Tests that never start, or that stop the game themselves and clear controller, skip the
        // stop here.
        if (game.controller != null)
            game.stop();
    }

    /**
     * which is one of the TamaProperties index constants, such as HUNGER or STAGEID.
     */
    private int value(int which) {
        return game.tama().getStoredIntValue(which);
    }

    private boolean flag(int which) {
        return game.tama().getStoredBoolValue(which);
    }

    private static String text(TextBox box) {
        // The text a TextBox currently shows, read from its private field.
        return ReflectionHelpers.getField(box, "currentText");
    }

    private TextBox textDisplay() {
        return ReflectionHelpers.getField(game.sceneManager(), "textDisplay");
    }

    /** Scene height left beside the icons, as SceneManager hands it to the menus. */
    private float menuHeight() {
        // The icon rows take the outer 0.5 of each half height, with icons at plus or minus
        // (maxHeight - 0.25). For example, a 2:1 portrait view has maxHeight 2, which leaves the
        // menus 1.5.
        return game.maxHeight() - 0.5f;
    }

    private IScene runningGame() {
        // The game picked in the selection menu, held by the menu scene that runs it.
        return ReflectionHelpers.getField(game.scene(), "chosenGame");
    }

    @Test
    public void eggHatchesAndTheStagesEvolve() {
        // With no saved pet the game starts with an egg at stage 1.
        game.start();
        assertEquals(1, value(STAGEID));

        // Eleven seconds of pet time; then 40 ticks, about 5.7 seconds at 7 a second, let the
        // timers act on it.
        game.elapse(11_000);
        game.ticks(40);
        assertEquals(2, value(STAGEID));

        // Seven minutes more; either stage 3 or stage 4 may follow.
        game.elapse(7 * 60_000);
        game.ticks(12);
        assertTrue("stage 3 or 4", value(STAGEID) == 3 || value(STAGEID) == 4);
    }

    @Test
    public void timersBringHungerDroppingsAndSickness() {
        GameHost.savedPet().commit();
        game.start();

        // After five hours the pet has two droppings and lower hunger but is not yet sick; five
        // more hours make it sick.
        game.elapse(5 * 3600_000L);
        game.ticks(4);
        assertTrue("hungrier", value(HUNGER) < 60);
        assertEquals(2, value(SHITCOUNT));
        assertFalse(flag(SICK));

        game.elapse(5 * 3600_000L);
        game.ticks(4);
        assertTrue(flag(SICK));
    }

    @Test
    public void petSleepsFromTheConfiguredHour() {
        // Taking (hour + 1) % 24 keeps the hour valid: at 23 the dawn hour becomes 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The day starts an hour from now, so it is night.
        PreferenceManager.getDefaultSharedPreferences(GameHost.context()).edit()
                .putString("dawnHourPref", String.valueOf((hour + 1) % 24)).commit();
        GameHost.savedPet().putInt("stageID", 3).commit();
        game.start();

        game.ticks(8);
        assertTrue(flag(SLEEP));
    }

    @Test
    public void neglectedPetDiesAndResetBringsANewEgg() {
        // Low hunger and a neglect timer of 129,000,000 ms; with 1,000,000 ms more the pet is
        // expected to die within eight ticks.
        GameHost.savedPet().putInt("hungerLevel", 10).putInt("neglectTimer", 129_000_000).commit();
        game.start();

        game.elapse(1_000_000);
        game.ticks(8);
        assertTrue(flag(DEAD));

        // The reset menu item opens the naming dialog; its positive button starts a new egg with
        // the name entered.
        shadowOf(game.activity).clickMenuItem(R.id.reset);
        AlertDialog reset = ReflectionHelpers.getField(game.activity, "resetAlert");
        ((EditText) reset.findViewById(R.id.editTamaName)).setText("Next");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the click's handlers, then one frame lets the game apply the
        // reset.
        ShadowLooper.idleMainLooper();
        game.frames(1);
        assertFalse(flag(DEAD));
        assertEquals(1, value(STAGEID));
        assertEquals("Next", game.tama().getTamaName());
    }

    @Test
    public void pauseSettingFreezesThePet() {
        // With petOnHold set, five hours later hunger is still 60 and there are no droppings.
        PreferenceManager.getDefaultSharedPreferences(GameHost.context()).edit()
                .putBoolean("petOnHold", true).commit();
        GameHost.savedPet().commit();
        game.start();

        game.elapse(5 * 3600_000L);
        game.ticks(8);
        assertEquals(60, value(HUNGER));
        assertEquals(0, value(SHITCOUNT));
    }

    @Test
    public void lightIconTogglesTheLights() {
        GameHost.savedPet().commit();
        game.start();
        // The saved pet starts with the lights on, so the first tap turns them off.
        assertTrue(flag(LIGHTS));

        game.tapLight();
        assertFalse(flag(LIGHTS));
        game.tapLight();
        assertTrue(flag(LIGHTS));
    }

    @Test
    public void showerWashesTheDroppingsAway() {
        // Two droppings, so the shower has something to wash away.
        GameHost.savedPet().putInt("turdCount", 2).commit();
        game.start();

        game.tapShower();
        assertTrue("the wave runs", (boolean) ReflectionHelpers.getField(game.scene(), "waveOnScreen"));
        // 60 ticks, about 8.6 seconds, let the wave finish crossing the screen.
        game.ticks(60);
        assertEquals(0, value(SHITCOUNT));
        assertFalse((boolean) ReflectionHelpers.getField(game.scene(), "waveOnScreen"));
    }

    @Test
    public void medicineCuresASickPetAndAngersAHealthyOne() {
        GameHost.savedPet().putBoolean("sick", true).commit();
        game.start();

        game.tapMedicine();
        game.ticks(4);
        assertFalse(flag(SICK));

        // Waits out the cure before treating the pet again, now that it is healthy.
        game.ticks(60);
        int happiness = value(HAPPY);
        game.tapMedicine();
        game.ticks(4);
        assertEquals(happiness - 8, value(HAPPY));
    }

    @Test
    public void disciplineIconScolds() {
        GameHost.savedPet().commit();
        game.start();

        game.tapDiscipline();
        game.ticks(4);
        // Happiness 50: discipline up by 7, happiness down by 7 and by 8 for the anger.
        assertEquals(67, value(DISCIPLINE));
        assertEquals(35, value(HAPPY));
    }

    @Test
    public void feedingMenuServesAMealOrASnack() {
        GameHost.savedPet().commit();
        game.start();

        game.tapFood();
        assertTrue(game.scene() instanceof FeedingMenu);
        // The upper item (y 0.5) is the meal; the lower item (y -0.5) is the snack.
        game.tap(0, 0.5f);
        game.ticks(4);
        assertTrue(game.scene() instanceof TamaScene);
        // Weight 75: room for 20 points.
        assertEquals(80, value(HUNGER));

        // Waits out the meal before the snack is offered.
        game.ticks(60);
        game.tapFood();
        game.tap(0, -0.5f);
        game.ticks(4);
        // The snack gives 5 hunger and 12 happiness and costs 10 discipline, 60 down to 50.
        assertEquals(85, value(HUNGER));
        assertEquals(50, value(DISCIPLINE));
        assertEquals(50 + 12, value(HAPPY));
        // A snack that leaves it at 70 or more puts on weight.
        assertEquals(75 + 14, value(WEIGHT));
    }

    @Test
    public void fullPetRefusesTheMeal() {
        // At hunger 100 the meal is refused: hunger stays the same and happiness drops 8 for the
        // anger.
        GameHost.savedPet().putInt("hungerLevel", 100).commit();
        game.start();

        game.tapFood();
        game.tap(0, 0.5f);
        game.ticks(4);
        assertEquals(100, value(HUNGER));
        assertEquals(50 - 8, value(HAPPY));
    }

    @Test
    public void statsPagesShowThePetsValues() {
        GameHost.savedPet().commit();
        game.start();

        game.tapStats();
        assertTrue(game.scene() instanceof StatsMenu);
        // The first stats page shows the pet's name.
        assertEquals("Pet", text(textDisplay()));

        // The arrows sit 0.35 above the menu's lower edge. The right one (x 0.45) turns the page;
        // the left one (x -0.45) exits.
        float arrowY = -menuHeight() + 0.35f;
        game.tap(0.45f, arrowY);
        assertEquals(game.activity.getString(R.string.stats_hunger), text(textDisplay()));
        Object hearts = ReflectionHelpers.getField(game.scene(), "heartsScale");
        // Hunger 60: two and a half hearts.
        assertEquals(2, (int) ReflectionHelpers.getField(hearts, "fullHearts"));
        assertTrue((boolean) ReflectionHelpers.getField(hearts, "halfHeart"));

        // Five more taps from the hunger page reach the evolution page; one more tap after that
        // closes the menu.
        for (int page = 2; page <= 6; page++)
            game.tap(0.45f, arrowY);
        assertEquals(game.activity.getString(R.string.stats_evolutionprog), text(textDisplay()));
        game.tap(0.45f, arrowY);
        game.ticks(1);
        assertTrue("closed after the last page", game.scene() instanceof TamaScene);

        game.tapStats();
        game.tap(-0.45f, arrowY);
        game.ticks(1);
        assertTrue("exit closes", game.scene() instanceof TamaScene);
    }

    @Test
    public void attentionIconOpensOnlyWhileThePetComplains() {
        GameHost.savedPet().commit();
        game.start();
        game.tapAttention();
        assertTrue("disabled while content", game.scene() instanceof TamaScene);

        // Hunger 20 makes the pet complain; one tick lets the scene enable the icon.
        ReflectionHelpers.setField(game.tama(), "HungerLevel", 20);
        game.ticks(1);
        game.tapAttention();
        assertTrue(game.scene() instanceof AttentionMenu);
        assertEquals(game.activity.getString(R.string.complain_hunger), text(textDisplay()));

        // The attention menu's close button sits at y -0.35.
        game.tap(0, -0.35f);
        game.ticks(1);
        assertTrue(game.scene() instanceof TamaScene);
    }

    @Test
    public void attentionMenuNamesEachComplaint() {
        GameHost.savedPet().commit();
        game.start();
        // Each row pairs the field that causes a complaint with the name of the string it should
        // show.
        String[][] complaints = {{"TurdCount", "complain_turd"}, {"Sick", "complain_sick"},
                {"PoorDisciplineComplaint", "complain_discipline"}};
        for (String[] complaint : complaints) {
            // All three causes are cleared first so that only the one under test is active; hunger
            // stays at 60 throughout.
            ReflectionHelpers.setField(game.tama(), "TurdCount", 0);
            ReflectionHelpers.setField(game.tama(), "Sick", false);
            ReflectionHelpers.setField(game.tama(), "PoorDisciplineComplaint", false);
            if (complaint[0].equals("TurdCount"))
                ReflectionHelpers.setField(game.tama(), "TurdCount", 1);
            else
                ReflectionHelpers.setField(game.tama(), complaint[0], true);
            game.ticks(1);
            game.tapAttention();
            int id = game.activity.getResources().getIdentifier(complaint[1], "string", game.activity.getPackageName());
            assertEquals(game.activity.getString(id), text(textDisplay()));
            game.tap(0, -0.35f);
            game.ticks(1);
        }
    }

    @Test
    public void menusWaitWhileThePetCannotAnswer() {
        game.start();
        game.tapFood();
        game.tapGame();
        assertTrue("an egg takes no food or games", game.scene() instanceof TamaScene);

        game.stop();
        // The game is restarted with a saved pet and one dropping, so the shower's wave is still
        // running when stats is tapped.
        GameHost.savedPet().putInt("turdCount", 1).commit();
        GameHost busy = new GameHost().start();
        busy.tapShower();
        busy.tapStats();
        assertTrue("no stats while the wave runs", busy.scene() instanceof TamaScene);
        busy.stop();
        // The game was already stopped above; null keeps stopGame from stopping it a second time.
        game.controller = null;
    }

    @Test
    public void getNotesGameIsPlayedToItsEnd() {
        GameHost.savedPet().commit();
        game.start();
        game.tapGame();
        assertTrue(game.scene() instanceof GameSelectionMenu);
        // The top choice (y 0.6) is the notes game, the middle (y 0) the dance, and the bottom (y
        // -0.6) rock paper scissors.
        game.tap(0, 0.6f);
        IScene notes = runningGame();

        // Catch notes by moving the bucket under the next one to fall, until seven are caught.
        for (int tick = 0; tick < 400 && (int) ReflectionHelpers.getField(notes, "currentLevel") < 7; tick++) {
            Object logic = ReflectionHelpers.getField(notes, "fallingNotesLogic");
            Object[][] rows = ReflectionHelpers.getField(logic, "itemMatrix");
            for (int column = 0; column < 3; column++) {
                // Row 2 of the item matrix is the one read to steer the bucket; a cell prints
                // "Note" when it holds one.
                if (rows[2][column].toString().equals("Note"))
                    moveBucketTo(notes, column);
            }
            game.ticks(1);
        }
        // Then let one fall past: the game is lost and ends.
        for (int tick = 0; tick < 400 && game.scene() instanceof GameSelectionMenu; tick++)
            game.ticks(1);
        // Four ticks for the pet's reaction after the game ends.
        game.ticks(4);
        // Seven points or more (the bucket may catch more on its own): happiness up by the score
        // less 6, and by 8 for the joy; discipline up by 15% of the score.
        int score = ReflectionHelpers.getField(notes, "currentLevel");
        assertTrue(score >= 7);
        // For example, a score of 7 gives happiness 50 + 7 - 6 + 8 = 59 and discipline 60 + (int)
        // 1.05 = 61.
        assertEquals(50 + score - 6 + 8, value(HAPPY));
        assertEquals(60 + (int) (score * 0.15), value(DISCIPLINE));
    }

    private void moveBucketTo(IScene notes, int column) {
        // The row of the bucket's arrow buttons, 0.2 + 0.25 above the menu's lower edge.
        float y = -menuHeight() + 0.2f + 0.25f;
        // Two taps at most are enough to cross the three columns 0 to 2. The slot is read again
        // before each tap, since each tap moves the bucket one column.
        for (int i = 0; i < 2; i++) {
            int at = ((Enum<?>) ReflectionHelpers.getField(notes, "bucketSlot")).ordinal();
            if (at < column)
                game.tap(0.55f, y);
            else if (at > column)
                game.tap(-0.55f, y);
        }
    }

    @Test
    public void danceGameIsPlayedToItsEnd() {
        GameHost.savedPet().commit();
        game.start();
        game.tapGame();
        game.tap(0, 0);
        IScene dance = runningGame();

        float y = -menuHeight() + 0.2f + 0.35f;
        // Arrow x indexed by correctDanceMove: 0 is right, 1 is left, 2 is middle.
        float[] arrowX = {0.7f, -0.7f, 0};
        // Eight correct moves, then one wrong move (the next index mod 3), ends the game.
        for (int move = 0; move < 8; move++) {
            byte correct = ReflectionHelpers.getField(dance, "correctDanceMove");
            game.tap(arrowX[correct], y);
        }
        byte correct = ReflectionHelpers.getField(dance, "correctDanceMove");
        game.tap(arrowX[(correct + 1) % 3], y);
        game.ticks(16);
        assertTrue(game.scene() instanceof TamaScene);
        // Eight dances: happiness up by 2 and by 8 for the joy, weight down by 2, discipline by 1.
        assertEquals(50 + 2 + 8, value(HAPPY));
        assertEquals(73, value(WEIGHT));
        assertEquals(59, value(DISCIPLINE));
    }

    @Test
    public void rockPaperScissorsIsPlayedToItsEnd() {
        GameHost.savedPet().commit();
        game.start();
        game.tapGame();
        game.tap(0, -0.6f);
        assertTrue(runningGame().getClass().getSimpleName().equals("RockPaperScissorsGame"));

        // One of the hand buttons; the test does not check whether the round is won or lost.
        game.tap(-0.575f, 0.225f);
        game.ticks(13);
        // Quit after the result has been shown.
        game.tap(0, -menuHeight() + 0.35f);
        game.ticks(4);
        assertTrue(game.scene() instanceof TamaScene);
        // A round won or lost: happiness up by 4, less 6 on leaving, and 8 for the joy.
        assertEquals(50 + 4 - 6 + 8, value(HAPPY));
    }

    @Test
    public void petNotInTheMoodRefusesToPlay() {
        // A sick pet refuses a game when asked.
        GameHost.savedPet().putBoolean("sick", true).commit();
        game.start();
        game.tapGame();
        game.tap(0, -0.6f);
        game.ticks(4);

        assertTrue(game.scene() instanceof TamaScene);
        // Asked while sick: 5 happiness for the thought, then 8 less for the anger.
        assertEquals(50 + 5 - 8, value(HAPPY));

        // Once the anger is over, a refused dance shows no score either.
        game.ticks(30);
        game.tapGame();
        assertTrue(game.scene() instanceof GameSelectionMenu);
        game.tap(0, 0);
        // A refused dance leaves the score box hidden.
        assertFalse(textDisplay().visible);
    }
}
