/*
 * Shows one magenta message for the pet's current complaint over a dimmed backdrop, with a single
 * exit button that closes the scene. The constructor adds the exit sprite to the shared sprite
 * pool and chooses the text from tamaProperties.getComplaintType() straight away. If the type is
 * not 1 to 4, the scene ends during construction, so getSceneState reports Dead before any layout
 * happens. Touches press on down, drop the press when the finger leaves, and act on release.
 */
package com.belrerix.TamaDroid.Scenes;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.R;
import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class AttentionMenu extends BasicScene {
	private final IconButtonClass quitButton;
	private final TextBox mTextDisplay;
	private final SpritePool menuSpritePool;
	private final ShapesPool menuUnderlayPool;
	private final TamaProperties tamaProperties;
	private final Resources resources;
	private final TamaSounds tamaSounds;

	public AttentionMenu(Resources resources, SpritePool spritePool, ShapesPool underlayPool, TamaProperties tamaProperties, Vibrator vibrator, TamaSounds tamaSounds, TextBox textDisplay, boolean hapticsAllowed){
		this.resources = resources;
		this.mTextDisplay = textDisplay;
		this.tamaProperties = tamaProperties;
		this.tamaSounds = tamaSounds;

		this.menuUnderlayPool   = underlayPool;
		this.menuSpritePool     = spritePool;

		this.quitButton = new IconButtonClass(SpriteMapping.getExitButton(), vibrator);

		spritePool.addDrawable(this.quitButton.getSprite());

		// onResume needs quitButton to exist already. setInitialMenuState comes after the sprite
		// is added, because its default branch calls onBack, which removes that sprite again.
		onResume(hapticsAllowed);
		setInitialMenuState();
	}

	@Override
	public void onSurfaceChanged(float screenWidth, float screenHeight, float maxWidth, float maxHeight) {
		// The button hangs below y=0 (top edge at 0) and the text sits above y=0.2, leaving a 0.2
		// gap between them.
		Coordinate buttonSize = new Coordinate(0.7f, 0.7f);
		quitButton.setSize(buttonSize);

		mTextDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));
		quitButton.setPos(new Coordinate(0f, 0f), RotatableBox.Alignment.TOP_CENTER);
		mTextDisplay.setPosition(new Coordinate(0f, 0.2f), RotatableBox.Alignment.BOTTOM_CENTER);

		// Clearing first means repeated surface changes leave a single alpha 0.6 rectangle instead
		// of stacking them.
		menuUnderlayPool.clearDrawablesPool();
		menuUnderlayPool.addDrawable(createUnderlayBox(0, .6f, screenWidth, screenHeight));

		// Called here so the button and text become visible as soon as layout is done.
		stepAnimations();
	}

	@Override
	public void stepAnimations() {
		quitButton.setVisible(true);
		mTextDisplay.visible = true;
	}

	@Override
	public void onResume(boolean hapticsAllowed){
		quitButton.HapticFeedback = hapticsAllowed;
	}

	@Override
	public boolean onBack() {
		sceneIsOver = true;
		removeItemsFromDrawingPool();

		return true;
	}

	@Override
	public void handleTouchEvent(int action, Coordinate touchCoor) {
		switch (action) {
			case (MotionEvent.ACTION_MOVE): {
				// Dragging off the button cancels the press, so a later release outside it is not
				// a click.
				if(!quitButton.getBoundingStatus(touchCoor)){
					quitButton.setPressed(false);
				}
				break;
			}
			case (MotionEvent.ACTION_UP): {
				// The click is decided on release. The pressed flag is then cleared whether or not
				// the button was hit.
				if (quitButton.getClickedStatus(touchCoor)) {
					onBack();
				}

				quitButton.setPressed(false);
				break;
			}
			case (MotionEvent.ACTION_DOWN): {
				if (quitButton.getBoundingStatus(touchCoor)){
					quitButton.setPressed(true);
					// The click sound plays on touch-down, before it is known whether the release
					// will land on the button.
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}
				break;
			}
		}
	}

	@Override
	public void removeItemsFromDrawingPool() {
		// The TextBox is passed in rather than created here, so it is only hidden. The exit sprite
		// this scene added is removed outright.
		mTextDisplay.visible = false;

		menuSpritePool.removeObject(quitButton.getSprite());
	}

	private void setInitialMenuState() {
		// Set text color, for anything done at this screen
		mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));

		// What is the complaints about?
		int complainNum = tamaProperties.getComplaintType();
		// For example, type 3 shows the complain_sick string, while 0 or 5 falls to the default
		// branch.
		switch (complainNum) {
			case 1:
				mTextDisplay.setText(resources.getString(R.string.complain_hunger));
				break;
			case 2:
				mTextDisplay.setText(resources.getString(R.string.complain_turd));
				break;
			case 3:
				mTextDisplay.setText(resources.getString(R.string.complain_sick));
				break;
			case 4:
				mTextDisplay.setText(resources.getString(R.string.complain_discipline));
				break;
			default:
				// Or just quit if there are no complaints...
				onBack();
				break;
		}
	}
}
