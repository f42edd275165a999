/*
 * Loads ten sound samples into one SoundPool and plays them by ID while SoundEnabled is true. The
 * IDs that load returns are kept in static fields, so scenes can pass, for example,
 * TamaSounds.BUTTONCLICK to playSound on whichever instance they hold. releaseResources frees the
 * pool and has to be the last call.
 */
package com.belrerix.TamaDroid.SceneObjects;

import android.content.Context;
import android.media.SoundPool;

import com.belrerix.TamaDroid.R;

public class TamaSounds {
    private SoundPool mSoundPool;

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

    public boolean SoundEnabled;

    public TamaSounds(Context context) {
        mSoundPool = new SoundPool.Builder().setMaxStreams(3).build();

        // load returns an ID right away while the sample decodes in the background. Because the
        // fields are static, building another TamaSounds overwrites them with the new pool's IDs.
        BUTTONCLICK = mSoundPool.load(context, R.raw.buttonclick, 1);
        HAPPYCHIRP  = mSoundPool.load(context, R.raw.happy, 1);
        ANGRYCHIRP  = mSoundPool.load(context, R.raw.angry, 1);
        LOSEGAME    = mSoundPool.load(context, R.raw.lose, 1);
        TIEGAME     = mSoundPool.load(context, R.raw.tie, 1);
        WINGAME     = mSoundPool.load(context, R.raw.win, 1);
        BITE        = mSoundPool.load(context, R.raw.bite, 1);
        WAVE        = mSoundPool.load(context, R.raw.wave, 1);
        PLING       = mSoundPool.load(context, R.raw.pling, 1);
        EGGBREAK    = mSoundPool.load(context, R.raw.eggbreak, 1);

        SoundEnabled = true;
    }

    public void playSound(int soundId) {
        if(SoundEnabled)
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);

    }

    public void releaseResources() {
        mSoundPool.release();
        // With the pool gone, playSound must not run again while SoundEnabled is true.
        mSoundPool = null;
    }
}
