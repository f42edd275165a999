/*
 * Tests the settings screen as it is opened from the game's menu, and checks that its values reach
 * the game. The @Before method stores a pet, starts the game, captures the intent for Preferences,
 * pauses and stops the game, and then builds Preferences and finds its SettingsFragment in the
 * content frame. The tests drive preferences and then check summaries, toasts and enabled states.
 * Some restart the kept game controller and read the scene manager's fields by reflection to see
 * the new values take effect. The last test writes raw strings to the shared preferences and
 * checks the fallbacks of UserConfiguration.loadSettingsFromDisk.
 */
package com.belrerix.TamaDroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.UserConfig.Preferences;
import com.belrerix.TamaDroid.UserConfig.SettingsFragment;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;
import com.belrerix.libzzors2d.sprites.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own GameHost.
     */
    private final GameHost game = new GameHost();
    private SettingsFragment settings;

    @Before
    public void openSettingsFromTheGame() {
        GameHost.prepareDevice(0x20000);
        GameHost.savedPet().commit();
        game.start();
        shadowOf(game.activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        // The game is paused and stopped but not destroyed, so a test can start and resume the
        // same controller later.
        game.controller.pause().stop();

        Preferences screen = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        // The fragment is looked up in android.R.id.content, and the cast fails if the screen puts
        // anything else there.
        settings = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The generic return lets callers assign to a Preference subclass without a cast. A wrong type
     * shows up as a ClassCastException at the assignment.
     */
    private <T extends Preference> T preference(String key) {
        return settings.findPreference(key);
    }

    private String string(int id) {
        return game.activity.getString(id);
    }

    @Test
    public void screenShowsEachSettingsSummary() {
        ListPreference background = preference("backgroundPref");
        // The summary shows the entry for the stored value, so the value "2" reads "Desert".
        background.setValue("2");
        assertEquals("Desert", background.getSummary());
        assertEquals("15 minutes", preference("intervalPrefMinutes").getSummary());

        CheckBoxPreference vibrate = preference("vibratorPref");
        assertEquals(string(R.string.vibrateTrue), vibrate.getSummary());
        // A click flips the checkbox from its default of on, and the summary follows it.
        vibrate.performClick();
        assertEquals(string(R.string.vibrateFalse), vibrate.getSummary());
        assertEquals(string(R.string.pauseOptionFalse), preference("petOnHold").getSummary());
        assertEquals(string(R.string.soundTrue), preference("soundPref").getSummary());
        assertEquals(string(R.string.evolutionStringFalse), preference("evolutionPref").getSummary());
        assertEquals(string(R.string.serviceTrue), preference("servicePref").getSummary());
    }

    @Test
    public void sleepHourShowsItsWindowOrTheHelp() {
        EditTextPreference sleep = preference("dawnHourPref");
        // The window runs 13 hours from the wake hour and wraps past midnight: 8 + 13 gives 21:00,
        // and 20 + 13 = 33 gives 9:00.
        assertEquals("8:00 - 21:00 (wakes in the morning)", sleep.getSummary().toString());
        sleep.setText("20");
        assertEquals("20:00 - 9:00 (wakes in the evening, sleeps by day)", sleep.getSummary().toString());

        // "25" is out of range and "soon" is not a number; both leave an empty summary and show
        // the help toast. The toasts are reset each round so the check reads this round's toast.
        for (String invalid : new String[]{"25", "soon"}) {
            ShadowToast.reset();
            sleep.setText(invalid);
            assertEquals("", sleep.getSummary().toString());
            assertEquals(string(R.string.sleepPatternHelp), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void intervalAndEvolutionChangesAskForARestart() {
        ListPreference interval = preference("intervalPrefMinutes");
        // A true return means the change is accepted; it is still followed by the toast asking for
        // a restart.
        assertTrue(interval.callChangeListener("60"));
        assertEquals(string(R.string.restartText), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        preference("evolutionPref").performClick();
        assertEquals(string(R.string.restartText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceSwitchEnablesItsEntries() {
        Preference interval = preference("intervalPrefMinutes");
        Preference channel = preference("complaintNotificationChannelEdit");
        CheckBoxPreference service = preference("servicePref");

        // The service starts on, so the first click turns it off and disables both entries, and
        // the second click enables them again.
        service.performClick();
        assertFalse(interval.isEnabled());
        assertFalse(channel.isEnabled());
        service.performClick();
        assertTrue(interval.isEnabled());
        assertTrue(channel.isEnabled());
    }

    @Test
    public void entriesOfAStoredOffServiceOpenDisabled() {
        // The service is stored as off before a fresh screen is built, so the disabled state must
        // come from the stored value rather than from a click.
        PreferenceManager.getDefaultSharedPreferences(game.activity).edit().putBoolean("servicePref", false).commit();
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        SettingsFragment reopened = (SettingsFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertFalse(reopened.findPreference("intervalPrefMinutes").isEnabled());
        assertFalse(reopened.findPreference("complaintNotificationChannelEdit").isEnabled());
    }

    @Test
    public void notificationEntryOpensTheChannelsSystemPage() {
        Preference channel = preference("complaintNotificationChannelEdit");
        assertTrue(channel.isVisible());
        assertFalse(preference("notifySoundPref").isVisible());

        channel.performClick();
        // The start is read from the application's shadow, not the game activity's.
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, page.getAction());
        assertEquals(game.activity.getPackageName(), page.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(UserConfiguration.CHANNEL_ID, page.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void settingsTakeEffectWhenTheGameResumes() {
        ((ListPreference) preference("backgroundPref")).setValue("5");
        preference("soundPref").performClick();
        preference("vibratorPref").performClick();
        preference("petOnHold").performClick();
        preference("evolutionPref").performClick();
        ((EditTextPreference) preference("dawnHourPref")).setText("17");

        // Resuming the controller and drawing one frame lets the game apply the changed settings
        // before they are read.
        game.controller.start().resume();
        game.frames(1);
        Object manager = game.sceneManager();
        Sprite background = ReflectionHelpers.getField(manager, "backgroundImage");
        assertEquals(5, (int) ReflectionHelpers.getField(background, "currentFrameIndex"));
        TamaSounds sounds = ReflectionHelpers.getField(manager, "tamaSounds");
        assertFalse(sounds.SoundEnabled);
        assertFalse(((com.belrerix.TamaDroid.SceneObjects.IconButtonClass)
                ReflectionHelpers.getField(manager, "statsIcon")).HapticFeedback);
        // petOnHold being on shows up as a frozen pet.
        assertTrue(game.tama().FrozenTama);

        // A new scene takes the evolution mode; a new start takes the wake-up hour.
        game.tapStats();
        game.activity.onBackPressed();
        game.ticks(1);
        assertTrue((boolean) ReflectionHelpers.getField(game.scene(), "randomEvolution"));
        game.stop();
        // The wake hour is read on a new start, so a second GameHost is used.
        GameHost again = new GameHost().start();
        assertEquals(17, (int) ReflectionHelpers.getField(again.tama(), "DawnHour"));
        again.stop();
    }

    @Test
    public void storedValuesOutOfRangeFallBack() {
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(game.activity);
        // Each row holds the stored interval, the stored hour, and then the expected interval and
        // hour. A too-short interval or a word falls back to 15; an hour of -2 or a word gives 0,
        // 30 gives 23, and an interval of 30 is kept.
        String[][] cases = {{"5", "-2", "15", "0"}, {"often", "dusk", "15", "0"}, {"30", "30", "30", "23"}};
        for (String[] values : cases) {
            stored.edit().putString("intervalPrefMinutes", values[0]).putString("dawnHourPref", values[1]).commit();
            UserConfiguration.loadSettingsFromDisk(game.activity);
            assertEquals(Integer.parseInt(values[2]), UserConfiguration.getIntervalTimeMinutes());
            assertEquals(Integer.parseInt(values[3]), UserConfiguration.getDawnHour());
        }
        // With everything else cleared, the defaults of 15 minutes and hour 8 come back.
        stored.edit().clear().putString("backgroundPref", "9").commit();
        UserConfiguration.loadSettingsFromDisk(game.activity);
        assertEquals(15, UserConfiguration.getIntervalTimeMinutes());
        assertEquals(8, UserConfiguration.getDawnHour());

        game.controller.start().resume();
        game.frames(1);
        // The stored background "9" has no matching image.
        Sprite background = ReflectionHelpers.getField(game.sceneManager(), "backgroundImage");
        assertEquals("an unknown background shows the first", 0,
                (int) ReflectionHelpers.getField(background, "currentFrameIndex"));
        game.stop();
    }
}
