package com.belrerix.TamaDroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The sheet holds two equal frames: the background and an end cap drawn on both sides. The fill is
 * a translucent rectangle.
 */
public class BarScaleIndicator {
	private Rect scaleFillRect;
	private Rect emptyScaleRect;
	private int fillAmount;
	private Bitmap scaleFrame[]; //used to decode a spritesheet
	private int spriteWidth;
	private int scaleWidth; // width of the scale
	private int scaleHeight;
	private Paint fillColor;
	private int barXpos = 0; //x position of the scale
	private int barYpos = 0; //y position of the scale
	
	BarScaleIndicator(Bitmap spriteSheet) {
		scaleHeight = spriteSheet.getHeight();
		scaleWidth = (spriteSheet.getWidth() / 2);
		// Keeps the frame width after setSize changes scaleWidth. It sizes the end caps and insets
		// the fill.
		spriteWidth = scaleWidth;
		// there is only two frames in this sheet
		scaleFrame = new Bitmap[2];
		// create frames
		for (int i = 0; i < 2; i++) {
			scaleFrame[i] = Bitmap.createBitmap(spriteSheet, i * scaleWidth, 0,
					scaleWidth, scaleHeight);
		}
		//create the empty scale rectangle
		emptyScaleRect = new Rect();
		emptyScaleRect.set(0,0,scaleWidth,scaleHeight);
		//create the fill rectangle
		scaleFillRect = new Rect();
		fillColor = new Paint();
		setFill(0,false);
	}

	//destroy this instance
	public void releaseResources(){
		for (int i = 0; i < 2; i++) {
			scaleFrame[i] = null;
		}
	}
	
	public void draw(Canvas canvas) {
		//draw the scales background
		canvas.drawBitmap(scaleFrame[0], null, emptyScaleRect, null);
		//draw the left hand side
		canvas.drawBitmap(scaleFrame[1], (barXpos-spriteWidth),(barYpos), null);
		//draw the right hand side
		canvas.drawBitmap(scaleFrame[1], (barXpos+scaleWidth),(barYpos), null);
		//draw the scale fill
		canvas.drawRect(scaleFillRect, fillColor);
	}

	/**
	 * fillAmount is not rescaled here; call setFill again for the fill to match the new width.
	 */
	public void setSize(int width){
		//set the width of the scale
		scaleWidth = width;
		updateRectangles(); //update the scale sizes
	}
	
	public void setPosistion(int setCenterX, int setCenterY) {
		//update our positions
		barXpos = setCenterX-(scaleWidth/2);
		barYpos = setCenterY-(scaleHeight/2);
		updateRectangles(); //update the scale sizes
	}
	
	private void updateRectangles(){
		//update the rectangles which define this object
		//set the border position and size
		emptyScaleRect.set(barXpos,barYpos,barXpos+scaleWidth,barYpos+scaleHeight);
		//set the size of the scales fill
		scaleFillRect.set(barXpos,barYpos+spriteWidth,barXpos+fillAmount,(barYpos+scaleHeight)-spriteWidth);
	}

	public void setFill(int setPercent, boolean colorize) {
		//explicitly set the fill amount of the scale
		fillAmount = setPercent;
		int green = 0;
		int red = 255;
		//check the values are within range
		if ((fillAmount) > 100){
			// Over 100 fills the whole width. Out of range values keep red 255 and green 0.
			fillAmount = scaleWidth;
		}
		else if ((fillAmount) < 0){
			fillAmount = 0;
		}
		else{
			// ok to go on 
			// check if the value is over 50 or not
			if (fillAmount < 50){
				//below 50 scale green from 0 to 255 and red from 255 to 0
				green = (int) (((double)fillAmount/50)*255);
				// 25 gives green 127 and red 128.
				red = 255-green;
			}
			else{
				//if its greater than 50 work out the green and red values
				red = (int) ((((double)(fillAmount-50))/50)*255);
				// 75 gives red 127 and green 128. The percent then becomes pixels: 75 of a 200 px
				// bar is 150 px.
				green = 255-red;
			}
			//convert the bar size to a int
			fillAmount = (int) (((double)fillAmount/100)*scaleWidth);
			}
		//do we need to colorize it
		if (colorize == true){
			fillColor.setARGB(170, red, green, 0);
		}
		else{
			// Without colorize the bar is always green.
			fillColor.setARGB(170, 0, 255, 0);
		}
		updateRectangles(); //now update the rectangle
	}
	
	public int getWidth() {
		return scaleWidth;
	}
	
	public int getHeight() {
		return scaleHeight;
	}
}
