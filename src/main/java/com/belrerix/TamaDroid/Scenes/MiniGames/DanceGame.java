/*
 * Runs a reaction mini-game in which a randomly chosen dance pose is shown and the player must tap
 * the matching arrow button (right, left or up) before a countdown runs out. Each correct tap
 * plays a sound, raises the score in the text box and picks a new pose with a shorter time limit.
 * A wrong tap or an expired countdown shows the losing pose and starts a fixed result countdown.
 * stepAnimations drives both countdowns; when the result countdown ends, or onBack is called,
 * endTamaGame applies the score to the pet's properties and removes the scene's sprites. If the
 * pet is not in the mood, the scene ends from inside the constructor.
 */
package com.belrerix.TamaDroid.Scenes.MiniGames;

import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.SceneObjects.AnimatedSpriteClass;
import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties.Actions;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Scenes.BasicScene;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox.Alignment;

public class DanceGame extends BasicScene {
    private final IconButtonClass arrowLeftButton;
    private final IconButtonClass arrowUpButton;
    private final IconButtonClass arrowRightButton;
    private final AnimatedSpriteClass interactorAnimation;

    private final TextBox mTextDisplay;

    private final TamaProperties tamaProperties;
    private final TamaSounds tamaSounds;

    private final ShapesPool menuUnderlayPool;
    private final SpritePool menuSpritePool;

    /**
     * Correct taps this round; it feeds both the timer formula in setNextDanceMove and the
     * happiness change in endTamaGame.
     */
    private int dancesWon;
    /**
     * Ticks of stepAnimations left to answer the current pose; zero means no dance countdown is
     * running.
     */
    private int danceTimer;
    /**
     * Pose to match: 0 is the right arrow, 1 the left arrow and 2 the up arrow, the same IDs
     * assigned on ACTION_UP and used as the interactor animation offset.
     */
    private byte correctDanceMove;
    /**
     * Ticks left showing the losing pose before the scene ends; while nonzero, touches are ignored
     * and danceTimer is frozen.
     */
    private int gameShowResult;

    public DanceGame(SpritePool menuSpritePool, ShapesPool menuUnderlayPool, TamaProperties tamaProperties,
                     Vibrator vibrator, TamaSounds tamaSounds, TextBox textDisplay, boolean hapticsAllowed) {
        mTextDisplay = textDisplay;
        this.tamaProperties = tamaProperties;
        this.tamaSounds = tamaSounds;
        this.menuUnderlayPool = menuUnderlayPool;
        this.menuSpritePool = menuSpritePool;

        arrowRightButton = new IconButtonClass(SpriteMapping.getRightArrow(), vibrator);
        arrowLeftButton = new IconButtonClass(SpriteMapping.getLeftArrow(), vibrator);
        arrowUpButton = new IconButtonClass(SpriteMapping.getUpArrow(), vibrator);

        interactorAnimation = new AnimatedSpriteClass(SpriteMapping.getDanceInteractor(), 1, 5);

        menuSpritePool.addDrawable(arrowRightButton.getSprite());
        menuSpritePool.addDrawable(arrowLeftButton.getSprite());
        menuSpritePool.addDrawable(arrowUpButton.getSprite());
        menuSpritePool.addDrawable(interactorAnimation.getSprite());

        // Sets haptic flags on the freshly built buttons. setInitialVisibility may end the scene at
        // once, so it has to run last.
        onResume(hapticsAllowed);
        setInitialVisibility();
    }

    @Override
    public void onSurfaceChanged(float screenWidth, float screenHeight, float maxWidth, float maxHeight) {
        // Buttons sit 0.2 above the bottom edge; the right arrow's left edge lands at -0.1 + 0.35
        // = 0.25 and the left arrow's right edge mirrors it at -0.25, around the centered up
        // arrow.
        float buttonSize = 0.7f;
        Coordinate buttonDimensions = new Coordinate(buttonSize, buttonSize);
        float buttonPosY = -maxHeight + 0.2f;

        arrowLeftButton.setSize(buttonDimensions);
        arrowUpButton.setSize(buttonDimensions);
        interactorAnimation.setSize(buttonDimensions);
        arrowRightButton.setSize(buttonDimensions);

        mTextDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));

        arrowUpButton.setPos(new Coordinate(0f, buttonPosY), Alignment.BOTTOM_CENTER);
        arrowRightButton.setPos(new Coordinate(-0.1f + (buttonDimensions.x / 2), buttonPosY), Alignment.BOTTOM_LEFT);
        arrowLeftButton.setPos(new Coordinate(-(-0.1f + (buttonDimensions.x / 2)), buttonPosY), Alignment.BOTTOM_RIGHT);

        interactorAnimation.setPosition(new Coordinate(0f, maxHeight - 0.2f), Alignment.TOP_LEFT);
        // The score is right-aligned just left of the interactor and dropped by a quarter of the
        // button size, 0.175 below the interactor's top.
        mTextDisplay.setPosition(new Coordinate(-0.2f, maxHeight - 0.2f - (buttonSize / 4)), Alignment.TOP_RIGHT);

        // Clearing first keeps repeated surface changes from stacking extra underlay boxes.
        menuUnderlayPool.clearDrawablesPool();
        menuUnderlayPool.addDrawable(createUnderlayBox(0f, 0.6f, screenWidth, screenHeight));

        // Makes the items visible after layout; this also advances whichever countdown is running
        // by one tick.
        stepAnimations();
    }

    @Override
    public void stepAnimations() {
        // The result countdown takes priority, so the dance timer cannot trigger a second loss
        // while the losing pose is shown.
        if (gameShowResult != 0) {
            if (--gameShowResult == 0) {
                endTamaGame();
            }
        } else if (danceTimer != 0) {
            if (--danceTimer == 0) {
                loseDanceGame();
            }
        }

        // An ended scene has hidden its items and stays hidden.
        if (!sceneIsOver) setVisibility();
    }

    @Override
    public void onResume(boolean hapticsAllowed) {
        arrowRightButton.HapticFeedback = hapticsAllowed;
        arrowLeftButton.HapticFeedback = hapticsAllowed;
        arrowUpButton.HapticFeedback = hapticsAllowed;
    }

    @Override
    public boolean onBack() {
        // Leaving mid-game still scores the moves won so far.
        endTamaGame();
        return true;
    }

    @Override
    public void handleTouchEvent(int motionAction, Coordinate touchCoordinate) {
        if (gameShowResult == 0) {
            switch (motionAction) {
                // A press only highlights a button; the move is decided on release.
                case MotionEvent.ACTION_DOWN:
                    if (arrowRightButton.getBoundingStatus(touchCoordinate))
                        arrowRightButton.setPressed(true);

                    if (arrowLeftButton.getBoundingStatus(touchCoordinate))
                        arrowLeftButton.setPressed(true);

                    if (arrowUpButton.getBoundingStatus(touchCoordinate))
                        arrowUpButton.setPressed(true);

                    break;
                case MotionEvent.ACTION_UP:
                    boolean confirmedMove = false;
                    // 4 is no valid move and is never compared, since confirmedMove stays false
                    // unless a button matched; the else-if chain counts only the first clicked
                    // button in right, left, up order.
                    byte moveID = 4;

                    if (arrowRightButton.getClickedStatus(touchCoordinate)) {
                        confirmedMove = true;
                        moveID = 0;
                    } else if (arrowLeftButton.getClickedStatus(touchCoordinate)) {
                        confirmedMove = true;
                        moveID = 1;
                    } else if (arrowUpButton.getClickedStatus(touchCoordinate)) {
                        confirmedMove = true;
                        moveID = 2;
                    }

                    // Every lift releases all three buttons, whether or not a move was made.
                    arrowRightButton.setPressed(false);
                    arrowLeftButton.setPressed(false);
                    arrowUpButton.setPressed(false);
                    if (confirmedMove) {
                        if (correctDanceMove == moveID) {
                            tamaSounds.playSound(TamaSounds.PLING);

                            // The new timer is computed before dancesWon is incremented, so it
                            // uses the old count: on the 10th correct tap it is 20 - (int)(9 *
                            // 0.7) = 14 ticks.
                            setNextDanceMove();
                            dancesWon++;
                            mTextDisplay.setText(Integer.toString(dancesWon));
                        } else
                            loseDanceGame();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Sliding off a button clears its pressed state.
                    if (!arrowRightButton.getBoundingStatus(touchCoordinate))
                        arrowRightButton.setPressed(false);

                    if (!arrowLeftButton.getBoundingStatus(touchCoordinate))
                        arrowLeftButton.setPressed(false);

                    if (!arrowUpButton.getBoundingStatus(touchCoordinate))
                        arrowUpButton.setPressed(false);
                    break;
            }
        }
    }

    @Override
    public void removeItemsFromDrawingPool() {
        // The text box is not added to the sprite pool here, so it is hidden instead of removed.
        mTextDisplay.visible = false;
        menuSpritePool.removeObject(arrowRightButton.getSprite());
        menuSpritePool.removeObject(arrowLeftButton.getSprite());
        menuSpritePool.removeObject(arrowUpButton.getSprite());
        menuSpritePool.removeObject(interactorAnimation.getSprite());
    }

    private void setInitialVisibility() {
        // Otherwise the pet shows anger and onBack ends the scene at once; with dancesWon still 0,
        // no happiness change is applied.
        if (tamaProperties.inMoodforGame()) {
            dancesWon = 0;
            setNextDanceMove();
            mTextDisplay.setText(Integer.toString(dancesWon));
            mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));
        } else {
            tamaProperties.PendingAction = Actions.ShowAnger;
            onBack();
        }
    }

    private void setVisibility() {
        arrowRightButton.setVisible(true);
        arrowUpButton.setVisible(true);
        arrowLeftButton.setVisible(true);
        interactorAnimation.setVisible(true);
        mTextDisplay.visible = true;
    }

    private void setNextDanceMove() {
        double moveProb = Math.random();
        if (moveProb > 0.66)
            correctDanceMove = 0;
        else if (moveProb > 0.33)
            correctDanceMove = 1;
        else
            correctDanceMove = 2;

        interactorAnimation.setOffSetAndResetCurrentFrame(correctDanceMove);

        // The limit shrinks by 0.7 ticks per win, truncated: 0 wins gives 20, 10 wins gives 13,
        // and from 25 wins (20 - 17 = 3) the floor of 4 holds.
        danceTimer = 20 - ((int) (dancesWon * 0.7));
        if (danceTimer < 4)
            danceTimer = 4;
    }

    private void loseDanceGame() {
        tamaSounds.playSound(TamaSounds.LOSEGAME);
        // Offset 4 switches the interactor away from the three move poses set in setNextDanceMove.
        interactorAnimation.setOffSetAndResetCurrentFrame(4);
        // Twelve stepAnimations ticks pass before endTamaGame runs.
        gameShowResult = 12;
    }

    private void endTamaGame() {
        if (dancesWon > 0) {
            // Happiness changes by wins minus 6, so 3 wins lowers it by 3 and 10 wins raises it by
            // 4; a round with no wins leaves the properties and pending action untouched.
            tamaProperties.alterHappiness(dancesWon - 6);
            tamaProperties.completedDanceGame(dancesWon);
            tamaProperties.PendingAction = Actions.ShowHappiness;
        }

        // sceneIsOver also stops stepAnimations from making the items visible again.
        sceneIsOver = true;
        removeItemsFromDrawingPool();
    }
}
