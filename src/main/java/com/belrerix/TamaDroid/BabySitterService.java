package com.belrerix.TamaDroid;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Started again and again by its own alarm. Each start checks on the pet only while appState is
 * false, then schedules the next start.
 */
public class BabySitterService extends Service {	
	// Create preferences
	private static final String PREFS_NAME = "tamaProperties";
	// Create the preferences
	private static final String KEY_CURRENT_APP_STATE = "appState";
	private static final String KEY_SERVICE_PREFERENCE = "servicePref";
	private static final String KEY_INTERVAL_PREFERENCE = "intervalPref";
	private static final String KEY_NOTIFYSOUND_PREFERENCE = "notifySoundPref";
	
	//create alarm object
	private PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs through start requests.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//Check if the babysitter service is still enabled
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		// With the service turned off no alarm is set, so the chain of checks stops until
		// something starts the service again.
		if (prefs.getBoolean(KEY_SERVICE_PREFERENCE, true)) {
			//proceed to run checks
			if (prefs.getBoolean(KEY_CURRENT_APP_STATE, true)==false){ //only check when the app state flag is off
				//check if our tama needs some attention
				if (checkOnTama()){
					//notify the user
					notifyTamaStatus();
				}
			}
			// The preference holds the interval in milliseconds as a string.
			int checkInterval = Integer.parseInt(prefs.getString(KEY_INTERVAL_PREFERENCE, "300000")); //checking every 5 mins by default
			// Rescheduled even when no check ran, so checks resume once the app state flag turns
			// off.
			setNextAlarm(checkInterval);
		}
	
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private boolean checkOnTama(){
		//check if the tama needs some attention
		SharedPreferences mTamaProperties = this.getSharedPreferences(PREFS_NAME,0);
		//retrieve the users dawn hour pref from settings page
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()); 
		// A missing dawn hour gives 8, but an unparsable one leaves this 0.
		int sleepPattern =0;
		try{
			sleepPattern = Integer.parseInt(prefs.getString("dawnHourPref", "8"));
		}
		catch (NumberFormatException nfe){
			//invalid value, keep the default
		}
		//check if the value is valid if not clamp it to the valid range
		if (sleepPattern <0){
			// Clamped to an hour of the day, 0 to 23.
			sleepPattern=0;
		}
		if (sleepPattern > 23){
			sleepPattern=23;
		}
		// Rebuilt from the stored fields. A missing lastRunTime or birthDate defaults to now.
		tamaProperties mTama = new tamaProperties(mTamaProperties.getInt("weightLevel",50), mTamaProperties.getInt("ageLevel",0),
				mTamaProperties.getInt("happinessLevel",0), mTamaProperties.getInt("hungerLevel",0), mTamaProperties.getInt("disciplineLevel",0),
				mTamaProperties.getInt("hungerTimer",0), mTamaProperties.getInt("sicknessTimer",0), mTamaProperties.getInt("unhappinessTimer",0),
				mTamaProperties.getInt("complaintTimer",0), mTamaProperties.getInt("basjTimer",0), mTamaProperties.getBoolean("sick",false), 
				mTamaProperties.getBoolean("dead",false), mTamaProperties.getBoolean("tamaActive",false), mTamaProperties.getInt("turdCount",0),
				mTamaProperties.getBoolean("asleep",false), mTamaProperties.getBoolean("lightsOn",true),
				mTamaProperties.getLong("lastRunTime",System.currentTimeMillis()),mTamaProperties.getLong("birthDate",System.currentTimeMillis()),
				mTamaProperties.getBoolean("disciplineComplain",false),mTamaProperties.getInt("stageID",0),
				mTamaProperties.getLong("stageLifeTimer", 0),mTamaProperties.getBoolean("deathType",false),mTamaProperties.getInt("neglectTimer",0),
				sleepPattern);
		
		//now check if its on hold
		boolean frozenPet = prefs.getBoolean("petOnHold", false);
		// Set before interpolateTamaLife so that the catch-up runs with the hold state.
		mTama.setFrozenStatus(frozenPet);
		//advance the tama's life up to the current time
		mTama.interpolateTamaLife();
		//now check if the tama needs our attention
		return mTama.getComplaintStatus() && frozenPet==false;
	}
	
	private void notifyTamaStatus(){
		// obtain a reference to the system-wide notification manager
			NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// instantiate the notification
			Notification notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name), System.currentTimeMillis());

			// instantiate the intent. Clicking on the Notification item will start
			// the TamaDroid Activity.
			Intent notificationIntent = new Intent(this, TamaDroid.class);
			// Reuses the activity if it is already on top instead of stacking another copy.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			//set default sound or retrieve preference
			String strRingtonePreference = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString(KEY_NOTIFYSOUND_PREFERENCE, null);
			Uri ringtoneUri = null;
			// With no saved ringtone, the system default notification sound is used.
			if (strRingtonePreference!=null){
				ringtoneUri = Uri.parse(strRingtonePreference);
			}
			else{
				ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
			}
			// Update notification
			notification.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.app_name), getResources().getString(R.string.notificationString), contentIntent);
			// Set the vibration / sound settings
			notification.defaults = Notification.DEFAULT_VIBRATE;
			notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
			notification.sound = ringtoneUri;
			//flash a red led
			notification.ledARGB = Color.RED;
			//300ms
			notification.ledOnMS = 300;
			//700ms
			notification.ledOffMS = 700;
			// AUTO_CANCEL removes the notification when tapped. SHOW_LIGHTS is needed for the LED
			// colour and timing to be used.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
			// The fixed id 1 makes each new alert replace the previous one.
			mNotificationManager.notify(1, notification);
	}
	
	private void setNextAlarm(int interval){
		//check after the interval set by the user
		Intent myIntent = new Intent(this, BabySitterService.class);
		// The same intent and request code each time match the earlier PendingIntent, so set
		// replaces any pending alarm instead of adding a second one.
		pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		Long nextCheckTime = System.currentTimeMillis()+interval; //check again after the interval
		// RTC_WAKEUP fires at wall-clock time even if the device is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextCheckTime, pendingIntent);
	}

}
