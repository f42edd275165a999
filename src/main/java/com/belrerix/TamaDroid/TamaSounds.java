/*
 * Loads ten sound clips into a SoundPool that plays up to three streams at once, and stores their
 * sample IDs in static fields, so callers pass, for example, TamaSounds.BUTTONCLICK to playSound.
 * Each new instance overwrites those static IDs. enableSound turns playSound on or off, and
 * releaseResources frees the pool.
 */
package com.belrerix.TamaDroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class TamaSounds {

	/**
	 * These fields are set by the constructor and stay 0 until a TamaSounds instance has been
	 * created.
	 */
	public static int BUTTONCLICK;
	public static int HAPPYCHIRP;
	public static int ANGRYCHIRP;
	public static int LOSEGAME;
	public static int TIEGAME;
	public static int WINGAME;
	public static int BITE;
	public static int WAVE;
	public static int PLING;
	public static int EGGBREAK;
	
	
	private SoundPool mSoundPool;
	private boolean soundEnabled;

	TamaSounds(Context context) {

		// At most three sounds play at once, on the music stream; srcQuality is 0.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

		BUTTONCLICK = mSoundPool.load(context, R.raw.buttonclick, 1);
		HAPPYCHIRP = mSoundPool.load(context, R.raw.happy, 1);
		ANGRYCHIRP = mSoundPool.load(context, R.raw.angry, 1);
		LOSEGAME = mSoundPool.load(context, R.raw.lose, 1);
		TIEGAME = mSoundPool.load(context, R.raw.tie, 1);
		WINGAME = mSoundPool.load(context, R.raw.win, 1);	
		BITE = mSoundPool.load(context, R.raw.bite, 1);	
		WAVE = mSoundPool.load(context, R.raw.wave, 1);
		PLING = mSoundPool.load(context, R.raw.pling, 1);
		EGGBREAK = mSoundPool.load(context, R.raw.eggbreak, 1);	
		
		// Sound starts enabled and stays on until enableSound(false) is called.
		soundEnabled = true;
	}
	/**
	 * Plays a sound with the specified ID
	 */
	public void playSound(int soundID) {
		// Plays at full left and right volume, priority 1, with no loop and normal rate.
		if (soundEnabled)
			mSoundPool.play(soundID, 1, 1, 1, 0, 1);
	}

	/**
	 * Enables sound if the parameter is true else disables sound
	 */
	public void enableSound(boolean enable) {
		soundEnabled = enable;
	}
	
	public void releaseResources()
	{
		mSoundPool.release();
		mSoundPool = null;
	}
	
}
