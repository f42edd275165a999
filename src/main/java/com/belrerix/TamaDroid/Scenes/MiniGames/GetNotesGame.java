/*
 * A falling-notes mini-game scene in which the player moves a bucket between three horizontal
 * slots with two arrow buttons to catch notes. The constructor registers the arrow and bucket
 * sprites in the menu sprite pool, then either shows the score or ends the scene at once with an
 * anger action. onSurfaceChanged must run before stepAnimations, because it computes the slot
 * positions and creates the FallingNotesLogic that stepAnimations advances. Each caught note
 * raises currentLevel. A miss shows the lose text for a countdown of frames, after which
 * endTamaGame records the result and takes every drawable out of the pool.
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

public class GetNotesGame extends BasicScene {
    private final TextBox scoreDisplay, textDisplay;

    private final TamaProperties tamaProperties;
    private final TamaSounds tamaSounds;
    private final ShapesPool menuUnderlayPool;
    private final SpritePool menuSpritePool;

    private final String loseString, winString;

    private final IconButtonClass arrowRightButton, arrowLeftButton;

    private final Sprite bucket;

    private FallingNotesLogic fallingNotesLogic;

    /**
     * Zero while play is running; a positive value is the number of frames left to show a result
     * before the scene ends.
     */
    private int gameShowResult = 0;
    private int currentLevel = 0;
    private FallingNotesLogic.BucketSlots bucketSlot = FallingNotesLogic.BucketSlots.Center;

    private Coordinate bucketPosLeft  = new Coordinate(0, 0),
               bucketPosCenter = new Coordinate(0, 0),
               bucketPosRight  = new Coordinate(0, 0);

    /**
     * Frame counter that throttles note movement; it is reset to zero each time the notes advance.
     */
    private int animationClockPrescaler = 0;

    /**
     * Instantiates a new GetNotesGame object.
     * @param res                the resources file, used for strings.
     * @param menuSpritePool     the menu sprite pool.
     * @param menuUnderlayPool   the menu underlay pool.
     * @param tamaProperties            the TamaState
     * @param hapticFeedback     whether haptic feedback is enabled for the buttons.
     */
    public GetNotesGame(final Resources res,
                        final SpritePool menuSpritePool,
                        final ShapesPool menuUnderlayPool,
                        final TamaProperties tamaProperties,
                        final Vibrator vibrator,
                        final TamaSounds tamaSounds,
                        final TextBox scoreDisplay,
                        final TextBox textDisplay,
                        final boolean hapticFeedback) {
        this.scoreDisplay = scoreDisplay;
        this.textDisplay = textDisplay;
        this.tamaProperties = tamaProperties;
        this.tamaSounds = tamaSounds;
        this.menuUnderlayPool = menuUnderlayPool;
        this.menuSpritePool = menuSpritePool;
        this.loseString = res.getString(R.string.game_lose);
        this.winString = res.getString(R.string.game_win);
        arrowRightButton = new IconButtonClass(SpriteMapping.getRightArrow(), vibrator);
        arrowLeftButton = new IconButtonClass(SpriteMapping.getLeftArrow(), vibrator);

        bucket = SpriteMapping.getBucket();
        bucket.setColorFilter(PointColor.createFromAndroidColor(Color.LTGRAY));

        // Add to sprite pool to draw
        menuSpritePool.addDrawable(arrowRightButton.getSprite());
        menuSpritePool.addDrawable(arrowLeftButton.getSprite());
        menuSpritePool.addDrawable(bucket);

        // Apply haptic feedback state
        onResume(hapticFeedback);

        // Runs last so that, if the scene ends at once, its sprites are already in the pool and
        // get removed.
        setInitialVisibility();
    }

    @Override
    public void onSurfaceChanged(final float xWidth, final float yHeight, final float xEdge, final float yEdge) {
        // The arrows and the bucket share one half-unit size, and half its height is handed to the
        // note logic below.
        Coordinate size = new Coordinate(0.5f, 0.5f);

        arrowLeftButton.setSize(size);
        arrowRightButton.setSize(size);
        bucket.setSpriteSize(size);

        scoreDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));
        textDisplay.setCharacterSize(new Coordinate(0.4f, 0.4f));

        float minSize = Math.min(xWidth, yHeight);
        // Slots are spaced by a quarter of the smaller screen side, and the outer slots sit two
        // steps from centre. For example, with minSize 2, step is 0.5 and the slots sit at x = -1,
        // 0 and 1.
        float step = minSize / 4.0f;
        bucketPosLeft = new Coordinate(-2 * step, -0.2f);
        bucketPosCenter = new Coordinate(0, -0.2f);
        bucketPosRight = new Coordinate(2 * step, -0.2f);

        // Every surface change puts the bucket back in the centre slot at the newly computed
        // coordinates.
        setBucketPosition(FallingNotesLogic.BucketSlots.Center);

        // Both arrows are inset 0.2 from the bottom corners, and the score sits at the same height
        // between them.
        arrowLeftButton.setPos(new Coordinate(-xEdge + 0.2f, -yEdge + 0.2f), RotatableBox.Alignment.BOTTOM_LEFT);

        arrowRightButton.setPos(new Coordinate(xEdge - 0.2f, -yEdge + 0.2f), RotatableBox.Alignment.BOTTOM_RIGHT);

        scoreDisplay.setPosition(new Coordinate(0, -yEdge + 0.2f), RotatableBox.Alignment.BOTTOM_CENTER);
        textDisplay.setPosition(new Coordinate(0, 0), RotatableBox.Alignment.CENTER);

        // The falling notes play area is a square sized by the smaller screen dimension. The
        // notes of the logic it replaces leave the pool with it.
        if (fallingNotesLogic != null) fallingNotesLogic.removeAllDrawables(menuSpritePool);
        fallingNotesLogic = new FallingNotesLogic(minSize, minSize, size.y / 2);

        // The underlay pool is emptied first so that repeated surface changes do not stack
        // underlay boxes.
        menuUnderlayPool.clearDrawablesPool();
        menuUnderlayPool.addDrawable(createUnderlayBox(0, 0.6f, xWidth, yHeight));
    }

    @Override
    public void stepAnimations() {
        // The wait shrinks by one frame for each 20 levels: 6 at levels 0–19, down to 2 at levels
        // 80–99. The notes move once the counter exceeds it, so at level 0 they move every 7th
        // frame.
        int waitFrames = 6 - (currentLevel / 20);

        final int animationCounter = ++animationClockPrescaler;

        if (gameShowResult == 0) {
            if (animationCounter > waitFrames) {
                animationClockPrescaler = 0;

                fallingNotesLogic.stepNextPositions(menuSpritePool);

                // Only Failed and OnePoint change state; any other result leaves the game running
                // unchanged.
                switch (fallingNotesLogic.checkCatch(bucketSlot)) {
                    case Failed:
                        tamaSounds.playSound(TamaSounds.LOSEGAME);
                        // A nonzero value stops play and touch handling, and keeps the lose text
                        // visible for 16 frames.
                        gameShowResult = 16;
                        gameOver();
                        // fallthrough... this is correct
                    default:
                        break;
                    case OnePoint:
                        currentLevel++;

                        tamaSounds.playSound(TamaSounds.PLING);
                        scoreDisplay.setText(Integer.toString(currentLevel));
                        break;
               }

                // Checked after each note step; reaching level 100 shows the win text.
                if (currentLevel > 99) {
                    gameWon();
                }
            }
        } else {
            // During the result countdown the notes no longer move; the scene ends when the
            // counter reaches zero.
            gameShowResult--;
            if (gameShowResult == 0) {
                endTamaGame();
            }
        }
    }

    @Override
    public void onResume(boolean hapticFeedback) {
        arrowRightButton.HapticFeedback = hapticFeedback;
        arrowLeftButton.HapticFeedback  = hapticFeedback;
    }

    @Override
    public boolean onBack() {
        // endTamaGame still records the level if it is above 6, so leaving with Back keeps earned
        // progress. Returning true marks the back press as handled.
        endTamaGame();
        sceneIsOver = true;
        removeItemsFromDrawingPool();
        return true;
    }

    @Override
    public void handleTouchEvent(final int actionMask, final Coordinate pos) {
        // Touches are ignored while a result is shown, so the bucket cannot move after a miss.
        if (gameShowResult == 0) {
            switch (actionMask) {
                // A press only highlights a button; the bucket moves on release inside the same
                // button.
                case MotionEvent.ACTION_DOWN:
                    if (arrowRightButton.getBoundingStatus(pos)) {
                        arrowRightButton.setPressed(true);
                    }

                    if (arrowLeftButton.getBoundingStatus(pos)) {
                        arrowLeftButton.setPressed(true);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging off a button un-highlights it, so releasing outside it does not
                    // count as a click.
                    if (!arrowRightButton.getBoundingStatus(pos)) {
                        arrowRightButton.setPressed(false);
                    }

                    if (!arrowLeftButton.getBoundingStatus(pos)) {
                        arrowLeftButton.setPressed(false);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (arrowRightButton.getClickedStatus(pos)) {
                        // Right moves one slot: Left goes to Center, and Center or Right go to
                        // Right, so the bucket stays at the right edge.
                        switch (bucketSlot) {
                            case Left:
                                setBucketPosition(FallingNotesLogic.BucketSlots.Center);
                                break;
                            default:
                                setBucketPosition(FallingNotesLogic.BucketSlots.Right);
                                break;
                        }
                    } else if (arrowLeftButton.getClickedStatus(pos)) {
                        // Mirror of the right arrow: Right goes to Center, and anything else goes
                        // to Left.
                        switch (bucketSlot) {
                            case Right:
                                setBucketPosition(FallingNotesLogic.BucketSlots.Center);
                                break;
                            default:
                                setBucketPosition(FallingNotesLogic.BucketSlots.Left);
                                break;
                        }
                    }

                    // Both highlights are cleared on every release, whether or not a button was
                    // clicked.
                    arrowRightButton.setPressed(false);
                    arrowLeftButton.setPressed(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void removeItemsFromDrawingPool() {
        scoreDisplay.visible = false;
        textDisplay.visible = false;
        menuSpritePool.removeObject(arrowRightButton.getSprite());
        menuSpritePool.removeObject(arrowLeftButton.getSprite());
        menuSpritePool.removeObject(bucket);
        // The note logic is null until onSurfaceChanged runs, which happens when the constructor
        // ends the scene at once.
        if (fallingNotesLogic != null) {
            fallingNotesLogic.removeAllDrawables(menuSpritePool);
        }
    }

    /**
     * Records the slot used by checkCatch and moves the bucket sprite to the matching coordinate
     * from onSurfaceChanged.
     */
    private void setBucketPosition(final FallingNotesLogic.BucketSlots pos) {
        bucketSlot = pos;
        switch (bucketSlot) {
            case Left:
                bucket.setPosition( bucketPosLeft, RotatableBox.Alignment.CENTER);
                break;
            case Center:
                bucket.setPosition(bucketPosCenter, RotatableBox.Alignment.CENTER);
                break;
            case Right:
                bucket.setPosition(bucketPosRight, RotatableBox.Alignment.CENTER);
                break;
            default:
                break;
        }
    }

    private void setInitialVisibility() {
        // If the pet is not in the mood, an anger action is queued and the scene ends from inside
        // the constructor. Since currentLevel is still 0, no game completion is recorded.
        if (tamaProperties.inMoodforGame()) {
            textDisplay.visible = false;
            scoreDisplay.visible = true;
            scoreDisplay.setText(Integer.toString(currentLevel));
            scoreDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));
            arrowRightButton.setVisible(true);
            arrowLeftButton.setVisible(true);
        } else {
            tamaProperties.PendingAction = TamaProperties.Actions.ShowAnger;
            onBack();
        }
    }

    /**
     * Completion and a happiness action are recorded only above level 6; for example, 7 caught
     * notes count, and 6 do not.
     */
    private void endTamaGame() {
        if (currentLevel > 6) {
            tamaProperties.completedGetNotesGame(currentLevel);
            tamaProperties.PendingAction = TamaProperties.Actions.ShowHappiness;
        }

        // Flags the scene as finished and takes every item of this scene out of the drawing pool.
        sceneIsOver = true;
        removeItemsFromDrawingPool();
    }

    /**
     * Only shows the lose text; the caller sets the countdown that keeps it on screen.
     */
    private void gameOver() {

        textDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));
        textDisplay.setText(loseString);
        textDisplay.visible = true;
    }

    /**
     * Shows the win text in yellow in the centre display, the same display the lose text uses.
     */
    private void gameWon() {
        textDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));
        textDisplay.setText(winString);
        textDisplay.visible = true;
    }
}
