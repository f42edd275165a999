/*
 * Runs a rock-paper-scissors mini game in which the player taps one of three buttons and the Tama
 * picks at random. The constructor registers the button and result-icon sprites in the shared
 * sprite pool, then checks the Tama's mood and leaves at once if it will not play. On touch
 * release, handleTouchEvent settles the round: it sets the text, colour and sound, moves the
 * result icons, and starts the GameShowResult countdown. stepAnimations counts that down and
 * restores the buttons at zero, and setVisibility swaps between the controls and the result
 * display on each step. Leaving through back or quit removes the sprites, and if a round was
 * played it lowers happiness and queues a happiness action.
 */
package com.belrerix.TamaDroid.Scenes.MiniGames;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.R;
import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Scenes.BasicScene;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class RockPaperScissorsGame extends BasicScene{

	/**
	 * Inset in axis units, used for the outer buttons' edges, the gap below the top of the text
	 * and the VS sprite's drop below centre.
	 */
	private static final float MARGIN_SIZE = 0.2f;

	private final TextBox mTextDisplay;

	private final TamaProperties tamaProperties;
	private final TamaSounds tamaSounds;

	// Pools
	private final ShapesPool menuUnderlayPool;
	private final SpritePool menuSpritePool;

	// Tama game variables
	private final String loseString, winString, tieString;
	/**
	 * Countdown in animation steps while a result is on show; any non-zero value hides the
	 * controls and makes handleTouchEvent ignore touches.
	 */
	private int GameShowResult;
	/**
	 * Set after a finished round; endTamaGame applies the happiness change only when this is true.
	 */
	private boolean playedOneGame = false;

	private final Sprite VSAnimation;

	/**
	 * Result icons, kept apart from the buttons so they can be moved to the win, lose or tie spots
	 * while the buttons stay in their row.
	 */
	private final Sprite rockIcon, paperIcon, scissorsIcon;
	private final IconButtonClass rockButton, paperButton, scissorsButton, quitButton;
	/**
	 * The first three are rebuilt in onSurfaceChanged, and invisiblePosition parks an icon at
	 * (100, 100), far beyond the axis extents used in layout.
	 */
	private Coordinate winningPosition = new Coordinate(0.f, 0.f),
					   losingPosition = new Coordinate(0.f, 0.f),
					   tiePosition = new Coordinate(0.f, 0.f),
					   invisiblePosition = new Coordinate(100, 100);

	/**
	 * Horizontal axis extent from onSurfaceChanged. It is 0 until then, so the first layout in
	 * setInitialVisibility puts rock at x = 0.2 and scissors at x = -0.2.
	 */
	private float availableScreenWidth;

	/**
	 * Sprites must be in the pool before setInitialVisibility runs, since it may end the scene at
	 * once and remove them again.
	 */
	public RockPaperScissorsGame(Resources resources,
								 SpritePool menuSpritePool, ShapesPool menuUnderlayPool,
								 TamaProperties tamaProperties, Vibrator tamaVibrator,
								 TamaSounds tamaSounds, TextBox textBox, boolean hapticFeedback) {
		mTextDisplay = textBox;
		this.tamaProperties = tamaProperties;
		this.tamaSounds = tamaSounds;
		this.menuUnderlayPool = menuUnderlayPool;
		this.menuSpritePool = menuSpritePool;

		// Get mini game strings
		loseString = resources.getString(R.string.game_lose);
		winString = resources.getString(R.string.game_win);
		tieString = resources.getString(R.string.game_tie);

		//Create Buttons and sprites
		VSAnimation = SpriteMapping.getVersus();

		rockIcon = SpriteMapping.getRock();
		paperIcon = SpriteMapping.getPaper();
		scissorsIcon = SpriteMapping.getScissors();

		rockButton = new IconButtonClass(SpriteMapping.getRock(),tamaVibrator);
		paperButton = new IconButtonClass(SpriteMapping.getPaper(),tamaVibrator);
		scissorsButton = new IconButtonClass(SpriteMapping.getScissors(),tamaVibrator);
		quitButton = new IconButtonClass(SpriteMapping.getExitButton(),tamaVibrator);

		// Add all the drawables to the pool
		menuSpritePool.addDrawable(rockButton.getSprite());
		menuSpritePool.addDrawable(paperButton.getSprite());
		menuSpritePool.addDrawable(scissorsButton.getSprite());
		menuSpritePool.addDrawable(quitButton.getSprite());

		// Add our dynamic stuff to the pools
		menuSpritePool.addDrawable(VSAnimation);

		// Add our dynamic stuff to the pools
		menuSpritePool.addDrawable(rockIcon);
		menuSpritePool.addDrawable(paperIcon);
		menuSpritePool.addDrawable(scissorsIcon);

		// Configure button activity
		onResume(hapticFeedback);

		setInitialVisibility();

	}

	/**
	 * Lays out in axis units, where currentXAxis and currentYAxis are the edge extents; for
	 * example, with currentYAxis 1.5 the text's top sits at 1.3 and the quit button's bottom at
	 * -1.5.
	 */
	@Override
	public void onSurfaceChanged(float screenWidth, float screenHeight, float currentXAxis, float currentYAxis) {

		float mainButtonSize = 0.7f;
		Coordinate vsSize = new Coordinate(mainButtonSize,mainButtonSize);

		// Stored because setDefaultRockPaperScissorsPositions runs again at the end of every
		// round, outside this method.
		this.availableScreenWidth = currentXAxis;

		quitButton.setSize(vsSize);
		VSAnimation.setSpriteSize(vsSize);

		mTextDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));


		float dpadSize = 0.45f;
		Coordinate dpadCoord = new Coordinate(dpadSize, dpadSize);

		rockButton.setSize(dpadCoord);
		paperButton.setSize(dpadCoord);
		scissorsButton.setSize(dpadCoord);

		rockIcon.setSpriteSize(dpadCoord);
		paperIcon.setSpriteSize(dpadCoord);
		scissorsIcon.setSpriteSize(dpadCoord);

		quitButton.setPos(new Coordinate(0, -currentYAxis), RotatableBox.Alignment.BOTTOM_CENTER);
		mTextDisplay.setPosition((new Coordinate(0, currentYAxis - MARGIN_SIZE)), RotatableBox.Alignment.TOP_CENTER);

		setDefaultRockPaperScissorsPositions();

		// Icons are 0.45 wide and centred at +0.45 (winner, right) and -0.45 (loser, left), so
		// they touch without overlapping and flank the tie spot at 0.
		winningPosition = new Coordinate(dpadSize, 0.f);
		losingPosition = new Coordinate(-dpadSize, 0.f);
		tiePosition = new Coordinate(0f, 0.f);

		// These start positions are not seen, since the icons stay hidden until a round sets
		// GameShowResult.
		rockIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
		paperIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
		scissorsIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);

		// clear the current list
		menuUnderlayPool.clearDrawablesPool();

		// add a new box ready for this game
		menuUnderlayPool.addDrawable(createUnderlayBox(0, 0.6f, screenWidth, screenHeight));

		// Refreshes visibility for the new layout, but it also decrements a running countdown, so
		// a resize during a result shortens it by one step.
		stepAnimations();
	}

	/**
	 * All three buttons share a bottom edge at y = 0. Rock's left edge is MARGIN_SIZE in from the
	 * left, paper is centred, and scissors' right edge is MARGIN_SIZE in from the right; with an
	 * extent of 1, rock's left edge is at -0.8.
	 */
	private void setDefaultRockPaperScissorsPositions(){

		rockButton.setPos(new Coordinate(-availableScreenWidth + MARGIN_SIZE, 0.f), RotatableBox.Alignment.BOTTOM_LEFT);
		paperButton.setPos(new Coordinate(0.f, 0.f), RotatableBox.Alignment.BOTTOM_CENTER);
		scissorsButton.setPos(new Coordinate(availableScreenWidth - MARGIN_SIZE, 0.f), RotatableBox.Alignment.BOTTOM_RIGHT);

		// The VS sprite hangs from y = -0.2, just below the button row, and is shown only during a
		// result.
		VSAnimation.setPosition(new Coordinate(0, -MARGIN_SIZE), RotatableBox.Alignment.TOP_CENTER);
	}


	@Override
	public void stepAnimations() {
		// For handling the choice the Tama has made

		if (GameShowResult != 0) {

			// Pre-decrement, so after a round sets 12 the twelfth call reaches zero and re-enables
			// all four buttons, undoing the disabling done when the round began.
			if ((--GameShowResult) == 0) {
				setDefaultRockPaperScissorsPositions();
				rockButton.setEnabled(true);
				paperButton.setEnabled(true);
				scissorsButton.setEnabled(true);
				quitButton.setEnabled(true);
			}
		}

		// Runs on every call, so the controls reappear on the same step the counter reaches zero.
		setVisibility();
	}

	/**
	 * Copies the haptic setting into each button; the constructor also calls this to apply the
	 * initial setting.
	 */
	@Override
	public void onResume(boolean hapticFeedback){

		quitButton.HapticFeedback = hapticFeedback;

		rockButton.HapticFeedback = hapticFeedback;
		paperButton.HapticFeedback = hapticFeedback;
		scissorsButton.HapticFeedback = hapticFeedback;
	}
	@Override
	public boolean onBack() {

		// Hit the back button!
		endTamaGame();
		return true;

	}

	/**
	 * On press, buttons under the finger are pressed. On move, buttons the finger has left are
	 * released, and sliding back onto one does not press it again. On release, the round is
	 * settled.
	 */
	@Override
	public void handleTouchEvent(int event, Coordinate touchPoint) {
		if (GameShowResult != 0) {
			// Let Tama choice play out before we take any input.
			return;
		}

        switch (event){
            case MotionEvent.ACTION_DOWN:

				if (rockButton.getBoundingStatus(touchPoint)) {
					rockButton.setPressed(true);
				}
				if (paperButton.getBoundingStatus(touchPoint)) {
					paperButton.setPressed(true);
				}
				if (scissorsButton.getBoundingStatus(touchPoint)) {
					scissorsButton.setPressed(true);
				}
				if (quitButton.getBoundingStatus(touchPoint)) {
					quitButton.setPressed(true);
					// Only the quit button plays the click sound on press; the choice buttons rely
					// on the result sounds.
					tamaSounds.playSound(TamaSounds.BUTTONCLICK);
				}

                break;
            case MotionEvent.ACTION_MOVE:

				if (!rockButton.getBoundingStatus(touchPoint)) {
					rockButton.setPressed(false);
				}

				if (!paperButton.getBoundingStatus(touchPoint)) {
					paperButton.setPressed(false);
				}
				if (!scissorsButton.getBoundingStatus(touchPoint)) {
					scissorsButton.setPressed(false);
				}

				if (!quitButton.getBoundingStatus(touchPoint)) {
					quitButton.setPressed(false);
				}

                break;
            case MotionEvent.ACTION_UP:

				// Determine who won
				// 1 is rock
				// 2 is paper
				// 3 is Scissors
				// if player chooses rock {
				// 1 == tie
				// 2 == tama wins!
				// default == player wins

				// if player chooses paper {
				// 1 == player wins
				// 2 == tie
				// default == tama wins!

				// if player chooses scissors {
				// 1 == tama wins!
				// 2 == player wins
				// default == tie
				int tamaChoice = (int) (Math.random() * 3 + 1);
				// The Tama's pick comes from Math.random() in [0, 1), so times 3 plus 1 and
				// truncated gives 1, 2 or 3; for example, 0.7 gives 3.1, which becomes 3
				// (scissors). playerChoice stays 0 unless a choice button is clicked.
				int playerChoice = 0;
				boolean playerWins = false;


				// The else-if chain takes at most one choice. The chosen button stays enabled and
				// the other two are disabled until the countdown ends.
				if (rockButton.getClickedStatus(touchPoint)) {
					rockButton.setEnabled(true);
					paperButton.setEnabled(false);
					scissorsButton.setEnabled(false);
					playerChoice = 1; // rock!
				} else if (paperButton.getClickedStatus(touchPoint)) {
					rockButton.setEnabled(false);
					paperButton.setEnabled(true);
					scissorsButton.setEnabled(false);
					playerChoice = 2; // paper!
				} else if (scissorsButton.getClickedStatus(touchPoint)) {
					rockButton.setEnabled(false);
					paperButton.setEnabled(false);
					scissorsButton.setEnabled(true);
					playerChoice = 3; // scissors!
				} else if (quitButton.getClickedStatus(touchPoint)) {
					// endTamaGame runs here, yet the lines below still execute; they only clear
					// pressed states, since playerChoice stays 0.
					endTamaGame();
				} // No else

				// Pressed states are cleared on every release, whether a round was played, quit
				// was hit or the touch landed on empty space.
				rockButton.setPressed(false);
				paperButton.setPressed(false);
				scissorsButton.setPressed(false);
				quitButton.setPressed(false);

				if (playerChoice != 0) {

					// Number of animation steps the result stays on screen
					GameShowResult = 12;
					// Quit is disabled so the player cannot leave while the result is on show;
					// stepAnimations re-enables it.
					quitButton.setEnabled(false);

					if (tamaChoice == playerChoice) {

						// The game was a tie!
						mTextDisplay.setText(tieString);

						// Setting colour
						mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.GREEN));
						tamaSounds.playSound(TamaSounds.TIEGAME);

						// On a tie only the shared hand is shown, centred, and the other two are
						// parked off screen.
						switch (playerChoice) {
							case 1:

								rockIcon.setPosition(tiePosition, RotatableBox.Alignment.CENTER);
								paperIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								scissorsIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								break;

							case 2:
								rockIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								paperIcon.setPosition(tiePosition, RotatableBox.Alignment.CENTER);
								scissorsIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								break;

							case 3:
								rockIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								paperIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
								scissorsIcon.setPosition(tiePosition, RotatableBox.Alignment.CENTER);
								break;
						}


					} else {

						// Each choice loses to exactly one Tama value (rock to paper, paper to
						// scissors, scissors to rock), and any other unequal value wins. For
						// example, player rock (1) against Tama scissors (3) falls to the else
						// branch: rock goes to the right as winner, scissors to the left, and
						// paper is hidden.
						switch (playerChoice){
							case 1:
								if (tamaChoice == 2) {
									mTextDisplay.setText(loseString);

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));

									rockIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);

								} else {
									mTextDisplay.setText(winString);
									playerWins = true;

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));

									rockIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);

								}
								break;
							case 2:
								if (tamaChoice == 3) {
									mTextDisplay.setText(loseString);

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));

									rockIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
								} else {
									mTextDisplay.setText(winString);
									playerWins = true;

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));

									rockIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);

								}
								break;
							case 3:
								if (tamaChoice == 1) {
									mTextDisplay.setText(loseString);

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));

									rockIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
								} else {
									mTextDisplay.setText(winString);
									playerWins = true;

									// Setting colour
									mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));

									rockIcon.setPosition(invisiblePosition, RotatableBox.Alignment.CENTER);
									paperIcon.setPosition(losingPosition, RotatableBox.Alignment.CENTER);
									scissorsIcon.setPosition(winningPosition, RotatableBox.Alignment.CENTER);

								}
								break;
						}

						if (tamaChoice != playerChoice) {
							// playerWins was set only in a winning branch, so it selects the win
							// or lose sound; ties played their sound earlier.
							if (playerWins) {
								tamaSounds.playSound(TamaSounds.WINGAME);
							} else {
								tamaSounds.playSound(TamaSounds.LOSEGAME);
							}
						}
					}
					// Called once per round, including ties (playerWins false).
					tamaProperties.completedOneRockPaperScissorsGame(playerWins);

					// Marks that leaving now should cost happiness.
					playedOneGame = true;

				}
                break;
        }

    }

	/**
	 * The text box came in through the constructor and was not added to menuSpritePool here, so it
	 * is hidden instead of removed.
	 */
	@Override
	public void removeItemsFromDrawingPool() {
		mTextDisplay.visible = false;
		menuSpritePool.removeObject(quitButton.getSprite());
		menuSpritePool.removeObject(rockButton.getSprite());
		menuSpritePool.removeObject(paperButton.getSprite());
		menuSpritePool.removeObject(scissorsButton.getSprite());
		menuSpritePool.removeObject(VSAnimation);
		menuSpritePool.removeObject(rockIcon);
		menuSpritePool.removeObject(paperIcon);
		menuSpritePool.removeObject(scissorsIcon);
	}


    /**
     * Shows frame 1 of each result icon. If the Tama is in the mood, it resets the round state and
     * lays out the buttons. Otherwise it queues ShowAnger and leaves through onBack; playedOneGame
     * is still false then, so that exit changes no happiness.
     */
    private void setInitialVisibility(){
    	rockIcon.setCurrentFrame(1);
    	paperIcon.setCurrentFrame(1);
    	scissorsIcon.setCurrentFrame(1);

    	if (tamaProperties.inMoodforGame()) {
            playedOneGame = false;
			setDefaultRockPaperScissorsPositions();
			quitButton.setPressed(false);
    	}
    	else {
            tamaProperties.PendingAction = TamaProperties.Actions.ShowAnger;
    		onBack();
    	}
    }
    
	/**
	 * Exactly one group shows at a time: a non-zero counter shows the VS sprite, text and icons
	 * and hides the buttons, and zero does the reverse.
	 */
	private void setVisibility(){
		boolean hideControls = (GameShowResult != 0);

		rockButton.setVisible(!hideControls);
		paperButton.setVisible(!hideControls);
		scissorsButton.setVisible(!hideControls);


		quitButton.setVisible(!hideControls);
		VSAnimation.visible = hideControls;

		mTextDisplay.visible = hideControls;

		rockIcon.visible = hideControls;
		paperIcon.visible = hideControls;
		scissorsIcon.visible = hideControls;
	}

	/**
	 * Lowers happiness by 6 only after at least one round, then flags the scene as over through
	 * the inherited sceneIsOver and takes its sprites out of the pool.
	 */
	private void endTamaGame(){
		if (playedOneGame){
            tamaProperties.alterHappiness(-6);
            tamaProperties.PendingAction = TamaProperties.Actions.ShowHappiness;
		}
		
		sceneIsOver = true;
		removeItemsFromDrawingPool();
	}
}
