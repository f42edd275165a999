package com.belrerix.TamaDroid;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//the view which holds the surface canvas for drawing / animation
class Panel extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The one thread that runs the pet, draws the scene and handles input. The callbacks here
	 * forward to it.
	 */
	private TamaDroidThread theMainThread;
	
	Panel(Context context, tamaProperties oldtamaProperties, int setBackgroundType, boolean tamaOnHold, Vibrator mVibrator, TamaSounds mTamaSounds, boolean vibrationEnabled, boolean randomEvolution, boolean gameType) {
		super(context);
		getHolder().addCallback(this);
			// create and start the main thread
			theMainThread = new TamaDroidThread(this,getResources(), oldtamaProperties, setBackgroundType, tamaOnHold,mVibrator, mTamaSounds, vibrationEnabled, randomEvolution, gameType);
		// Started before the surface exists. surfaceCreated and surfaceChanged tell the thread
		// about the surface later.
		theMainThread.start();
		}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
		// Passes height before width, the reverse of this callback's order.
		theMainThread.updateScreenSize(height, width);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// At this point the surface is created,
		// let the game thread know
		theMainThread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell threads to shut down.
		theMainThread.surfaceDestroyed();
	}
	
	//handle the on pause of the activity
	public tamaProperties onPause(){
		//stop the threads, then save our state
		return theMainThread.onPause();
	}

	public void onResume(boolean freezeTama, boolean vibratePref, boolean soundPref) {
		//switch the main thread to running
		theMainThread.onResume(freezeTama,vibratePref,soundPref);
	}
	
	protected void stopDrawing(){
		//stop the drawing of the surface
		theMainThread.requestExitAndWait();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		//pass focus changes on to the main thread
		super.onWindowFocusChanged (hasFocus);
		theMainThread.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the thread on detach as well, not only through stopDrawing.
		theMainThread.requestExitAndWait();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean dealtWithEvent=false;
		//check the MainThread is active
		if (theMainThread.isAlive()==true){
			theMainThread.handleButtonPresses(event);
			dealtWithEvent = true;
		}
		return dealtWithEvent;
	}

	public boolean onBack() {
		//handle on back activities on a thread only basis and return the situation to the parent
		return theMainThread.onBack();
	}

	public void resetTama() {
		theMainThread.resetTama();
	}
}
