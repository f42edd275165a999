package com.belrerix.TamaDroid.SceneObjects;

import android.content.Context;
import android.media.SoundPool;

import com.belrerix.TamaDroid.R;

public class TamaSounds {
    private SoundPool mSoundPool;

    /**
     * Sample IDs returned by SoundPool.load. Each constructor overwrites these statics, so they
     * only match the pool of the most recent instance.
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

    public boolean SoundEnabled;

    public TamaSounds(Context SoundLoader) {
        // At most three sounds play at once.
        mSoundPool = new SoundPool.Builder().setMaxStreams(3).build();

        BUTTONCLICK = mSoundPool.load(SoundLoader, R.raw.buttonclick, 1);
        HAPPYCHIRP  = mSoundPool.load(SoundLoader, R.raw.happy, 1);
        ANGRYCHIRP  = mSoundPool.load(SoundLoader, R.raw.angry, 1);
        LOSEGAME    = mSoundPool.load(SoundLoader, R.raw.lose, 1);
        TIEGAME     = mSoundPool.load(SoundLoader, R.raw.tie, 1);
        WINGAME     = mSoundPool.load(SoundLoader, R.raw.win, 1);
        BITE        = mSoundPool.load(SoundLoader, R.raw.bite, 1);
        WAVE        = mSoundPool.load(SoundLoader, R.raw.wave, 1);
        PLING       = mSoundPool.load(SoundLoader, R.raw.pling, 1);
        EGGBREAK    = mSoundPool.load(SoundLoader, R.raw.eggbreak, 1);

        SoundEnabled = true;
    }

    public void playSound(int SoundRequest) {
        // Plays at full volume on both channels, priority 1, no loop, normal rate. Nothing plays
        // while SoundEnabled is false.
        if(SoundEnabled)
            mSoundPool.play(SoundRequest, 1, 1, 1, 0, 1);

    }

    /**
     * After this call mSoundPool is null, so playSound must not be called again on this instance.
     */
    public void releaseResources() {
        mSoundPool.release();
        mSoundPool = null;
    }
}
