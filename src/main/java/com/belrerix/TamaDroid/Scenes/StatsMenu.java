/*
 * Shows the pet's stats as seven pages, indexed 0 to 6, with the right arrow moving to the next
 * one. Page 0 shows the name and age, and each later page shows a label with either the hearts
 * scale or the bar indicator. The constructor adds the button and indicator sprites to the
 * passed-in sprite pool, fills page 0 and sets the haptic flags. onSurfaceChanged then sizes and
 * places everything and rebuilds the underlay. stepAnimations sets what is visible from
 * statsIndex, and a touch release on the arrow moves the index on and loads the values for the new
 * page. Passing page 6 or pressing quit calls onBack, which marks the scene over, removes its
 * sprites and hides both text boxes.
 */
package com.belrerix.TamaDroid.Scenes;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.R;
import com.belrerix.TamaDroid.SceneObjects.AnimatedSpriteClass;
import com.belrerix.TamaDroid.SceneObjects.BarScaleIndicator;
import com.belrerix.TamaDroid.SceneObjects.HeartLevelClass;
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

public class StatsMenu extends BasicScene {

    private final IconButtonClass arrowRightButton, quitButton;
    private final HeartLevelClass heartsScale;
    private final BarScaleIndicator scaleIndicator;
    /**
     * Both text boxes come from the caller rather than being built here. mTextDisplay holds the
     * title or label on every page, and mNameDisplay is shown only on page 0, for the age.
     */
    private final TextBox mTextDisplay, mNameDisplay;
    private final SpritePool menuSpritePool;
    private final ShapesPool menuUnderlayPool;
    private final TamaProperties tamaProperties;
    private final TamaSounds tamaSounds;
    private final Resources resources;
    /**
     * Current page. It starts at 0, only grows, and any value above 6 ends the scene.
     */
    private int statsIndex = 0;

    public StatsMenu(final Resources resources, SpritePool menuSpritePool, ShapesPool menuUnderlayPool, TamaProperties tamaProperties, Vibrator vibratorService, TamaSounds tamaSounds, TextBox mTextDisplay, TextBox mNameDisplay, boolean isHapticEnabled) {
        super();
        this.resources = resources;
        this.mTextDisplay = mTextDisplay;
        this.mNameDisplay = mNameDisplay;
        this.tamaProperties = tamaProperties;
        this.tamaSounds = tamaSounds;
        this.menuUnderlayPool = menuUnderlayPool;
        this.menuSpritePool = menuSpritePool;

        //Create buttons and sprites
        arrowRightButton = new IconButtonClass(SpriteMapping.getRightArrow(), vibratorService);
        quitButton = new IconButtonClass(SpriteMapping.getExitButton(), vibratorService);

        heartsScale = new HeartLevelClass(new AnimatedSpriteClass(SpriteMapping.getHeart(), 1, 3));
        scaleIndicator = new BarScaleIndicator(new AnimatedSpriteClass(SpriteMapping.getBarscaleEnd(), 1, 1), new AnimatedSpriteClass(SpriteMapping.getBarscaleFill(), 1, 1));

        // These are the same sprites that removeItemsFromDrawingPool takes out again, so any
        // sprite added here also needs removing there.
        menuSpritePool.addDrawable(arrowRightButton.getSprite());
        menuSpritePool.addDrawable(quitButton.getSprite());
        menuSpritePool.addAllDrawable(heartsScale.getSprites());
        menuSpritePool.addAllDrawable(scaleIndicator.getSprites());

        // Page 0 has to be filled here because statsIndex starts at 0 and the touch handler only
        // loads a page when the arrow moves to it.
        setInitialMenuState();
        onResume(isHapticEnabled);
    }

    @Override
    public void onSurfaceChanged(float sceneWidth, float sceneHeight, float sceneWidthHalf, float sceneHeightHalf) {
        Coordinate leftButtonScale = new Coordinate(0.7f, 0.7f);
        Coordinate scaleFaceScale = new Coordinate(0.45f, 0.45f);
        Coordinate evoScale = new Coordinate(1.4f, 0.3f);

        arrowRightButton.setSize(leftButtonScale);

        quitButton.setSize(leftButtonScale);

        heartsScale.setSize(scaleFaceScale);
        scaleIndicator.setSize(evoScale);
        mTextDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));
        mNameDisplay.setCharacterSize(new Coordinate(0.3f, 0.3f));

        heartsScale.setCenterPosition(new Coordinate(0.0f, 0.0f));
        scaleIndicator.setCenterPosition(new Coordinate(0.0f, 0.0f));

        //noinspection SuspiciousNameCombination
        arrowRightButton.setPos(new Coordinate(sceneWidthHalf - 0.2f, -sceneHeightHalf), RotatableBox.Alignment.BOTTOM_RIGHT);
        quitButton.setPos(new Coordinate(-sceneWidthHalf + 0.2f, -sceneHeightHalf), RotatableBox.Alignment.BOTTOM_LEFT);

        mTextDisplay.setPosition(new Coordinate(0.0f, sceneHeightHalf - 0.2f), RotatableBox.Alignment.TOP_CENTER);
        // The title's top is at sceneHeightHalf - 0.2 and this line's top is at sceneHeightHalf -
        // 0.7, so it starts 0.5 lower. With characters 0.3 high, that leaves a gap of 0.2 between
        // the two lines.
        mNameDisplay.setPosition(new Coordinate(0.0f, sceneHeightHalf - 0.3f - 0.4f), RotatableBox.Alignment.TOP_CENTER);

        // The pool is cleared first so that repeated surface changes replace the underlay box
        // instead of stacking more boxes.
        menuUnderlayPool.clearDrawablesPool();
        menuUnderlayPool.addDrawable(createUnderlayBox(0.0f, 0.6f, sceneWidth, sceneHeight));
        // Visibility is set again after the layout so the newly placed items match the current
        // page.
        stepAnimations();
    }

    @Override
    public void stepAnimations() {
        mNameDisplay.visible = statsIndex == 0;
        mTextDisplay.visible = true;
        // The hearts scale shows on pages 1, 2, 3 and 5 (hunger, happy, discipline, health), and
        // the bar shows on pages 4 and 6 (weight, evolution). Page 0 shows neither.
        heartsScale.setVisible(statsIndex == 1 || statsIndex == 2 || statsIndex == 3 || statsIndex == 5);
        scaleIndicator.setVisible(statsIndex == 6 || statsIndex == 4);
        arrowRightButton.setVisible(true);
        quitButton.setVisible(true);
    }

    @Override
    public void onResume(boolean isHapticEnabled) {
        arrowRightButton.HapticFeedback = isHapticEnabled;
        quitButton.HapticFeedback = isHapticEnabled;
    }

    @Override
    public boolean onBack() {
        // The scene is flagged as over before its sprites are removed. Returning true tells the
        // caller the back action was handled here.
        sceneIsOver = true;

        removeItemsFromDrawingPool();
        return true;
    }

    @Override
    public void handleTouchEvent(int eventType, Coordinate touch) {
        // A press marks any button under the touch as pressed and plays a click. A move unpresses
        // any button the touch has left, and a release checks for clicks and then unpresses both.
        switch (eventType) {
            case MotionEvent.ACTION_DOWN: {
                if (arrowRightButton.getBoundingStatus(touch)) {
                    arrowRightButton.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (quitButton.getBoundingStatus(touch)) {
                    quitButton.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!arrowRightButton.getBoundingStatus(touch)) {
                    arrowRightButton.setPressed(false);
                }
                if (!quitButton.getBoundingStatus(touch)) {
                    quitButton.setPressed(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (arrowRightButton.getClickedStatus(touch)) {
                    // The index moves on before the page is loaded. For example, a click on page 6
                    // makes it 7, which is above 6, so onBack ends the scene instead of wrapping
                    // back to page 0.
                    statsIndex++;
                    if (statsIndex > 6) {
                        onBack();
                    } else switch (statsIndex) {
                        case 0: {
                            if (tamaProperties.getStoredBoolValue(TamaProperties.GENDER))
                                mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.CYAN));
                            else mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));
                            mNameDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));
                            mNameDisplay.setText(resources.getString(R.string.stats_age) + " " + tamaProperties.getStoredIntValue(TamaProperties.AGE));
                            mTextDisplay.setText(tamaProperties.getTamaName());
                            break;
                        }
                        case 1: {
                            // Pages 2 to 6 set no colour of their own, so this yellow carries
                            // through to them.
                            mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));
                            mTextDisplay.setText(resources.getString(R.string.stats_hunger));
                            heartsScale.setFill(tamaProperties.getStoredIntValue(TamaProperties.HUNGER));
                            break;
                        }
                        case 2: {
                            mTextDisplay.setText(resources.getString(R.string.stats_happy));
                            heartsScale.setFill(tamaProperties.getStoredIntValue(TamaProperties.HAPPY));
                            break;
                        }
                        case 3: {
                            mTextDisplay.setText(resources.getString(R.string.stats_discipline));
                            heartsScale.setFill(tamaProperties.getStoredIntValue(TamaProperties.DISCIPLINE));
                            break;
                        }
                        case 4: {
                            mTextDisplay.setText(resources.getString(R.string.stats_weight));
                            // The weight page and the evolution page share one bar indicator. Each
                            // page overwrites its fill when entered, so the bar never shows the
                            // other page's value.
                            scaleIndicator.setFill(tamaProperties.getWeightIndex(), true);
                            break;
                        }
                        case 5: {
                            mTextDisplay.setText(resources.getString(R.string.stats_health));
                            // Health comes from getHealthLevel rather than a stored value, unlike
                            // hunger, happy and discipline.
                            heartsScale.setFill(tamaProperties.getHealthLevel());
                            break;
                        }
                        case 6: {
                            mTextDisplay.setText(resources.getString(R.string.stats_evolutionprog));
                            scaleIndicator.setFill(tamaProperties.getEvolutionPercent(), false);
                            break;
                        }
                        default:
                            break;
                    }
                }

                // Quit is checked on the same release after the arrow, and it closes the scene
                // from any page.
                if (quitButton.getClickedStatus(touch)) {
                    onBack();
                }
                // Both buttons are unpressed on every release, even one that lands outside them,
                // so no button stays drawn as pressed.
                arrowRightButton.setPressed(false);
                quitButton.setPressed(false);
                break;
            }
        }
    }

    @Override
    public void removeItemsFromDrawingPool() {
        // The text boxes are only hidden, because this scene never added them to a pool and does
        // not own them.
        mTextDisplay.visible = false;
        mNameDisplay.visible = false;
        menuSpritePool.removeObject(arrowRightButton.getSprite());
        menuSpritePool.removeObject(quitButton.getSprite());

        menuSpritePool.removeAllObjects(heartsScale.getSprites());
        menuSpritePool.removeAllObjects(scaleIndicator.getSprites());
    }

    /**
     * Sets up page 0. The colour filter depends on the gender, the same as when the page is
     * shown again.
     */
    private void setInitialMenuState() {
        mTextDisplay.visible = true;
        mNameDisplay.visible = true;

        boolean isBoy = tamaProperties.getStoredBoolValue(TamaProperties.GENDER);
        if (isBoy) mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.CYAN));
        else mTextDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.MAGENTA));
        mNameDisplay.setColorFilter(PointColor.createFromAndroidColor(Color.YELLOW));

        // The evolution fill is loaded here even though the bar is hidden on page 0. Page 6 sets
        // it again when it is reached.
        scaleIndicator.setFill(tamaProperties.getEvolutionPercent(), false);
        // This must run before the age is read below, so the age shown is current.
        tamaProperties.determineAge();
        mNameDisplay.setText(resources.getString(R.string.stats_age) + " " + tamaProperties.getStoredIntValue(TamaProperties.AGE));
        mTextDisplay.setText(tamaProperties.getTamaName());
    }
}
