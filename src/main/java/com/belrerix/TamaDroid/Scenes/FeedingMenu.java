/*
 * Offers a meal button and a snack button over a dimmed backdrop. A release on either ends the
 * scene and leaves EatFood or EatSnack in tamaProperties.PendingAction. The constructor only adds
 * the sprites; layout, the backdrop and visibility come from onSurfaceChanged, so nothing shows
 * until that runs. Touches press on down, drop the press when the finger leaves, and act on
 * release.
 */
package com.belrerix.TamaDroid.Scenes;

import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class FeedingMenu extends BasicScene {

	private final TamaProperties tamaProperties;
	private final SpritePool menuSpritePool;
	private final ShapesPool menuUnderlayPool;

	private final IconButtonClass snackButton;
	private final IconButtonClass mealButton;
	private final TamaSounds tamaSounds;

	public FeedingMenu(SpritePool spritePool, ShapesPool underlayPool, TamaProperties tamaProperties, Vibrator vibrator, TamaSounds tamaSounds, boolean hapticsAllowed){
		this.tamaProperties = tamaProperties;
		this.tamaSounds = tamaSounds;

		this.menuUnderlayPool   = underlayPool;
		this.menuSpritePool     = spritePool;

		this.mealButton = new IconButtonClass(SpriteMapping.getFoodButton(), vibrator);
		this.snackButton  = new IconButtonClass(SpriteMapping.getSnackButton(), vibrator);

		spritePool.addDrawable(this.mealButton.getSprite());
		spritePool.addDrawable(this.snackButton.getSprite());

		onResume(hapticsAllowed);
	}

	@Override
	public void onSurfaceChanged(float screenWidth, float screenHeight, float maxWidth, float maxHeight) {
		Coordinate buttonSize = new Coordinate(1f, 1f);
		mealButton.setSize(buttonSize);
		snackButton.setSize(buttonSize);

		// The two buttons, each 1 high, meet around y=0 with a 0.05 gap: the meal button's bottom
		// edge sits at 0.025 and the snack button's top edge at -0.025.
		mealButton.setPos(new Coordinate(0f, .025f), RotatableBox.Alignment.BOTTOM_CENTER);
		snackButton.setPos(new Coordinate(0f, -.025f), RotatableBox.Alignment.TOP_CENTER);

		// Clearing first keeps a single backdrop however often the surface changes.
		menuUnderlayPool.clearDrawablesPool();
		menuUnderlayPool.addDrawable(createUnderlayBox(0, .6f, screenWidth, screenHeight));
		mealButton.setVisible(true);
		snackButton.setVisible(true);
	}

	@Override
	public void stepAnimations() {
	}

	@Override
	public void onResume(boolean hapticsAllowed){
		mealButton.HapticFeedback = hapticsAllowed;
		snackButton.HapticFeedback = hapticsAllowed;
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
				// Each button is checked on its own, so leaving one cancels only that button's
				// press.
				if(!mealButton.getBoundingStatus(touchCoor)){
					mealButton.setPressed(false);
				}

				if(!snackButton.getBoundingStatus(touchCoor)){
					snackButton.setPressed(false);
				}
				break;
			}
			case (MotionEvent.ACTION_UP): {
				// Because of the else-if, one release triggers at most one action, and the meal
				// button wins if both report a click.
				if (mealButton.getClickedStatus(touchCoor)) {
					// onBack marks the scene Dead and removes both sprites. The pending action is
					// still set before this method returns.
					onBack();
					tamaProperties.PendingAction = TamaProperties.Actions.EatFood;
				}else if (snackButton.getClickedStatus(touchCoor)) {
					onBack();
					tamaProperties.PendingAction = TamaProperties.Actions.EatSnack;
				}

				// Both presses are cleared on every release, including releases that miss both
				// buttons.
				mealButton.setPressed(false);
				snackButton.setPressed(false);
				break;
			}
			case (MotionEvent.ACTION_DOWN): {
				if (mealButton.getBoundingStatus(touchCoor)) {
					mealButton.setPressed(true);
					// Each button is tested separately, so a touch inside both would play the
					// click twice.
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}

				if (snackButton.getBoundingStatus(touchCoor)) {
					snackButton.setPressed(true);
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}
				break;
			}
		}
	}

	@Override
	public void removeItemsFromDrawingPool() {
		// Only the two sprites added in the constructor are removed here.
		menuSpritePool.removeObject(mealButton.getSprite());
		menuSpritePool.removeObject(snackButton.getSprite());
	}
}
