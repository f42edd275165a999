/*
 * Lets the player pick one of three mini-games, then hosts the chosen game inside this scene.
 * Until a pick, it shows three stacked buttons over a dimmed backdrop and handles touches itself.
 * A release on a button removes the menu sprites and builds the game with the same pools, text
 * boxes and sound object. It then lays the game out at once, using the surface size saved from the
 * last onSurfaceChanged. After that, chosenGame receives animation steps, touches, resume and
 * back, and its state becomes this scene's state.
 */
package com.belrerix.TamaDroid.Scenes;

import android.content.res.Resources;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Scenes.MiniGames.DanceGame;
import com.belrerix.TamaDroid.Scenes.MiniGames.GetNotesGame;
import com.belrerix.TamaDroid.Scenes.MiniGames.RockPaperScissorsGame;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class GameSelectionMenu extends BasicScene {
	private final IconButtonClass getNotesButton;
	private final IconButtonClass danceButton;
	private final IconButtonClass rockPaperScissorsButton;

	private final TextBox nameDisplay;
	private final TextBox textDisplay;

	private final SpritePool menuSpritePool;
	private final ShapesPool menuUnderlayPool;

	private final TamaProperties tamaState;
	private final Resources resources;
	private final TamaSounds tamaSounds;
	private final Vibrator vibrator;

	/**
	 * Null while the menu is showing. It is only ever assigned, never cleared, so the menu buttons
	 * are not brought back.
	 */
	private IScene chosenGame;
	/**
	 * Saved so that a game created inside a touch event, where no size is passed, can still be
	 * laid out.
	 */
	private float screenWidth, screenHeight, maxWidth, maxHeight;

	public GameSelectionMenu(Resources resources, SpritePool spritePool, ShapesPool underlayPool, TamaProperties tamaState, Vibrator vibrator, TamaSounds tamaSounds, TextBox textDisplay, TextBox nameDisplay, boolean hapticsAllowed){
		this.resources = resources;
		this.tamaState = tamaState;
		this.tamaSounds = tamaSounds;

		this.menuUnderlayPool   = underlayPool;
		this.menuSpritePool     = spritePool;

		this.vibrator = vibrator;
		this.textDisplay = textDisplay;
		this.nameDisplay = nameDisplay;

		this.getNotesButton = new IconButtonClass(SpriteMapping.getNote(), vibrator);
		this.danceButton  = new IconButtonClass(SpriteMapping.getDanceInteractor(), vibrator);
		this.rockPaperScissorsButton  = new IconButtonClass(SpriteMapping.getRock(), vibrator);

		spritePool.addDrawable(this.getNotesButton.getSprite());
		spritePool.addDrawable(this.danceButton.getSprite());
		spritePool.addDrawable(this.rockPaperScissorsButton.getSprite());

		onResume(hapticsAllowed);
	}

	@Override
	public void onSurfaceChanged(float screenWidth, float screenHeight, float maxWidth, float maxHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;

		// With height 0.7, the centred dance button spans -0.35 to 0.35, which is why the other
		// two anchor their near edges at ±0.35.
		Coordinate buttonSize = new Coordinate(0.7f, 0.7f);
		getNotesButton.setSize(buttonSize);
		danceButton.setSize(buttonSize);
		rockPaperScissorsButton.setSize(buttonSize);

		// Stacked vertically without overlap: notes above from 0.35, dance centred,
		// rock-paper-scissors below from -0.35.
		getNotesButton.setPos(new Coordinate(0f, .35f), RotatableBox.Alignment.BOTTOM_CENTER);
		danceButton.setPos(new Coordinate(0f, 0f), RotatableBox.Alignment.CENTER);
		rockPaperScissorsButton.setPos(new Coordinate(0f, -.35f), RotatableBox.Alignment.TOP_CENTER);

		menuUnderlayPool.clearDrawablesPool();
		menuUnderlayPool.addDrawable(createUnderlayBox(0, .6f, screenWidth, screenHeight));
		getNotesButton.setVisible(true);
		danceButton.setVisible(true);
		rockPaperScissorsButton.setVisible(true);
	}

	@Override
	public void stepAnimations() {
		if(chosenGame != null)
			chosenGame.stepAnimations();
	}

	@Override
	public void onResume(boolean hapticsAllowed){
		getNotesButton.HapticFeedback = hapticsAllowed;
		danceButton.HapticFeedback = hapticsAllowed;
		rockPaperScissorsButton.HapticFeedback = hapticsAllowed;

		// Passing the flag on keeps a running game's haptics in line with the current setting.
		if(chosenGame != null)
			chosenGame.onResume(hapticsAllowed);
	}

	@Override
	public SceneStates getSceneState() {
		// Once a game runs, this scene reports Dead when the game does, even though sceneIsOver is
		// still false.
		if(chosenGame != null)
			return chosenGame.getSceneState();

		return (sceneIsOver ? SceneStates.Dead : SceneStates.Busy);
	}

	@Override
	public boolean onBack() {
		// The game is told first. The menu then marks itself over and removes its sprites, which
		// calls the game's removeItemsFromDrawingPool again.
		if(chosenGame != null)
			chosenGame.onBack();

		sceneIsOver = true;
		removeItemsFromDrawingPool();

		return true;
	}

	@Override
	public void handleTouchEvent(int action, Coordinate touchCoor) {
		// While a game runs, touches go only to it, and the menu buttons are not tested.
		if(chosenGame != null){
			chosenGame.handleTouchEvent(action, touchCoor);
			return;
		}

		switch (action) {
			case (MotionEvent.ACTION_MOVE): {
				if(!getNotesButton.getBoundingStatus(touchCoor)){
					getNotesButton.setPressed(false);
				}

				if(!danceButton.getBoundingStatus(touchCoor)){
					danceButton.setPressed(false);
				}

				if(!rockPaperScissorsButton.getBoundingStatus(touchCoor)){
					rockPaperScissorsButton.setPressed(false);
				}
				break;
			}
			case (MotionEvent.ACTION_UP): {
				// Records that a game was created, so onSurfaceChanged is only called on a
				// non-null chosenGame.
				boolean sceneSwitched = false;
				if (getNotesButton.getClickedStatus(touchCoor)) {
					// The menu sprites leave the shared pool before the game adds its own sprites
					// to that pool.
					removeItemsFromDrawingPool();
					chosenGame = new GetNotesGame(resources, menuSpritePool, menuUnderlayPool, tamaState,
									vibrator, tamaSounds, textDisplay, nameDisplay,
									UserConfiguration.isVibrationAllowed());
					sceneSwitched = true;
				}else if (danceButton.getClickedStatus(touchCoor)) {
					removeItemsFromDrawingPool();
					chosenGame = new DanceGame(menuSpritePool, menuUnderlayPool, tamaState,
									vibrator, tamaSounds, textDisplay, UserConfiguration.isVibrationAllowed());
					sceneSwitched = true;
				}else if (rockPaperScissorsButton.getClickedStatus(touchCoor)) {
					removeItemsFromDrawingPool();
					chosenGame = new RockPaperScissorsGame(resources, menuSpritePool, menuUnderlayPool, tamaState,
									vibrator, tamaSounds, textDisplay, UserConfiguration.isVibrationAllowed());
					sceneSwitched = true;
				}

				if(sceneSwitched){
					chosenGame.onSurfaceChanged(screenWidth, screenHeight, maxWidth, maxHeight);
				}

				// Presses are cleared even after a switch, though the buttons are out of the pool
				// by then.
				getNotesButton.setPressed(false);
				danceButton.setPressed(false);
				rockPaperScissorsButton.setPressed(false);
				break;
			}
			case (MotionEvent.ACTION_DOWN): {
				if (getNotesButton.getBoundingStatus(touchCoor)){
					getNotesButton.setPressed(true);
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}
				if (danceButton.getBoundingStatus(touchCoor)){
					danceButton.setPressed(true);
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}
				if (rockPaperScissorsButton.getBoundingStatus(touchCoor)){
					rockPaperScissorsButton.setPressed(true);
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}
				break;
			}
		}
	}

	@Override
	public void removeItemsFromDrawingPool() {
		menuSpritePool.removeObject(getNotesButton.getSprite());
		menuSpritePool.removeObject(danceButton.getSprite());
		menuSpritePool.removeObject(rockPaperScissorsButton.getSprite());

		// Forwarded so that removing this scene also removes whatever the game has drawn.
		if(chosenGame != null)
			chosenGame.removeItemsFromDrawingPool();
	}
}
