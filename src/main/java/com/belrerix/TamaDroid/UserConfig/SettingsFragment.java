/*
 * Builds the settings screen from R.xml.preferences and sets each entry's summary text and change
 * behaviour. Checkbox entries show one of two fixed strings. The sleep entry turns the saved wake
 * hour into a time range with a description. The interval and evolution entries show a restart
 * notice when they change. On Android 8.0 and later the notification sound is edited in the system
 * channel settings; older versions get an in-app ringtone picker, whose result is written to the
 * default shared preferences under the key UserConfiguration reads.
 */
package com.belrerix.TamaDroid.UserConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.belrerix.TamaDroid.R;

import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.CHANNEL_ID;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_BACKGROUND_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_EDIT_NOTIFICATION_CHANNEL;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_EVOLUTION_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_INTERVAL_PREFERENCE_MINUTES;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_NOTIFYSOUND_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_PAUSE_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_SERVICE_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_SLEEP_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_SOUND_PREFERENCE;
import static com.belrerix.TamaDroid.UserConfig.UserConfiguration.KEY_VIBRATE_PREFERENCE;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * The in-app ringtone picker entry, hidden on Android 8.0 and later. The background-service
     * listener also enables and disables it.
     */
    private Preference mRingtonePreference;
    /**
     * Receives the ringtone picker's answer. It is assigned once during creation, before any click
     * can launch it.
     */
    private ActivityResultLauncher<Intent> ringtoneChangeResultLauncher;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Inflates the preference hierarchy, so it must run before every findPreference call
        // below.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // The application context is not the Activity, so the toasts and summary providers built
        // from it do not hold a reference to the screen.
        Context context = super.getActivity().getApplicationContext();
        Resources res = context.getResources();

        // One Toast instance is shared by both restart listeners below.
        Toast toastRestartRequired = Toast.makeText(context, R.string.restartText, Toast.LENGTH_SHORT);

        // Uses the label of the currently selected list entry as the summary.
        findPreference(KEY_BACKGROUND_PREFERENCE).setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

        ListPreference updateIntervalPref = findPreference(KEY_INTERVAL_PREFERENCE_MINUTES);
        updateIntervalPref.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        // Accepts every new interval and only shows the restart notice; because the listener
        // returns true, the value is stored.
        updateIntervalPref.setOnPreferenceChangeListener(new ShowToastOnChangeListener(toastRestartRequired));

        EditTextPreference sleepPref = findPreference(KEY_SLEEP_PREFERENCE);
        if (sleepPref != null) {
            sleepPref.setSummaryProvider(new SleepSummaryProvider(context));
        }

        CheckBoxPreference pausePref = findPreference(KEY_PAUSE_PREFERENCE);
        if (pausePref != null) {
            pausePref.setSummaryProvider(new SummaryProviderTwoTexts(
                    res.getString(R.string.pauseOptionTrue),
                    res.getString(R.string.pauseOptionFalse))
            );
        }

        CheckBoxPreference vibrate = findPreference(KEY_VIBRATE_PREFERENCE);
        if (vibrate != null) {
            vibrate.setSummaryProvider(new SummaryProviderTwoTexts(
                            res.getString(R.string.vibrateTrue),
                            res.getString(R.string.vibrateFalse))
            );
        }

        CheckBoxPreference sound = findPreference(KEY_SOUND_PREFERENCE);
        if (sound != null) {
            sound.setSummaryProvider(new SummaryProviderTwoTexts(
                            res.getString(R.string.soundTrue),
                            res.getString(R.string.soundFalse))
            );
        }

        CheckBoxPreference evolution = findPreference(KEY_EVOLUTION_PREFERENCE);
        if (evolution != null) {
            evolution.setSummaryProvider(new SummaryProviderTwoTexts(
                            res.getString(R.string.evolutionStringTrue),
                            res.getString(R.string.evolutionStringFalse))
            );
            evolution.setOnPreferenceChangeListener(new ShowToastOnChangeListener(toastRestartRequired));
        }

        Preference editNotificationIntent = findPreference(KEY_EDIT_NOTIFICATION_CHANNEL);
        mRingtonePreference = findPreference(KEY_NOTIFYSOUND_PREFERENCE);
        if (editNotificationIntent != null) {
            // From Android 8.0 the notification sound belongs to the notification channel. So this
            // branch shows a button that opens the system settings page for CHANNEL_ID in this
            // package, and hides the in-app picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android >= Oreo we show the Button
                editNotificationIntent.setVisible(true);
                mRingtonePreference.setVisible(false);
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
                // With the intent attached, the default click handling starts that system screen,
                // so no click handler is needed for this entry.
                editNotificationIntent.setIntent(intent);
            } else {
                // Android < Oreo we show the ringtone picker
                editNotificationIntent.setVisible(false);
                mRingtonePreference.setVisible(true);
                // An empty stored value means Silent was picked. In that case no title is looked
                // up and the summary is left unchanged.
                String savedNotificationSound = getRingtonePreferenceValue();
                if(savedNotificationSound != null && savedNotificationSound.length() != 0) {
                    mRingtonePreference.setSummary(getRingtoneSummary(Uri.parse(savedNotificationSound)));
                }
            }
        }

        CheckBoxPreference backgroundService = findPreference(KEY_SERVICE_PREFERENCE);
        if (backgroundService != null) {
            backgroundService.setSummaryProvider(new SummaryProviderTwoTexts(
                            res.getString(R.string.serviceTrue),
                            res.getString(R.string.serviceFalse))
            );
            // Runs only when the checkbox changes; when the screen is created, these controls take
            // their state from their dependency on it in R.xml.preferences. Returning true lets the
            // new value be stored.
            backgroundService.setOnPreferenceChangeListener((preference, o) -> {
                boolean enabled = (boolean) o;
                updateIntervalPref.setEnabled(enabled);
                editNotificationIntent.setEnabled(enabled);
                mRingtonePreference.setEnabled(enabled);
                return true;
            });
        }

        // Registered during creation because the Activity Result API requires callbacks to be
        // registered before the fragment is started. It is launched from onPreferenceTreeClick.
        ringtoneChangeResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent resultData = result.getData();
                    if (resultData != null) {
                        // The picker returns a null URI when Silent is chosen. That is stored as
                        // an empty string, which the picker launch and the summary code both read
                        // as Silent.
                        Uri pickedUri = resultData.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (pickedUri != null) {
                            setRingtonePreferenceValue(pickedUri.toString());
                        } else {
                            setRingtonePreferenceValue("");
                        }

                        mRingtonePreference.setSummary(getRingtoneSummary(pickedUri));
                    }
                }
            }
        );
    }

    @Override
    public boolean onPreferenceTreeClick(@NonNull Preference preference) {
        // Only the ringtone entry is handled here, and returning true marks the click as consumed.
        // Every other entry falls through to the default handling, which also starts any intent
        // attached to it.
        if (preference.getKey().equals(KEY_NOTIFYSOUND_PREFERENCE)) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

            // Maps the stored value back to the picker's preselection: an empty string selects
            // Silent, a saved URI selects that sound, and a missing value selects the system
            // default. For example, after Silent is picked the stored "" passes a null existing
            // URI.
            String savedNotificationSound = getRingtonePreferenceValue();
            if (savedNotificationSound != null) {
                if (savedNotificationSound.length() == 0) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri)null);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(savedNotificationSound));
                }
            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            }
            ringtoneChangeResultLauncher.launch(intent);
            return true;
        }

        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Writes to the default shared preferences, the same store
     * UserConfiguration.loadSettingsFromDisk reads. apply() updates the in-memory values at once
     * and writes to disk in the background.
     */
    private void setRingtonePreferenceValue(String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(super.getActivity().getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_NOTIFYSOUND_PREFERENCE, val);
        editor.apply();
    }

    /**
     * Falls back to the system default notification URI, as a string, when nothing has been stored
     * yet.
     */
    private String getRingtonePreferenceValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(super.getActivity().getBaseContext());
        return prefs.getString(KEY_NOTIFYSOUND_PREFERENCE, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    /**
     * Used both when the screen is created and after each pick. It falls back to the
     * undefinedNotification text when RingtoneManager finds no ringtone for the URI.
     */
    private String getRingtoneSummary(Uri uri) {
        String summary;
        Ringtone ringtone = RingtoneManager.getRingtone(super.getActivity().getBaseContext(), uri);
        if(ringtone != null) {
            summary = ringtone.getTitle(super.getActivity().getBaseContext());
        } else {
            summary = getResources().getString(R.string.undefinedNotification);
        }
        return summary;
    }

    /**
     * Summarises the sleep entry as a time range plus a description from R.array.sleepArray chosen
     * by the entered hour. The help toast and the string array are created once, when the provider
     * is built.
     */
    private static class SleepSummaryProvider implements Preference.SummaryProvider<EditTextPreference> {

        private final Toast sleepHelpToast;
        private final String[] description;

        SleepSummaryProvider(Context context) {
            sleepHelpToast = Toast.makeText(context, R.string.sleepPatternHelp, Toast.LENGTH_LONG);
            description = context.getResources().getStringArray(R.array.sleepArray);
        }

        @Override
        public CharSequence provideSummary(EditTextPreference preference) {
            // Called whenever the summary is refreshed, so invalid text shows the help toast each
            // time and leaves the summary blank.
            String summary = getSleepSummary(preference.getText());
            if (TextUtils.isEmpty(summary)) {
                sleepHelpToast.show();
                summary = "";
            }
            return summary;
        }

        /**
         * Returns an empty string for anything that is not a whole number from 0 to 23. Clamping
         * to 0 or 23 only clears the flag, because a clamped value is never formatted. For
         * example, "24" and "abc" both return "".
         */
        private String getSleepSummary(String text) {
            int hour;
            boolean correctSleepTime = true;
            try {
                hour = Integer.parseInt(text);
            } catch (NumberFormatException nfe) {
                // Could not parse the integer
                hour = 0;
                correctSleepTime = false;
            }
            if (hour < 0) {
                hour = 0;
                correctSleepTime = false;
            }
            if (hour > 23) {
                hour = 23;
                correctSleepTime = false;
            }

            if (!correctSleepTime) {
                return "";
            }

            // The hour is when the pet wakes; it stays awake for 13 hours, wrapping past midnight.
            // For example, 20 gives 33, which becomes 9, so "20:00 - 9:00"; 8 gives "8:00 - 21:00".
            int duskHour = hour + 13;
            if (duskHour > 23) {
                duskHour -= 24;
            }

            // Buckets the hour into an index of the description array. Hours 0 to 3 keep 0, pairs
            // of hours step up to 5 at 12 and 13, 14 to 16 give 6, and 17 to 23 give 7, so the
            // array needs at least eight entries. For example, 8 gives index 3, so the result is
            // "8:00 - 21:00 " followed by description[3].
            int startTimeInterval = 0;
            switch (hour) {
                case 4:
                case 5:
                    startTimeInterval = 1;
                    break;
                case 6:
                case 7:
                    startTimeInterval = 2;
                    break;
                case 8:
                case 9:
                    startTimeInterval = 3;
                    break;
                case 10:
                case 11:
                    startTimeInterval = 4;
                    break;
                case 12:
                case 13:
                    startTimeInterval = 5;
                    break;
                case 14:
                case 15:
                case 16:
                    startTimeInterval = 6;
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    startTimeInterval = 7;
                    break;
            }

            return hour + ":00 - " + duskHour + ":00 " + description[startTimeInterval];
        }
    }

    /**
     * Lets any change through after showing the given toast. It is attached to the settings whose
     * change triggers the restart notice.
     */
    private static class ShowToastOnChangeListener implements Preference.OnPreferenceChangeListener {

        private final Toast changeNotificationToast;

        ShowToastOnChangeListener(Toast toast) {
            changeNotificationToast = toast;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            changeNotificationToast.show();
            return true;
        }
    }

    /**
     * Picks one of two fixed strings by checkbox state. The strings are resolved once at
     * construction and are not re-read from resources afterwards.
     */
    private static class SummaryProviderTwoTexts implements Preference.SummaryProvider<CheckBoxPreference> {

        private final String trueText;
        private final String falseText;

        SummaryProviderTwoTexts(String sTrue, String sFalse) {
            trueText = sTrue;
            falseText = sFalse;
        }

        @Override
        public CharSequence provideSummary(CheckBoxPreference preference) {
            return preference.isChecked() ? trueText : falseText;
        }
    }

}
