/*
 * Draws one or two copies of an item sprite, with the second stacked above the first, and mirrors
 * them horizontally on alternate frames. Callers set the center position and the count, call
 * nextFrame to toggle the mirror, and call draw each frame. releaseResources frees the bitmap.
 */
package com.belrerix.TamaDroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class StackedItemIdicator {

	private int mX = 0;
	private int mY = 0;
	private int mSpriteHeight;
	private int mSpriteWidth;	
	private Bitmap mItemBitmap;
	private int itemCount = 0;
	private boolean flipped = false;
	
	private Matrix firstMatrix = new Matrix();
	private Matrix secondMatrix;
	
	
	StackedItemIdicator(Bitmap sprite){
		
		firstMatrix.setScale(1,1);
		secondMatrix = new Matrix();
		secondMatrix.setScale(1,1);
		mSpriteHeight = sprite.getHeight();
		mSpriteWidth = sprite.getWidth();
		
		
		mItemBitmap = sprite;
	}

	public void releaseResources(){
		
		// After this, draw must not run with a count of 1 or 2.
		mItemBitmap.recycle();
		mItemBitmap = null;
	}

	public void draw(Canvas canvas){
		
	        // The second item is stacked directly above the first one.
	        if (flipped){
	        	// Scaling by -1 mirrors around x = 0, so the sprite spans -width..0. Adding the
	        	// width back moves it to mX..mX+width; for example, width 20 and mX 100 give
	        	// 100..120. setScale resets the matrix, so translations do not pile up across
	        	// frames.
	        	firstMatrix.setScale(-1,1);
				firstMatrix.postTranslate(mSpriteWidth + mX, mY);
				secondMatrix.setScale(-1,1);
				secondMatrix.postTranslate(mSpriteWidth + mX, mY - mSpriteHeight);
	        }else{
	        	firstMatrix.setScale(1,1);
				firstMatrix.postTranslate(mX, mY);
				secondMatrix.setScale(1,1);
				secondMatrix.postTranslate(mX, mY - mSpriteHeight);
	        }
		        
	        // Counts other than 1 or 2 draw nothing.
	        switch(itemCount){
	        case 1:
	        	  canvas.drawBitmap(mItemBitmap, firstMatrix, null);
	        	break;
	        case 2:
	        	  canvas.drawBitmap(mItemBitmap, firstMatrix, null);
				  canvas.drawBitmap(mItemBitmap, secondMatrix, null);
	        	break;
	        case 0:
	        default:
	        	break;
	        }
	}
	
	public void setItemCount (int newCount){
		
		itemCount = newCount;
	}
	
	public void nextFrame() {

		if (flipped){
			flipped = false;
		}else{
			flipped = true;
		}			
	}
	
	public void setXPos(int newX){
		// Stores the left edge derived from a center x; integer halving rounds down for odd
		// widths.
		mX = newX - mSpriteWidth/2;

	}
	
	public void setYPos(int newY){
		mY = newY - mSpriteHeight/2;

	}

	public int getHeight(){
		return mSpriteHeight;
	}
	
	public int getWidth(){
		return mSpriteWidth;
	}
	
}
