/*
 * Persists app state in one private SharedPreferences file: a foreground flag, the last saved app
 * version, and every field of a TamaProperties, each under its own string key.
 * getStoredTamaProperties rebuilds a TamaProperties from those keys and falls back to fixed
 * defaults for any key never written. saveTamaPropertiesToDisk writes the fields back along with
 * the current appVersion resource. loadSettingsFromDisk compares that saved version with the
 * current one to set the static welcome-alert flag, so the flag reflects disk only after it has
 * been called. All members are static and no instance is ever needed.
 */
package com.belrerix.TamaDroid.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrerix.TamaDroid.R;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;

@SuppressWarnings("unused")
public class PersistentAppState {
    /**
     * Name of the preferences file used by every method here; changing it makes all methods read
     * defaults instead of previously saved data.
     */
    private static final String PREFS_NAME = "tamaProperties";
    private static final String KEY_CURRENT_APP_STATE = "appState";
    /**
     * Written only by saveTamaPropertiesToDisk and read only by loadSettingsFromDisk, so the
     * welcome alert keeps being requested on each load until a save has stored the current
     * version.
     */
    private static final String LAST_APP_VERSION = "LastAppVersion";

    // Shared prefs Keys
    // Stats
    private final static String WEIGHT = "weightLevel";
    /**
     * The string values, not the constant names, are what is stored on disk; editing one makes
     * data saved under the old string unreachable, and that stat then reads back as its default.
     */
    private final static String AGE = "ageLevel";
    private final static String HAPPINESS = "happinessLevel";
    private final static String HUNGER = "hungerLevel";
    private final static String DISCIPLINE = "disciplineLevel";

    // Conditions
    private final static String HUNGER_TIMER = "hungerTimer";
    private final static String SICKNESS_TIMER = "sicknessTimer";
    private final static String UNHAPPINESS_TIMER = "unhappinessTimer";
    private final static String COMPLAINT_TIMER = "complaintTimer";
    private final static String BASJ_TIMER = "basjTimer";

    // Flags
    private final static String SICK = "sick";
    private final static String DEAD = "dead";
    private final static String TAMA_ACTIVE = "tamaActive";
    private final static String TURDS = "turdCount";
    private final static String ASLEEP = "asleep";
    private final static String LIGHTS_ON = "lightsOn";
    private final static String DISCIPLINE_COMPLAINING = "disciplineComplain";
    /**
     * Stored and read as a boolean, so only two kinds of death can be recorded.
     */
    private final static String DEATH_TYPE = "deathType";
    private final static String NEGLECT_TIMER = "neglectTimer";
    private final static String GENDER = "gender";
    private final static String TAMA_NAME = "tamaName";

    private final static String LAST_RUN_TIME = "lastRunTime";

    private final static String STAGE_ID = "stageID";
    /**
     * The on-disk name differs from the constant name; the value kept under it is
     * TamaProperties.LIFETIME, stored as a long.
     */
    private final static String STAGE_EVOLUTION_TIMER = "stageLifeTimer";
    private final static String BIRTHDATE = "birthDate";

    /**
     * Starts true, so showWelcomeAlert() reports true until loadSettingsFromDisk has run and found
     * a saved version matching the current one.
     */
    private static boolean showWelcomeAlert = true;

    public static boolean showWelcomeAlert() {
        return showWelcomeAlert;
    }

    public static void loadSettingsFromDisk(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String lastAppVersion = settings.getString(LAST_APP_VERSION, " ");
        // A missing version key reads as the single-space placeholder, which does not match the
        // resource, so a first run and an update both give true; a saved version equal to the
        // appVersion resource gives false.
        showWelcomeAlert = !lastAppVersion.equals(context.getResources().getString(R.string.appVersion));
    }

    public static void setAppForegroundState(Context context, boolean appState) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_CURRENT_APP_STATE, appState);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an isAppInForeground call right after already sees the new value.
        editor.apply();
    }

    public static boolean isAppInForeground(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to true when the flag has never been stored.
        return settings.getBoolean(KEY_CURRENT_APP_STATE, true);
    }

    /**
     * dawnHour is not persisted; the caller's value is passed straight into the new
     * TamaProperties.
     */
    public static TamaProperties getStoredTamaProperties(Context context, int dawnHour) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Arguments are positional and must follow the TamaProperties constructor order. For
        // never-saved keys the defaults give weight 50, lights on, gender true and name "Tama",
        // with last-run time and birth date both set to the current time.
        return new TamaProperties(
                settings.getInt(WEIGHT, 50),
                settings.getInt(AGE, 0),
                settings.getInt(HAPPINESS, 0),
                settings.getInt(HUNGER, 0),
                settings.getInt(DISCIPLINE, 0),
                settings.getInt(HUNGER_TIMER, 0),
                settings.getInt(SICKNESS_TIMER, 0),
                settings.getInt(UNHAPPINESS_TIMER, 0),
                settings.getInt(COMPLAINT_TIMER, 0),
                settings.getInt(BASJ_TIMER, 0),
                settings.getBoolean(SICK, false),
                settings.getBoolean(DEAD, false),
                settings.getBoolean(TAMA_ACTIVE, false),
                settings.getInt(TURDS, 0),
                settings.getBoolean(ASLEEP, false),
                settings.getBoolean(LIGHTS_ON, true),
                settings.getLong(LAST_RUN_TIME, System.currentTimeMillis()),
                settings.getLong(BIRTHDATE, System.currentTimeMillis()),
                settings.getBoolean(DISCIPLINE_COMPLAINING, false),
                settings.getInt(STAGE_ID, 0),
                settings.getLong(STAGE_EVOLUTION_TIMER, 0),
                settings.getBoolean(DEATH_TYPE, false),
                settings.getInt(NEGLECT_TIMER, 0),
                dawnHour,
                settings.getBoolean(GENDER, true),
                settings.getString(TAMA_NAME, "Tama")
        );
    }

    /**
     * Each value must stay paired with the same key read back in getStoredTamaProperties.
     */
    public static void saveTamaPropertiesToDisk(Context context, TamaProperties storedTama) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Saving the current version here is what makes the next loadSettingsFromDisk turn the
        // welcome alert off.
        editor.putString(LAST_APP_VERSION, context.getResources().getString(R.string.appVersion));
        editor.putInt(WEIGHT, storedTama.getStoredIntValue(TamaProperties.WEIGHT));
        editor.putInt(AGE, storedTama.getStoredIntValue(TamaProperties.AGE));
        editor.putInt(HAPPINESS, storedTama.getStoredIntValue(TamaProperties.HAPPY));
        editor.putInt(HUNGER, storedTama.getStoredIntValue(TamaProperties.HUNGER));
        editor.putInt(DISCIPLINE, storedTama.getStoredIntValue(TamaProperties.DISCIPLINE));
        editor.putInt(HUNGER_TIMER, storedTama.getStoredIntValue(TamaProperties.HUNGERTIMER));
        editor.putInt(SICKNESS_TIMER, storedTama.getStoredIntValue(TamaProperties.SICKTIMER));
        editor.putInt(UNHAPPINESS_TIMER, storedTama.getStoredIntValue(TamaProperties.UNHAPPYTIMER));
        editor.putInt(COMPLAINT_TIMER, storedTama.getStoredIntValue(TamaProperties.COMPLAINTTIMER));
        editor.putInt(BASJ_TIMER, storedTama.getStoredIntValue(TamaProperties.BASJTIMER));
        editor.putBoolean(SICK, storedTama.getStoredBoolValue(TamaProperties.SICK));
        editor.putBoolean(DEAD, storedTama.getStoredBoolValue(TamaProperties.DEAD));
        editor.putBoolean(TAMA_ACTIVE, storedTama.getStoredBoolValue(TamaProperties.ACTIVE));
        editor.putInt(TURDS, storedTama.getStoredIntValue(TamaProperties.SHITCOUNT));
        editor.putBoolean(ASLEEP, storedTama.getStoredBoolValue(TamaProperties.SLEEP));
        editor.putBoolean(LIGHTS_ON, storedTama.getStoredBoolValue(TamaProperties.LIGHTS));
        editor.putLong(LAST_RUN_TIME, storedTama.getStoredLong(TamaProperties.LASTTIME));
        editor.putLong(BIRTHDATE, storedTama.getStoredLong(TamaProperties.BIRTHDATE));
        editor.putBoolean(DISCIPLINE_COMPLAINING, storedTama.getStoredBoolValue(TamaProperties.DISCIPLINECOMPLAINT));
        editor.putInt(STAGE_ID, storedTama.getStoredIntValue(TamaProperties.STAGEID));
        editor.putLong(STAGE_EVOLUTION_TIMER, storedTama.getStoredLong(TamaProperties.LIFETIME));
        editor.putBoolean(DEATH_TYPE, storedTama.getStoredBoolValue(TamaProperties.DEATHTYPE));
        editor.putInt(NEGLECT_TIMER, storedTama.getStoredIntValue(TamaProperties.NEGLECTTIMER));
        editor.putBoolean(GENDER, storedTama.getStoredBoolValue(TamaProperties.GENDER));
        editor.putString(TAMA_NAME, storedTama.getTamaName());

        // apply() reports no write failure to the caller and finishes the disk write
        // asynchronously.
        editor.apply();
    }
}
