/*
 * Runs the drawing loop for the pet screen on its own thread: each pass locks the SurfaceHolder
 * canvas, draws the background, the pet and eight icon buttons, and posts the frame, advancing the
 * pet's clock at most once per ANIMATIONSPEED milliseconds. The lifecycle methods (surface, focus,
 * pause, resume, exit) change state flags while holding this object's monitor and call notify, and
 * run() blocks in wait() while needToWait() is true. updateScreenSize sets the background
 * rectangle and places the icons; until then every icon sits at 0,0 and the background rectangle
 * is empty. handleButtonPresses turns touch events into pressed states and, on release, into pet
 * actions, and releaseObjects drops the bitmaps and the pet once the thread has been joined.
 */
package com.belrerix.TamaDroid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

class TamaDroidThread extends Thread {

    /**
     * Minimum gap in milliseconds between two clockPulse calls; at 120 the pet advances about
     * eight times a second, however fast frames are drawn.
     */
    private static final int ANIMATIONSPEED = 120;

    private SurfaceHolder mSurfaceHolder;
    private Panel _panel;
    private Bitmap mBackgroundImage;
    /**
     * Destination rectangle for the scaled background; it stays empty (0,0,0,0), so no background
     * is drawn, until updateScreenSize sets it.
     */
    private Rect screenSize;
    private Paint mPaint;
    private tamaClass mTama;
    private iconButtonClass mFoodIcon;
    private iconButtonClass gameIcon;
    private iconButtonClass lightIcon;
    private iconButtonClass medicineIcon;
    private iconButtonClass showerIcon;
    private iconButtonClass statsIcon;
    private iconButtonClass disciplineIcon;
    private iconButtonClass attentionIcon;
    
    private TamaSounds buttonSounds;

    /**
     * Time of the last clockPulse; starting at 0 makes the first drawn frame always pulse.
     */
    private long mPreviousTime;
    private long mTimer;
    
    /**
     * False until the first onResume, which only sets it and skips mTama.onResume; each later
     * onResume forwards the settings to the pet.
     */
    private boolean newTamaClass = false;

    /*
     * State-tracking pseudo-enum
     */
    private boolean mDone;
    /**
     * These flags are read and written only while holding this object's monitor; mHasFocus and
     * mHasSurface start false, so run() waits until both surfaceCreated and
     * onWindowFocusChanged(true) have been called.
     */
    private boolean mPaused;
    private boolean mHasFocus;
    private boolean mHasSurface;
    private boolean mContextLost;

    public TamaDroidThread(Panel panel, Resources mResources, tamaProperties oldtamaProperties, int backgroundType, boolean tamaOnHold, Vibrator mVibrator, TamaSounds mTamaSounds, boolean vibrationEnabled, boolean randomEvolution, boolean gameType) {

        _panel = panel;
        mSurfaceHolder = _panel.getHolder();
        
        mPreviousTime = 0;

        // Every icon starts at position 0,0; updateScreenSize must run before the buttons appear
        // in their final places.
        mFoodIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_food_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_food_button2), null, 0, 0, 1);
        gameIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_game_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_game_button2), null, 0, 0, 1);
        lightIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_light_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_light_button2), null, 0, 0, 1);
        medicineIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_medicine_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_medicine_button2), null, 0, 0, 1);
        showerIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_shower_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_shower_button2), null, 0, 0, 1);
        statsIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_stats_button1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_stats_button2), null, 0, 0, 1);
        disciplineIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_discipline1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_discipline2), null, 0, 0, 1);
        // The attention icon is the only one given a third bitmap.
        attentionIcon = new iconButtonClass(BitmapFactory.decodeResource(mResources, R.drawable.ic_button_attention_bad1), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_attention_bad2), BitmapFactory.decodeResource(mResources, R.drawable.ic_button_attention_good1), 0, 0, 1);
        attentionIcon.setEnabled(false); // Disable the button at startup
        
        buttonSounds = mTamaSounds;

        // Values 0 to 7 each pick a background; any other value falls back to the green one, the
        // same as 0.
        switch (backgroundType) {
        case 0:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_green);
            break;
        case 1:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_hell);
            break;
        case 2:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_desert);
            break;
        case 3:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_iceplanet);
            break;
        case 4:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_meadow);
            break;
        case 5:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_park);
            break;
        case 6:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_grass);
            break;
        case 7:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_summer);
            break;
        default:
            mBackgroundImage = BitmapFactory.decodeResource(mResources, R.drawable.background_green);
        }
        screenSize = new Rect();

        mPaint = new Paint();
        // Filtering smooths the background when drawBitmap stretches it to fill screenSize.
        mPaint.setFilterBitmap(true);

        mTama = new tamaClass(mResources, oldtamaProperties, 480, tamaOnHold, mVibrator, mTamaSounds, vibrationEnabled, randomEvolution, gameType);

        mDone = false;

    }

    /*
     * Override the run method to add update the animation frames.
     */
    @Override
    public void run() {
        while (!mDone) {
            /*
             * Do not render if we are paused. This also includes not having focus, or being without a valid surface to draw on.
             */
            synchronized (this) {
                // The loop re-tests after each wakeup because notify also fires for changes that
                // do not end the wait, such as surfaceDestroyed; InterruptedException is
                // swallowed, so only the flags end the wait.
                if (needToWait()) {
                    while (needToWait()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // Check one more time on whether or not exit has been asked.
                // (so that within paused state, it won't attempt to repaint)
                if (mDone) {
                    return;
                }
            }

            // lockCanvas is called outside the monitor; if it returns null (no usable surface),
            // the whole frame is skipped and the loop checks the flags again.
            Canvas mCanvas = mSurfaceHolder.lockCanvas();
            // The frame holds this monitor, so onPause never saves the pet halfway through a frame.
            if (mCanvas != null) synchronized (this) {

                mTimer = System.currentTimeMillis();

                // Frames drawn less than ANIMATIONSPEED ms after the last pulse only redraw the
                // current state, without advancing the pet.
                if (mTimer - mPreviousTime >= ANIMATIONSPEED) {
                    mPreviousTime = mTimer;
                    mTama.clockPulse();
                    
                    // The attention icon follows the pet's complaint status, and it is updated
                    // only on pulse ticks.
                    if(mTama.getComplaintStatus())
                    {
                    	attentionIcon.setEnabled(true);
                    } else {
                    	attentionIcon.setEnabled(false);
                    }
                }

                // Draw order is background, then pet, then icons, so the buttons always sit on top
                // of the pet.
                mCanvas.drawBitmap(mBackgroundImage, null, screenSize, mPaint);
                mTama.draw(mCanvas);
                
                mFoodIcon.draw(mCanvas); 
                gameIcon.draw(mCanvas);
                lightIcon.draw(mCanvas);
                medicineIcon.draw(mCanvas);
                showerIcon.draw(mCanvas);
                statsIcon.draw(mCanvas);
                attentionIcon.draw(mCanvas);
                disciplineIcon.draw(mCanvas);

                // Every successful lockCanvas is paired with this call, which shows the frame and
                // releases the canvas.
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }

        }
    }

    /**
     * Determines whether the animation should pause
     */
    private boolean needToWait() {
        /*
         * Useful test here: - no point animating when paused - no point animating when not focused - no point animating without a valid surface
         * to draw/compute on
         */
        /*
         * Shutdown gets priority over pause
         */
        return (mPaused || !mHasFocus || !mHasSurface || mContextLost) && !mDone;
    }

    /*************************************************************************
     * pause()/resume()/etc. The ones you call from your owning View.
     ************************************************************************/

    public void surfaceCreated() {
        // Clears mContextLost and wakes the thread, which still keeps waiting if it is paused or
        // unfocused.
        synchronized (this) {
            mHasSurface = true;
            mContextLost = false;
            notify();
        }
    }

    public void surfaceDestroyed() {
        synchronized (this) {
            // The notify lets a waiting thread re-test the flags; a running thread sees
            // mHasSurface false at its next check and blocks before it locks the canvas again.
            mHasSurface = false;
            notify();
        }
    }

    /**
     * Runs under the monitor, so the snapshot taken by sendTamaIntoStatis waits for any frame in
     * progress to finish; the pet's state is returned to the caller.
     */
    public tamaProperties onPause() {
        synchronized (this) {
            mPaused = true;
            return mTama.sendTamaIntoStatis();
        }
    }
    
    /**
     * The button sound setting is applied before the flag test, so it takes effect on every
     * resume, including the first.
     */
    public void onResume(boolean tamaOnHold, boolean vibratePref, boolean soundPref) {
    	buttonSounds.enableSound(soundPref);
    	if(newTamaClass)
    	mTama.onResume(tamaOnHold, vibratePref, soundPref);
    	else
    	newTamaClass = true;
    	
        synchronized (this) {
            mPaused = false;
            notify();
        }
    }

    /**
     * Only gaining focus needs a notify; on a loss, the thread sees mHasFocus false at its next
     * check and waits on its own.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        synchronized (this) {
            mHasFocus = hasFocus;
            if (mHasFocus == true) {
                notify();
            }
        }
    }

    /**
     * Tells the thread to shut down and waits for it to finish.
     */
    public void requestExitAndWait() {
        // Do not call this from the Thread object itself.
        synchronized (this) {
            // With mDone set, needToWait() returns false, so a thread blocked while paused or
            // unfocused also wakes up and leaves run().
            mDone = true;
            notify();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            // Restores the caller's interrupt flag, which catching InterruptedException had
            // cleared.
            Thread.currentThread().interrupt();
        }
        
        // Runs after join, so the drawing loop has already returned and no longer reads the icons
        // or the pet.
        releaseObjects();
    }
    
    /**
     * The null checks let a second call pass without failing; buttonSounds is not released here,
     * because it is passed in by the constructor's caller.
     */
    public void releaseObjects()
    {
    	/*
    	 * Release all the resurces that are allocated by this class and its children
    	 */
		mBackgroundImage = null;
		
		if(mFoodIcon != null)
		{
			mFoodIcon.releaseResources();
			mFoodIcon = null;
		}
		if(gameIcon != null)
		{
			gameIcon.releaseResources();
			gameIcon = null;
		}

		if(lightIcon != null)
		{
			lightIcon.releaseResources();
			lightIcon = null;
		}
		if(medicineIcon != null)
		{
			medicineIcon.releaseResources();
			medicineIcon = null;
		}
		if(showerIcon != null)
		{
			showerIcon.releaseResources();
			showerIcon = null;
		}
		if(statsIcon != null)
		{
			statsIcon.releaseResources();
			statsIcon = null;
		}
		if(attentionIcon != null)
		{
			attentionIcon.releaseResources();
			attentionIcon = null;
		}
		if(disciplineIcon != null)
		{
			disciplineIcon.releaseResources();
			disciplineIcon = null;
		}
		
		if(mTama != null)
		{
			mTama.releaseResources();
			mTama = null;
		}
		
		// Asks the runtime to collect the bitmaps that are now unreferenced.
		Runtime.getRuntime().gc();
    }

    /**
     * Unlike onPause, this neither sets mPaused nor holds the monitor, and it discards the state
     * returned by sendTamaIntoStatis.
     */
    public void saveThreadState() {
        mTama.sendTamaIntoStatis();
    }

    /**
     * Parameters are height first, then width; buttonsize is the food icon's width and is used for
     * every icon. Portrait example, 480 wide by 800 high with 64-pixel icons: temp=120, icon x
     * positions 55, 175, 295, 415, top row at y=0 and bottom row at y=736, and the pet wanders
     * across all 480 pixels.
     */
    public void updateScreenSize(int newHeight, int newWidth) {
        synchronized (this) {
            screenSize.set(0, 0, newWidth, newHeight);

            mTama.setCenterPos(newWidth / 2, newHeight / 2);
            int buttonsize = mFoodIcon.getWidth();

            if (newHeight > newWidth) {
                // The height is bigger than the width (portrait mode) thus have to place the icons along the bottom edge

                int temp = newWidth / 4;
                // Set the x positions
                mFoodIcon.setPos(temp - (buttonsize + 1), 0);
                gameIcon.setPos(temp * 2 - (buttonsize + 1), 0);
                lightIcon.setPos(temp * 3 - (buttonsize + 1), 0);
                medicineIcon.setPos(temp * 4 - (buttonsize + 1), 0);
                showerIcon.setPos(temp - (buttonsize + 1), newHeight - buttonsize);
                statsIcon.setPos(temp * 2 - (buttonsize + 1), newHeight - buttonsize);
                disciplineIcon.setPos(temp * 3 - (buttonsize + 1), newHeight - buttonsize);
                attentionIcon.setPos(temp * 4 - (buttonsize + 1), newHeight - buttonsize);
                mTama.setWanderArea(newWidth);

            } else {
                // The width is bigger than the height (landscape mode) thus the icons have to be placed along the left and
                // right side of the screen.
                int temp = newHeight / 4;
                // Set the y positions

                mFoodIcon.setPos(0, temp - buttonsize + 3);
                lightIcon.setPos(0, temp * 2 - buttonsize + 3);
                showerIcon.setPos(0, temp * 3 - buttonsize + 3);
                disciplineIcon.setPos(0, temp * 4 - buttonsize + 3);

                gameIcon.setPos(newWidth - buttonsize, temp - buttonsize + 3);
                medicineIcon.setPos(newWidth - buttonsize, temp * 2 - buttonsize + 3);
                statsIcon.setPos(newWidth - buttonsize, temp * 3 - buttonsize + 3);
                attentionIcon.setPos(newWidth - buttonsize, temp * 4 - buttonsize + 3);
                mTama.setWanderArea(newWidth - buttonsize * 2);
            }
        }
    }

    /**
     * The pet's menu receives every event first. ACTION_DOWN presses and clicks every icon under
     * the finger, ACTION_MOVE only un-presses icons the finger has left and never presses new
     * ones, and ACTION_UP runs the actions. Any other action changes no pressed state.
     */
    public void handleButtonPresses(MotionEvent event) {
        int eventaction = event.getAction();
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        
        mTama.handleMenuButtons(event);

        switch (eventaction) {
        case MotionEvent.ACTION_DOWN:
            if (mFoodIcon.getBoundingStatus(touchX, touchY)) {
                mFoodIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (gameIcon.getBoundingStatus(touchX, touchY)) {
                gameIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (lightIcon.getBoundingStatus(touchX, touchY)) {
                lightIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (showerIcon.getBoundingStatus(touchX, touchY)) {
                showerIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (statsIcon.getBoundingStatus(touchX, touchY)) {
                statsIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (medicineIcon.getBoundingStatus(touchX, touchY)) {
                medicineIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (disciplineIcon.getBoundingStatus(touchX, touchY)) {
                disciplineIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            if (attentionIcon.getBoundingStatus(touchX, touchY)) {
                attentionIcon.setPressed(true);
                buttonSounds.playSound(TamaSounds.BUTTONCLICK);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mFoodIcon.getBoundingStatus(touchX, touchY))
                mFoodIcon.setPressed(false);
            if (!gameIcon.getBoundingStatus(touchX, touchY))
                gameIcon.setPressed(false);
            if (!lightIcon.getBoundingStatus(touchX, touchY))
                lightIcon.setPressed(false);
            if (!showerIcon.getBoundingStatus(touchX, touchY))
                showerIcon.setPressed(false);
            if (!statsIcon.getBoundingStatus(touchX, touchY))
                statsIcon.setPressed(false);
            if (!medicineIcon.getBoundingStatus(touchX, touchY))
                medicineIcon.setPressed(false);
            if (!disciplineIcon.getBoundingStatus(touchX, touchY))
                disciplineIcon.setPressed(false);
            if (!attentionIcon.getBoundingStatus(touchX, touchY))
                attentionIcon.setPressed(false);
            break;
        case MotionEvent.ACTION_UP:
            // The stats menu (index 0) opens only while the pet is not busy; the menu-enabled
            // check below does not apply to it.
            if (statsIcon.getClickedStatus(touchX, touchY) && !mTama.isBusy()) {
                mTama.displayMenu(0);
            }
            if (lightIcon.getClickedStatus(touchX, touchY)) {
                // Toggles the lights: if getLightStatus() is true, setOffLights(false) is called,
                // otherwise setOffLights(true).
                if (mTama.getLightStatus())
                    mTama.setOffLights(false);
                else
                    mTama.setOffLights(true);
            }
            if (showerIcon.getClickedStatus(touchX, touchY)) {
                mTama.cleanUpShit();
            }
            // Medicine and discipline need the menu enabled and no menu already open, while food
            // (1), game (2) and attention (3) need only the menu enabled.
            if (mTama.enableMenu()) {
                if (!mTama.inMenu()) {
                    if (medicineIcon.getClickedStatus(touchX, touchY)) {
                        mTama.cureDisease();
                    }
                    if (disciplineIcon.getClickedStatus(touchX, touchY)) {
                        mTama.administerAbeating();
                    }
                }
                if (mFoodIcon.getClickedStatus(touchX, touchY)) {
                    mTama.displayMenu(1);
                }
                if (gameIcon.getClickedStatus(touchX, touchY)) {
                    mTama.displayMenu(2);
                }
                if(attentionIcon.getClickedStatus(touchX, touchY)) {
                	mTama.displayMenu(3);
                }
            }
            // Every icon is un-pressed after a release, whether or not it was clicked, so the next
            // ACTION_DOWN starts fresh.
            mFoodIcon.setPressed(false);
            medicineIcon.setPressed(false);
            lightIcon.setPressed(false);
            gameIcon.setPressed(false);
            showerIcon.setPressed(false);
            statsIcon.setPressed(false);
            disciplineIcon.setPressed(false);
            attentionIcon.setPressed(false);
            break;
        }
    }

    public boolean onBack() {

        // The result is the pet's own back-key handling, passed through unchanged.
        return mTama.onBack();
    }

    public void resetTama() {

        mTama.resetTama();

    }

}
