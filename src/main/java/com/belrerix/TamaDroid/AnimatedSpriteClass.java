package com.belrerix.TamaDroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Cuts a horizontal sprite sheet into setTotalFrames equal frames. offSet picks the first frame of
 * the current stage, and mFrameCount says how many frames play from there.
 */
public class AnimatedSpriteClass {
	private int mSpriteWidth;
	private int mSpriteHeight;
	private Bitmap[] mFrame; // movement frames
	private int mX = 0; // x coordinate of sprite
	private int mY = 0; // y coordinate of sprite
	private int offSet = 0; //dont play intro frames during other stages
	private int mCurrentFrame = 0; // id of frame we are currently using
	private int mFrameCount; // how many frames of animation there are
	private int mTotalFrames; //hold a copy of how long for ref purposes.
	private boolean flipped = false; //check if the sprite is flipped over
	private Matrix mMatrix; //holds the transformation matrix
	private float scalingFactor; //the scaling factor to be applied to the sprite
	
	AnimatedSpriteClass(Bitmap spriteSheet,int setFrameCount,int setTotalFrames, float newScalingFactor) {
		//initialise the matrix class and set the scaling factor
		scalingFactor = newScalingFactor;
		mMatrix = new Matrix();
		mMatrix.setScale(scalingFactor, scalingFactor);
		mTotalFrames = setTotalFrames;
		mFrameCount = setFrameCount;
		mSpriteHeight = spriteSheet.getHeight();
		// Integer division: a 320 px sheet with 8 frames gives 40 px frames. A total of zero
		// throws ArithmeticException.
		mSpriteWidth = (spriteSheet.getWidth() / setTotalFrames);
		mFrame = new Bitmap[setTotalFrames];
		// create a frame
		for (int i = 0; i < mTotalFrames; i++) {
			// Each frame is cut out and scaled by the matrix once, here, with filtering.
			mFrame[i] = Bitmap.createBitmap(spriteSheet, i * mSpriteWidth, 0,
					mSpriteWidth, mSpriteHeight, mMatrix, true);
		}
		//update our height and width with scaling applied
		mSpriteWidth *= scalingFactor;
		// The compound assignment truncates back to int, so 33 px at 1.5 becomes 49.
		mSpriteHeight *= scalingFactor;
	}
	
	public void setNewFrameCount(int newFrameCnt){
		mFrameCount = newFrameCnt;
	}
	
	public void releaseResources(){
		//destroy the sprite array
		for (int i = 0; i < mTotalFrames; i++) {
			mFrame[i] = null;
		}
	}

	public void nextFrame() {
		// go to the next frame
		mCurrentFrame++;

		// Wraps to 0 after mFrameCount frames, or when offSet plus frame would pass the last frame
		// of the sheet.
		if (mCurrentFrame >= mFrameCount || (mCurrentFrame) + offSet > (mTotalFrames-1)) {
			// don't have any more frames, reset to 0
			mCurrentFrame = 0;
		}
	}
	
	public void gotoFrame(int chosenFrame){
		mCurrentFrame = chosenFrame;
		
		if ((mCurrentFrame) + offSet > (mTotalFrames-1)) {
			// don't have any more frames, reset to 0
			mCurrentFrame = 0;
		}
	}

	public void draw(Canvas canvas) {
		//check if it is flipped if so flip it. The frames were scaled when they were cut, so
		// only the mirroring and the translation are applied here.
		if (flipped==true) {
			mMatrix.setScale(-1, 1);
			// A negative x scale mirrors the image to the left of its origin. Adding the width
			// moves it back to start at mX.
			mMatrix.postTranslate(mSpriteWidth+mX, mY);
		}
		else{
			//reset the translation
			mMatrix.setScale(1, 1);
			mMatrix.postTranslate(mX, mY);
		}
		canvas.drawBitmap(mFrame[offSet+mCurrentFrame], mMatrix, null);
	}
	
	public void setFlip(boolean setFlip){
		flipped = setFlip;
	}

	public void setXPos(int newX) {
		// Callers pass the centre. The top-left corner is stored, using the scaled width.
		mX = newX-(mSpriteWidth/2);
	}

	public void setYPos(int newY) {
		mY = newY-(mSpriteHeight/2);
	}
	
	public void setOffSet(int bias){
		//if we are moving to a new offset set the current frame back to 0 so we dont get issues
		setJustOffset(bias);
		// Unlike setJustOffset, this restarts the animation at the offset's first frame.
		mCurrentFrame = 0;
	}
	
	public void setJustOffset(int newOffset){
		//only used for setting a frameOffset
		if (newOffset > (mTotalFrames-1))
		{
			offSet = mTotalFrames-1;
		}
		else{
			offSet = newOffset;
		}
		
	}

	public int getHeight() {
		return mSpriteHeight;
	}
	
	public int getWidth() {
		return mSpriteWidth;
	}
}
