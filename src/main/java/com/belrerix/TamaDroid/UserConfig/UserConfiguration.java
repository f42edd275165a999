/*
 * Holds the user settings as static values read from the default shared preferences, under the
 * keys that SettingsFragment's screen uses. The fields start with built-in defaults and change
 * only when loadSettingsFromDisk runs. So the getters return those defaults until it is called,
 * and keep earlier values after an edit until it is called again. List and text entries are stored
 * as strings and parsed here; the interval has a floor of 15 minutes and the dawn hour is clamped
 * to 0 to 23.
 */
package com.belrerix.TamaDroid.UserConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

public class UserConfiguration {
    /**
     * Package-private keys shared with SettingsFragment, which looks up its entries by them.
     */
    static final String KEY_BACKGROUND_PREFERENCE = "backgroundPref";
    static final String KEY_INTERVAL_PREFERENCE_MINUTES = "intervalPrefMinutes";
    static final String KEY_PAUSE_PREFERENCE = "petOnHold";
    static final String KEY_SERVICE_PREFERENCE = "servicePref";
    static final String KEY_VIBRATE_PREFERENCE = "vibratorPref";
    static final String KEY_SOUND_PREFERENCE = "soundPref";
    static final String KEY_EVOLUTION_PREFERENCE = "evolutionPref";
    static final String KEY_SLEEP_PREFERENCE = "dawnHourPref";
    static final String KEY_EDIT_NOTIFICATION_CHANNEL = "complaintNotificationChannelEdit";
    static final String KEY_NOTIFYSOUND_PREFERENCE = "notifySoundPref";

    /**
     * Notification channel id; SettingsFragment opens the system settings page for this channel.
     */
    public static final String CHANNEL_ID = "com.belrerix.TamaDroid.Notifications.BabySitterWorker";

    private static int notificationUpdateInterval = 15;
    private static int dawnHour = 8;
    private static boolean tamaIsInStasis = false;
    private static Uri notificationSoundPreference = Settings.System.DEFAULT_NOTIFICATION_URI;

    private static int backgroundType = 0;
    private static boolean randomEvolution = false;
    private static boolean allowVibration = true;
    private static boolean allowSound = true;
    private static boolean allowNotificationService = true;

    // Getter region
    public static int getIntervalTimeMinutes() { return notificationUpdateInterval; }
    public static boolean getTamaStasisMode() {
        return tamaIsInStasis;
    }
    public static boolean isVibrationAllowed() {
        return allowVibration;
    }
    public static boolean isSoundAllowed() { return allowSound; }
    public static boolean isEvolutionRandom() { return randomEvolution; }
    public static boolean isNotificationServiceAllowed() { return allowNotificationService; }
    public static int getBackgroundType() { return backgroundType; }
    public static int getDawnHour() { return dawnHour; }
    public static Uri getNotificationSoundUri() { return notificationSoundPreference; }

    /**
     * Reads every setting in one pass and overwrites all cached fields. Each fallback here matches
     * the field's initial value, so a fresh install reads the same values as before loading.
     */
    public static void loadSettingsFromDisk(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        notificationUpdateInterval = getIntervalTimeMinutes(sharedPref);
        backgroundType = Integer.parseInt(sharedPref.getString(KEY_BACKGROUND_PREFERENCE, "0"));
        tamaIsInStasis = sharedPref.getBoolean(KEY_PAUSE_PREFERENCE, false);
        allowVibration = sharedPref.getBoolean(KEY_VIBRATE_PREFERENCE, true);
        allowSound = sharedPref.getBoolean(KEY_SOUND_PREFERENCE, true);
        dawnHour = getDawnHour(sharedPref);
        randomEvolution = sharedPref.getBoolean(KEY_EVOLUTION_PREFERENCE, false);
        notificationSoundPreference = getNotificationSound(sharedPref);
        allowNotificationService = sharedPref.getBoolean(KEY_SERVICE_PREFERENCE, true);
    }

    private static Uri getNotificationSound(SharedPreferences sharedPref) {
        return Uri.parse(sharedPref.getString(KEY_NOTIFYSOUND_PREFERENCE, Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
    }

    /**
     * Unparseable text falls back to 15, and values below 15 are raised to 15. For example, "5"
     * gives 15 and "30" gives 30.
     */
    private static int getIntervalTimeMinutes(SharedPreferences sharedPref) {
        int val;
        try{
            String value = sharedPref.getString(KEY_INTERVAL_PREFERENCE_MINUTES, String.valueOf(15));
            val = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            // Could not parse the integer
            val = 15;
        }
        return Math.max(val, 15);
    }

    /**
     * A missing entry yields the default "8", but stored text that fails to parse leaves the
     * initial 0. The result is then clamped, so "30" gives 23 and "-2" gives 0.
     */
    private static int getDawnHour(SharedPreferences sharedPref) {
        int dawnHour = 0;
        try {
            dawnHour = Integer.parseInt(sharedPref.getString(UserConfiguration.KEY_SLEEP_PREFERENCE, "8"));
        } catch (NumberFormatException nfe) {
        }

        dawnHour = (dawnHour >= 0) ? dawnHour : 0;
        dawnHour = (dawnHour <= 23) ? dawnHour : 23;
        return dawnHour;
    }

}
