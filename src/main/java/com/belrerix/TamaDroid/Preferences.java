/*
 * Settings screen that loads the preference layout, applies the stored screen orientation, and
 * shows each setting's current value as its summary. onCreate reads the default SharedPreferences
 * once to fill every summary and to enable or disable the notification-related items. It then
 * registers a change listener that refreshes the summary tied to the changed key and, for some
 * keys, shows a toast. updateSleepSummary both formats the sleep text and reports whether the
 * stored dawn hour was valid. The listener is unregistered in onDestroy, so the two lifecycle
 * methods must stay paired.
 */
package com.belrerix.TamaDroid;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.widget.Toast;

public class Preferences extends PreferenceActivity {


	/**
	 * Preference items are looked up once in onCreate, after the layout is added. The listener
	 * reads them later, so they must be set before it is registered.
	 */
	private CheckBoxPreference mVibratePreference;
	private CheckBoxPreference mSoundPreference;
	private EditTextPreference mSleepPreference;
	private ListPreference mIntervalPreference;
	private CheckBoxPreference mServicePreference;
	private RingtonePreference mRingtonePreference;
	private CheckBoxPreference mPausePreference;
	private CheckBoxPreference mEvolutionPreference;
	private CheckBoxPreference mGamePreference;
	/**
	 * Default shared preferences, fetched first in onCreate because the orientation is applied
	 * before the layout loads.
	 */
	private SharedPreferences prefs;
	/**
	 * Toasts are built once in onCreate and reused by the listener; sleepHelpToast is shown when
	 * the dawn hour fails validation.
	 */
	private Toast restartToast;
	private Toast sleepHelpToast;
	
	/**
	 * Keys must match those in the preferences layout resource. findPreference returns the item
	 * with the matching key, and each cast below assumes that item's type.
	 */
	private static final String KEY_VIBRATE_PREFERENCE = "vibratorPref";
	private static final String KEY_SOUND_PREFERENCE = "soundPref";
	private static final String KEY_SLEEP_PREFERENCE = "dawnHourPref";
	private static final String KEY_INTERVAL_PREFERENCE = "intervalPref";
	private static final String KEY_SERVICE_PREFERENCE = "servicePref";
	private static final String KEY_NOTIFYSOUND_PREFERENCE = "notifySoundPref";
	private static final String KEY_PAUSE_PREFERENCE = "petOnHold";
	private static final String KEY_EVOLUTION_PREFERENCE = "evolutionPref";
	private static final String KEY_GAME_PREFERENCE = "gameTypePref";
	private static final String KEY_ORIENTATION_PREFERENCE = "orientationPref";
	private static final String KEY_BACKGROUND_PREFERENCE = "backgroundPref";
  /**
   * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener listener;
	
	
	protected void onCreate (Bundle savedInstanceState){
		

		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// The orientation is stored as a string. 0 (the default), or any number other than 1 or 2,
		// selects sensor-driven rotation. Because this runs only here, a new orientation choice
		// takes effect the next time the screen is created.
		switch (Integer.parseInt(prefs.getString(KEY_ORIENTATION_PREFERENCE, "0"))) {
		case 0:
			 setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			 break;
		case 1:
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			break;
		case 2:
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			 setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
        restartToast = Toast.makeText(getApplicationContext(),R.string.restartText, Toast.LENGTH_SHORT); 
        sleepHelpToast = Toast.makeText(getApplicationContext(),R.string.sleepPatternHelp, Toast.LENGTH_LONG); 
		
        // The layout must be added before the findPreference calls below, or they find nothing.
        addPreferencesFromResource(R.layout.preferences);

		
		
		mSleepPreference = (EditTextPreference) getPreferenceScreen().findPreference(KEY_SLEEP_PREFERENCE);
		mPausePreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_PAUSE_PREFERENCE);
		mVibratePreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_VIBRATE_PREFERENCE);
		mSoundPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SOUND_PREFERENCE);
		mServicePreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SERVICE_PREFERENCE);
		mEvolutionPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_EVOLUTION_PREFERENCE);
		ListPreference BackgroundType = (ListPreference) getPreferenceScreen().findPreference(KEY_BACKGROUND_PREFERENCE);
		ListPreference orientationType = (ListPreference) getPreferenceScreen().findPreference(KEY_ORIENTATION_PREFERENCE);
		
		mIntervalPreference = (ListPreference) getPreferenceScreen().findPreference(KEY_INTERVAL_PREFERENCE);
		mRingtonePreference = (RingtonePreference) getPreferenceScreen().findPreference(KEY_NOTIFYSOUND_PREFERENCE);
		
		mGamePreference = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_GAME_PREFERENCE);
		
		// For list items, getEntry is the readable label of the stored value, shown as the
		// summary.
		BackgroundType.setSummary(BackgroundType.getEntry());
		orientationType.setSummary(orientationType.getEntry());
		mIntervalPreference.setSummary(mIntervalPreference.getEntry());
		
		
		// These defaults (false for pause and evolution, true for vibrate, sound and game) match
		// the ones in the listener and decide the summary when nothing is stored yet.
		mPausePreference.setSummary(prefs.getBoolean(KEY_PAUSE_PREFERENCE, false) ? getResources().getString(R.string.pauseOptionTrue) : getResources().getString(R.string.pauseOptionFalse));
		mVibratePreference.setSummary(prefs.getBoolean(KEY_VIBRATE_PREFERENCE, true) ? getResources().getString(R.string.vibrateTrue) : getResources().getString(R.string.vibrateFalse));
		mSoundPreference.setSummary(prefs.getBoolean(KEY_SOUND_PREFERENCE, true) ? getResources().getString(R.string.soundTrue) : getResources().getString(R.string.soundFalse));
		mEvolutionPreference.setSummary(prefs.getBoolean(KEY_EVOLUTION_PREFERENCE, false) ? getResources().getString(R.string.evolutionStringTrue) : getResources().getString(R.string.evolutionStringFalse));
		mGamePreference.setSummary(prefs.getBoolean(KEY_GAME_PREFERENCE, true) ? getResources().getString(R.string.gameStringTrue) : getResources().getString(R.string.gameStringFalse));
		mRingtonePreference.setSummary(getRingtoneSummary(prefs));

	    // The return value is ignored here, so a bad stored hour shows the clamped summary without
	    // a toast.
	    updateSleepSummary();

		
		// Interval and ringtone only matter when the service setting is on, so they are greyed out
		// when it is off. The service setting defaults to on.
		if(prefs.getBoolean(KEY_SERVICE_PREFERENCE, true)){
			mServicePreference.setSummary(getResources().getString(R.string.serviceTrue));
			mIntervalPreference.setEnabled(true);
			mRingtonePreference.setEnabled(true);
		}else{
			mServicePreference.setSummary(getResources().getString(R.string.serviceFalse));
			mIntervalPreference.setEnabled(false);
			mRingtonePreference.setEnabled(false);
		}

		
		listener =  new SharedPreferences.OnSharedPreferenceChangeListener() {

			public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
				
				// A valid hour shows restartToast and an invalid one shows the help toast. In both
				// cases the summary shows the clamped hour.
				if (key.equals(KEY_SLEEP_PREFERENCE)){

					if (updateSleepSummary()){
						restartToast.show();
					}else{
						sleepHelpToast.show();
					}
					
				}else if (key.equals(KEY_PAUSE_PREFERENCE)){

					mPausePreference.setSummary(sharedPreferences.getBoolean(KEY_PAUSE_PREFERENCE, false) ? getResources().getString(R.string.pauseOptionTrue) : getResources().getString(R.string.pauseOptionFalse));

				}else if (key.equals(KEY_VIBRATE_PREFERENCE)){
					
					mVibratePreference.setSummary(sharedPreferences.getBoolean(KEY_VIBRATE_PREFERENCE, true) ? getResources().getString(R.string.vibrateTrue) : getResources().getString(R.string.vibrateFalse));
					
					
				}else if (key.equals(KEY_SOUND_PREFERENCE)){
					
					mSoundPreference.setSummary(sharedPreferences.getBoolean(KEY_SOUND_PREFERENCE, true) ? getResources().getString(R.string.soundTrue) : getResources().getString(R.string.soundFalse));
	
					
				}else if (key.equals(KEY_EVOLUTION_PREFERENCE)){
					
					mEvolutionPreference.setSummary(prefs.getBoolean(KEY_EVOLUTION_PREFERENCE, false) ? getResources().getString(R.string.evolutionStringTrue) : getResources().getString(R.string.evolutionStringFalse));
					restartToast.show();
					
				}else if (key.equals(KEY_GAME_PREFERENCE)){
					
					mGamePreference.setSummary(prefs.getBoolean(KEY_GAME_PREFERENCE, true) ? getResources().getString(R.string.gameStringTrue) : getResources().getString(R.string.gameStringFalse));
					
					restartToast.show();
					
				}else if (key.equals(KEY_SERVICE_PREFERENCE)){

					// Same enable/disable rule as in onCreate, so the two must change together.
					if(sharedPreferences.getBoolean(KEY_SERVICE_PREFERENCE, true)){
						mServicePreference.setSummary(getResources().getString(R.string.serviceTrue));
						mIntervalPreference.setEnabled(true);
						mRingtonePreference.setEnabled(true);
					}else{
						mServicePreference.setSummary(getResources().getString(R.string.serviceFalse));
						mIntervalPreference.setEnabled(false);
						mRingtonePreference.setEnabled(false);
					}
					
				}else if (key.equals(KEY_BACKGROUND_PREFERENCE)){

					restartToast.show();
				
				}else if (key.equals(KEY_NOTIFYSOUND_PREFERENCE)){
					
					mRingtonePreference.setSummary(getRingtoneSummary(sharedPreferences));
				}
				// Runs for every key after the specific branches. For list items (background,
				// orientation, interval) it refreshes the summary to the newly chosen entry label;
				// other keys find a non-list preference and skip it.
				Preference pref = findPreference(key);
				if (pref instanceof ListPreference) {
				    ListPreference listPref = (ListPreference) pref;
				    pref.setSummary(listPref.getEntry());
				}

				}
			};
			// Registered last, so every field the listener uses is already set.
			prefs.registerOnSharedPreferenceChangeListener(listener);
		
		
		
		
	}
	
	protected void onDestroy(){
		super.onDestroy();


		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	/**
	 * Resolves the stored notification sound URI to its display title. With nothing stored it
	 * falls back to the system default notification sound. When RingtoneManager returns no
	 * Ringtone, it returns the undefinedNotification string.
	 */
	private String getRingtoneSummary(SharedPreferences sharedPreferences){
		
		String strRingtonePreference = sharedPreferences.getString(KEY_NOTIFYSOUND_PREFERENCE, null);
		
		Uri ringtoneUri;
				
		if(strRingtonePreference != null)
		{
			ringtoneUri = Uri.parse(strRingtonePreference);
		}
		else
		{
			ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		}
			
		Ringtone ringtone = RingtoneManager.getRingtone(getBaseContext(), ringtoneUri);
		return ringtone != null ? ringtone.getTitle(getBaseContext()) 
					: getResources().getString(R.string.undefinedNotification);
		
		
	}

	// Returns false if the entered dawn hour was not a valid hour (0-23).
	private boolean updateSleepSummary(){
		
		// Non-numeric text leaves dawnTime at 0 and marks the result invalid. Out-of-range numbers
		// are clamped to 0 or 23 and also marked invalid. The summary is still written in every
		// case.
		boolean correctFormat = true;
		int dawnTime = 0;
		int duskTime = 0;
		
 		try{
 			dawnTime = Integer.parseInt(mSleepPreference.getText());
 		}catch (NumberFormatException e) {
			correctFormat = false;
		}
 		
 		if (dawnTime < 0 ){
 			dawnTime = 0;
 			correctFormat = false;
 		} 
 		if (dawnTime > 23 ){
 			dawnTime = 23;
 			correctFormat = false;
 		}
 		
 		// Dusk is 13 hours after dawn, wrapped past midnight. Dawn 15 gives 28, minus 24 is 4, so
 		// the range reads 15:00 - 4:00.
 		duskTime = dawnTime + 13;
 		if (duskTime > 23 ){
 			duskTime -= 24;
 		}
 		
		String[] description = getResources().getStringArray(R.array.sleepArray);
		
		// Maps the dawn hour to one of eight entries in sleepArray, so the array needs at least
		// eight items. For example, dawn 15 falls in 14-16, giving index 6. The literals 00-07 are
		// octal but equal their decimal values.
		int index = 0;
 		
 		switch(dawnTime){
 		case 00:
 		case 01:
 		case 02:
 		case 03:
 			index = 0;
 			break;
 		case 04:
 		case 05:
 			index= 1;
 			break;
 		case 06:
 		case 07:
 			index = 2;
 			break;
 		case 8:
 		case 9:
 			index = 3;
 			break;
 		case 10:
 		case 11:
 			index = 4;
 			break;
 		case 12:
 		case 13:
 			index = 5;
 			break;
 		case 14:
 		case 15:
 		case 16:
 			index = 6;
 			break;
 		case 17:
 		case 18:
 		case 19:
 		case 20:
 		case 21:
 		case 22:
 		case 23:
 			index = 7;
 			break;
 		default:
 			index = 0;
 			break;
 		}
 		
 		// Hours are printed without zero padding, for example 6:00 - 19:00.
 		mSleepPreference.setSummary(dawnTime + ":00 - " + duskTime + ":00 " + description[index]);
		return correctFormat;
	}
	
}
