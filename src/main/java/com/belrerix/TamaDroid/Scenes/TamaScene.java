/*
 * Runs the main pet screen: each stepAnimations call is one tick that moves the creature, plays
 * timed actions and picks which sprites and overlays are visible. setAction starts an action by
 * choosing a frame offset, marking the scene busy and setting actionSpan. The tick counts that
 * span down and, once stopAction is set, resolves the follow-up: happiness, sleep, hatching or a
 * return to Idle. The wave that cleans droppings runs on every call and pauses the other clocks
 * while it is on screen. onSurfaceChanged must run before sizes and positions mean anything,
 * because tamaBoxSize stays zero until then.
 */
package com.belrerix.TamaDroid.Scenes;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belrerix.TamaDroid.SceneObjects.AnimatedSpriteClass;
import com.belrerix.TamaDroid.SceneObjects.StackedItemIdicator;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.Point;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.Polygon;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class TamaScene implements IScene {

    /**
     * Distance moved per physics step and per wave step. Sickness halves the walking step to 0.04.
     */
    private static final float ANIMATION_STEP_SIZE = .08f;

    //------------------------------- Values ----------------------------------------
    private float mXPos = 0;
    private float mYPos = 0;
    /**
     * Equals the available width. The walk target alternates between plus and minus half of it.
     */
    private float mWanderWidth;
    /**
     * Current walk target on the x axis; updatePhysics steps mXPos toward it.
     */
    private float mNewXPos = 0;

    private float availableScreenWidth;
    private float fullScreenWidth;
    private float fullScreenHeight;
    /**
     * Twice the smaller available dimension, set in onSurfaceChanged. It is zero when the
     * constructor first builds the stage sprite.
     */
    private float tamaBoxSize;

    private enum TamaActions {
        Idle,
        Feeding,
        Anger,
        Happiness,
        EggHatching
    }

    /**
     * Frame divider: flips on every physics step, so frames, actions and timers advance on every
     * second physics step, which is every fourth tick.
     */
    private boolean animClock = false;
    private boolean busy = false;
    /**
     * Remaining frame ticks of the current action. When it reaches zero while busy, stopAction is
     * raised.
     */
    private int actionSpan = 0;
    private boolean eating = false;
    private boolean hatching = false;
    /**
     * Halves the food and medicine animation rate again; it is reset to true after eating ends.
     */
    private boolean foodClock = true;
    private AnimatedSpriteClass currentStageAnim;
    private boolean waveOnScreen = false;
    private float waveXPos = 0;
    /**
     * X position of the creature while the wave pushes it; it starts at mXPos and moves with the
     * wave.
     */
    private float wave2XPos = 0;
    /**
     * Tick divider: physics runs only on the calls where this flips from false to true.
     */
    private boolean animClock2 = false;
    private boolean beingVaccinated = false;
    /**
     * Set when the busy action's span has run out. The next frame tick then resolves the follow-up
     * instead of advancing a frame.
     */
    private boolean stopAction = false;
    private boolean eatenSnack = false;
    private boolean shakeIt = false;
    /**
     * Alternates the chirp and vibration so they fire on every second frame tick. Clearing it
     * makes the next animateAnimations call chirp at once.
     */
    private boolean vibrateClock = false;
    private boolean happyDisplay = false;

    //------------------------------- Objects ---------------------------------------
    private final Vibrator vibrator;
    private boolean enableVibrator;
    private final TamaSounds tamaSounds;
    private final SpritePool spritePool;
    private final ShapesPool menuUnderlayPool;

    //------------------------------- Properties -------------------------------------
    private final boolean randomEvolution;
    private final TamaProperties tamaProperties;

    //------------------------------- Animations -------------------------------------
    private final AnimatedSpriteClass medicineAnimation;
    private final AnimatedSpriteClass deathAnimation;
    private final AnimatedSpriteClass foodAnimation;
    private final StackedItemIdicator turdIndicator;
    private final AnimatedSpriteClass skullAnimation;
    private final AnimatedSpriteClass waveAnimation;


    //--------------------------------------------------------------------------------

    public TamaScene(SpritePool spritePool,
                     ShapesPool menuUnderlayPool,
                     TamaProperties tamaProperties,
                     Vibrator vibrator,
                     TamaSounds tamaSounds,
                     boolean enableVibrator,
                     boolean randomEvolution){

        this.spritePool = spritePool;
        this.menuUnderlayPool = menuUnderlayPool;
        this.randomEvolution = randomEvolution;
        this.tamaProperties = tamaProperties;
        this.vibrator = vibrator;
        this.enableVibrator = enableVibrator;
        this.tamaSounds = tamaSounds;


        medicineAnimation = new AnimatedSpriteClass(SpriteMapping.getMedicine(), 4, 4);
        deathAnimation = new AnimatedSpriteClass(SpriteMapping.getDeath(), 2, 4);
        foodAnimation = new AnimatedSpriteClass(SpriteMapping.getFoodSnack(), 4, 8);
        skullAnimation = new AnimatedSpriteClass(SpriteMapping.getSkull(), 2, 2);
        waveAnimation = new AnimatedSpriteClass(SpriteMapping.getWave(), 1, 1);
        turdIndicator = new StackedItemIdicator(new AnimatedSpriteClass(SpriteMapping.getTurd(), 2, 2));

        // Every sprite registered here is removed again in removeItemsFromDrawingPool, so the two
        // lists must be kept in step.
        spritePool.addDrawable(medicineAnimation.getSprite());
        spritePool.addDrawable(deathAnimation.getSprite());
        spritePool.addDrawable(foodAnimation.getSprite());
        spritePool.addDrawable(skullAnimation.getSprite());
        spritePool.addAllDrawable(turdIndicator.getSprites());
        spritePool.addDrawable(waveAnimation.getSprite());

        // The stage sprite must exist before setLostActions, since putToSleep and setAction change
        // its frames and position.
        createTama();
        setLostActions();
    }

    /**
     * Run from the constructor and again whenever worldtimeEvents reports a change, to restore
     * what the creature should be showing.
     */
    private void setLostActions() {
        // A sleeping creature shows its sleep frames. Otherwise any pending action runs, and Idle
        // is the fallback.
        if (tamaProperties.getStoredBoolValue(TamaProperties.SLEEP)) {
            putToSleep();
        }
        else if (!handlePendingAction()) {
            setAction(TamaActions.Idle);
        }
    }

    /**
     * Dispatches the stored action and then clears it to None. It is cleared even when the handler
     * returned early because enableMenu was false, so a rejected action is dropped. Returns false
     * for any value outside the six cases, such as None.
     */
    private boolean handlePendingAction() {
        switch (tamaProperties.PendingAction) {
            case EatFood:               feedTama(true);                                 break;
            case EatSnack:              feedTama(false);                                break;
            case ShowHappiness:         setAction(TamaActions.Happiness);               break;
            case ShowAnger:             setAction(TamaActions.Anger);                   break;
            case TakeMedicine:          cureDisease();                                  break;
            case TakeScolding:          administerAbeating();                           break;
            default:                    return false;
        }
        tamaProperties.PendingAction = TamaProperties.Actions.None;
        return true;
    }

    private void createTama(){

        // Removes the previous stage's sprite so an evolution does not leave the old creature
        // drawn beneath the new one.
        if(currentStageAnim!=null) spritePool.removeObject(currentStageAnim.getSprite());

        // The stage ID is one-based, so 1..24 selects stages 0..23. Any other value throws,
        // including zero or a value that was never set.
        switch (tamaProperties.getStoredIntValue(TamaProperties.STAGEID) - 1) {
            case 0:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution0(), 2, 4); break;
            case 1:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution1(), 2, 10); break;
            case 2:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution2(), 2, 10); break;
            case 3:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution3(), 2, 10); break;
            case 4:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution4(), 2, 10); break;
            case 5:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution5(), 2, 10); break;
            case 6:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution6(), 2, 10); break;
            case 7:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution7(), 2, 10); break;
            case 8:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution8(), 2, 10); break;
            case 9:  currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution9(), 2, 10); break;
            case 10: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution10(), 2, 10); break;
            case 11: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution11(), 2, 10); break;
            case 12: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution12(), 2, 10); break;
            case 13: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution13(), 2, 10); break;
            case 14: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution14(), 2, 10); break;
            case 15: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution15(), 2, 10); break;
            case 16: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution16(), 2, 10); break;
            case 17: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution17(), 2, 10); break;
            case 18: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution18(), 2, 10); break;
            case 19: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution19(), 2, 10); break;
            case 20: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution20(), 2, 10); break;
            case 21: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution21(), 2, 10); break;
            case 22: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution22(), 2, 10); break;
            case 23: currentStageAnim = new AnimatedSpriteClass(SpriteMapping.getEvolution23(), 2, 10); break;
            default: throw new IllegalArgumentException("Unable to determine evolution stage!");
        }

        // During construction this is a zero size; onSurfaceChanged sets the real size later.
        Coordinate tamaSize = new Coordinate(tamaBoxSize, tamaBoxSize);
        currentStageAnim.setSize(tamaSize);
        currentStageAnim.setDrawingOrder(-1);


        spritePool.addDrawable(currentStageAnim.getSprite());

        // An active creature's new stage keeps the current wander position; otherwise it starts
        // at the centre.
        float xPos = tamaProperties.getStoredBoolValue(TamaProperties.ACTIVE) ? mXPos : 0;
        currentStageAnim.setPosition(new Coordinate(xPos, 0), RotatableBox.Alignment.CENTER);
    }


    /**
     * Example: an available width of 1.0 and height of 0.8 give a box of 1.6, icons of about
     * 0.533, a death sprite of about 1.333 and a skull of 0.4.
     */
    @Override public void onSurfaceChanged(float screenWidth, float screenHeight, float availableScreenWidth, float availableScreenHeight) {

        this.fullScreenWidth = screenWidth;
        this.fullScreenHeight = screenHeight;

        this.availableScreenWidth = availableScreenWidth;
        mWanderWidth = availableScreenWidth;
        tamaBoxSize = Math.min(availableScreenWidth, availableScreenHeight) * 2;

        Coordinate tamaSize = new Coordinate(tamaBoxSize, tamaBoxSize);
        currentStageAnim.setSize(tamaSize);
        mXPos = 0;
        mYPos = 0;
        // The walk restarts at the centre, heading right toward half the wander width.
        mNewXPos = mWanderWidth*.5f;

        deathAnimation.setSize(tamaSize.deepCopy().divide(1.2f));
        skullAnimation.setSize(tamaSize.deepCopy().divide(4));

        Coordinate waveSize = new Coordinate(availableScreenHeight * 2, availableScreenHeight * 2);
        waveAnimation.setSize(waveSize);

        Coordinate iconSize = new Coordinate(tamaSize.deepCopy().divide(3));

        medicineAnimation.setSize(iconSize);
        foodAnimation.setSize(iconSize);
        turdIndicator.setSize(iconSize);

        // With a box of 1.6 this is (-0.8, -0.533), the bottom-left anchor shared by the food and
        // medicine icons.
        Coordinate iconPosition = new Coordinate(-(tamaBoxSize/2), -tamaBoxSize/3);

        foodAnimation.setPosition(iconPosition, RotatableBox.Alignment.BOTTOM_LEFT);
        medicineAnimation.setPosition(iconPosition, RotatableBox.Alignment.BOTTOM_LEFT);
        deathAnimation.setPosition(new Coordinate(0,0), RotatableBox.Alignment.CENTER);

        waveAnimation.setPosition(new Coordinate(0,0), RotatableBox.Alignment.CENTER);
        skullAnimation.setPosition(new Coordinate(0,0), RotatableBox.Alignment.CENTER);
        // Droppings rest against the right edge of the available area until a wave carries them
        // off.
        turdIndicator.setCenterRightPosition(new Coordinate(availableScreenWidth, mYPos));

        // Runs one full tick so that positions and visibility match the new sizes straight away.
        stepAnimations();

    }

    /**
     * Menu actions need an idle, unfrozen scene, and the properties must also allow the menu.
     */
    private boolean enableMenu() {
        return !busy && !tamaProperties.FrozenTama && tamaProperties.enableMenu();
    }

    /**
     * Unlike enableMenu, this does not consult tamaProperties.enableMenu().
     */
    private boolean enableShower() {
        return !busy && !tamaProperties.FrozenTama;
    }

    @Override public void handleTouchEvent(int eventID, Coordinate pointerCoordinate) {
    }

    @Override public void showerTama() {
        if (enableShower()) {
            cleanUpShit();
        }
    }


    @Override public boolean onBack() {
        return false;
    }


    @Override
    public SceneStates getSceneState() {
        // The scene counts as busy for the whole length of an action, a wave or a hatching.
        return busy ? SceneStates.Busy : SceneStates.Idle;
    }

    @Override
    public void removeItemsFromDrawingPool() {
        // Mirrors the registrations in the constructor plus the current stage sprite. The underlay
        // pool is not cleared here.
        spritePool.removeObject(medicineAnimation.getSprite());
        spritePool.removeObject(deathAnimation.getSprite());
        spritePool.removeObject(foodAnimation.getSprite());
        spritePool.removeObject(skullAnimation.getSprite());
        spritePool.removeAllObjects(turdIndicator.getSprites());
        spritePool.removeObject(waveAnimation.getSprite());
        spritePool.removeObject(currentStageAnim.getSprite());
    }


    /**
     * Returns early, doing nothing, when the menu is disabled. A cure shows the medicine icon
     * through the Feeding action, and beingVaccinated later turns into Happiness.
     */
    private void cureDisease(){

        if(!enableMenu()) return;

        // Medicine is only given when the creature is sick. Otherwise it gets angry.
        if(tamaProperties.getStoredBoolValue(TamaProperties.SICK)){
            tamaProperties.cureDisease();
            medicineAnimation.setOffSetAndResetCurrentFrame(0);
            beingVaccinated=true;
            setAction(TamaActions.Feeding);
        }
        else setAction(TamaActions.Anger);
    }

    /**
     * Starts the wave at the right edge of the available area. It also marks the scene busy, so no
     * other action can begin until doTheWave finishes.
     */
    private void cleanUpShit(){
        if(tamaProperties.turdsToClean() && ! busy){

            waveXPos = availableScreenWidth;
            waveAnimation.setPosition(new Coordinate(waveXPos, 0), RotatableBox.Alignment.CENTER);
            wave2XPos = mXPos;

            waveOnScreen = true;
            busy = true;

            tamaSounds.playSound(TamaSounds.WAVE);
        }
    }

    /**
     * Called on every tick while the wave is shown. With a width of 1.0 the wave goes from 1.0 to
     * -1.0 in steps of 0.08, taking about 25 calls, and the droppings and the creature move left
     * with it.
     */
    private void doTheWave(){
        if (waveXPos <= -availableScreenWidth){
            waveOnScreen = false;
            tamaProperties.cleanUpShit();
            turdIndicator.setCenterRightPosition(new Coordinate(availableScreenWidth, mYPos));
            // After cleaning, a sleeping creature shows Anger. Otherwise Happiness follows.
            setAction(tamaProperties.getStoredBoolValue(TamaProperties.SLEEP) ? TamaActions.Anger : TamaActions.Happiness);
        } else
        {
            waveXPos -= ANIMATION_STEP_SIZE;
            wave2XPos -= ANIMATION_STEP_SIZE;
            waveAnimation.setPosition(new Coordinate(waveXPos, 0), RotatableBox.Alignment.CENTER);
            turdIndicator.setCenterRightPosition(new Coordinate(waveXPos, mYPos));
            setCurrentPos(new Coordinate(wave2XPos, mYPos));
        }
    }

    /**
     * A scolding always ends in Anger, which also lowers happiness by 8.
     */
    private void administerAbeating(){

        if(!enableMenu()) return;

        tamaProperties.administerAbeating();
        setAction(TamaActions.Anger);
    }

    /**
     * A full meal needs a hungry creature, or it leads to Anger. A snack is always accepted.
     */
    private void feedTama(boolean fullMeal){

        if(!enableMenu()) return;

        if(fullMeal && tamaProperties.isHungry()){
            foodAnimation.setOffSetAndResetCurrentFrame(0);
            tamaProperties.feedTama(true);
            eating = true;
            setAction(TamaActions.Feeding);
        }
        else if(!fullMeal){
            // Frame offset 4 shows the snack frames; a full meal uses offset 0.
            foodAnimation.setOffSetAndResetCurrentFrame(4);
            // Read before feedTama(false) updates the properties. It decides whether Happiness
            // follows once eating ends.
            if(tamaProperties.enjoyedSnack()) eatenSnack=true;
            tamaProperties.feedTama(false);
            // For a dead creature eating stays false, so the food icon is never shown.
            if(!tamaProperties.getStoredBoolValue(TamaProperties.DEAD)) eating = true;
            setAction(TamaActions.Feeding);
        }
        else setAction(TamaActions.Anger);
    }

    /**
     * Each case except Idle marks the scene busy. Spans are counted in frame ticks, which is every
     * fourth stepAnimations call. The stage frame offsets used are 0 for idle, 2 for feeding and
     * hatching, 4 for anger, 6 for happiness and 8 for sleep.
     */
    private void setAction(TamaActions action){

        // Cleared so that an action started from the stop handler gets its full span.
        stopAction = false;

        switch (action){
            case Feeding:
                currentStageAnim.setOffSetAndResetCurrentFrame(2); currentStageAnim.setFlip(false);
                setCurrentPos(new Coordinate(0,0));
                busy = true;
                actionSpan = 5;
                break;
            case Anger:
                tamaProperties.alterHappiness(-8);
                currentStageAnim.setOffSetAndResetCurrentFrame(4);
                setCurrentPos(new Coordinate(0,0));
                busy = true;
                actionSpan = 4;
                shakeIt = true;
                // The first angry chirp and vibration fire on the next frame tick.
                vibrateClock = false;
                break;
            case Happiness:
                tamaProperties.alterHappiness(8);
                currentStageAnim.setOffSetAndResetCurrentFrame(6);
                setCurrentPos(new Coordinate(0,0));
                busy = true;
                actionSpan = 4;
                happyDisplay = true;
                vibrateClock = false;
                break;
            case EggHatching:
                tamaSounds.playSound(TamaSounds.EGGBREAK);
                // Plays the frame run from offset 2 with a frame count of 3, and keeps the current
                // position. The span of 1 makes hatching resolve soon.
                currentStageAnim.setOffSetAndResetCurrentFrame(2); currentStageAnim.setNewFrameCount(3);
                busy = true;
                hatching = true;
                actionSpan = 1;
                break;
            case Idle:
            default:
                currentStageAnim.setOffSetAndResetCurrentFrame(0);
                setCurrentPos(new Coordinate(mXPos, mYPos));
                busy = false;
                break;
        }
    }

    /**
     * Vibrates for 360 ms when enabled. It uses a one-shot VibrationEffect on API 26 and later,
     * and the older vibrate(long) below that.
     */
    private void shakeItUp() {
        if (enableVibrator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(360, VibrationEffect.DEFAULT_AMPLITUDE));
            } else vibrator.vibrate(360);
        }
    }


    /**
     * Without a wave, physics runs on every second call and frames, actions and timers run on
     * every fourth. A frozen creature only parks through updatePhysics, and the relative time of
     * its properties is moved to the current time.
     */
    @Override
    public void stepAnimations() {

        if(!tamaProperties.FrozenTama) {


            // Checked on every call, so a queued action starts without waiting for a frame tick.
            handlePendingAction();

            // The wave advances on every call and skips both clocks, so walking and frame ticks
            // pause until it leaves the screen.
            if(waveOnScreen){ doTheWave(); }
            else if (animClock2) {
                animClock2 = false;
            } else {
                animClock2 = true;

                updatePhysics();

                if (animClock) {
                    animClock = false;
                } else {

                    animClock = true;

                    // Example: Feeding sets a span of 5. Frame ticks 1 to 5 count it to 0, tick 6
                    // raises stopAction, and tick 7 resolves the follow-up.
                    if(stopAction){
                        shakeIt=false;
                        happyDisplay=false;
                        // Setting vibrateClock after setAction delays the first happy chirp by one
                        // frame tick.
                        if(beingVaccinated){ beingVaccinated=false; setAction(TamaActions.Happiness); vibrateClock=true;}
                        else if(eating){
                            eating = false;
                            foodClock = true;
                            if(eatenSnack) { setAction(TamaActions.Happiness); vibrateClock=true; eatenSnack=false;}
                        }
                        else if(tamaProperties.getStoredBoolValue(TamaProperties.SLEEP)) { putToSleep(); busy=false; stopAction=false; }
                        else if(hatching){
                            hatching = false;
                            busy = false;
                            // Hatching completes by evolving and rebuilding the stage sprite in
                            // place of the egg.
                            tamaProperties.evolveTama(randomEvolution);
                            createTama();
                        }
                        else if(tamaProperties.returnToDefault()) setAction(TamaActions.Idle);
                    }
                    else currentStageAnim.nextFrame();

                    //If tama is busy let the action span down.
                    if (busy && actionSpan > 0) actionSpan--; else if(busy)stopAction=true;

                    animateAnimations();

                    // Clocks and timers only run while no action is playing.
                    if(!busy){
                        tamaProperties.clockPulse();
                        // World-time events can put the creature to sleep or start a pending
                        // action, through setLostActions.
                        if(tamaProperties.worldtimeEvents(System.currentTimeMillis())) setLostActions();

                        // A timer event either starts the egg-hatching action or evolves the
                        // creature straight away. The !hatching guard stops a second hatching from
                        // starting while one is in progress.
                        if(tamaProperties.handleTimerEvents() && !hatching){
                            if (tamaProperties.hatchingAge()) setAction(TamaActions.EggHatching);
                            else { tamaProperties.evolveTama(randomEvolution); createTama(); }

                        }
                    }
                }
            }

        }// Tama is not frozen
        else { updatePhysics(); tamaProperties.moveRelativeTamaTimeToCurrentTime(); }

        // Runs on every call, frozen or not, so the overlays and icons always match the current
        // state.
        setVisibleItems();

    }

    /**
     * Shows frame offset 8 facing unflipped. It does not change busy; the caller decides that.
     */
    private void putToSleep() {
        currentStageAnim.setOffSetAndResetCurrentFrame(8);
        currentStageAnim.setFlip(false);
    }

    /**
     * Keeps the skull tied to the creature. With a box of 1.6 it sits at an offset of (0.72,
     * 0.64), aligned by its top-right corner.
     */
    private void setCurrentPos(Coordinate currentPos) {
        currentStageAnim.setPosition(currentPos, RotatableBox.Alignment.CENTER);
        skullAnimation.setPosition(currentPos.deepCopy().add(new Coordinate(0.45f*tamaBoxSize, 0.4f*tamaBoxSize)), RotatableBox.Alignment.TOP_RIGHT);
    }

    private void setLightsOn(boolean lightsOn) {
        tamaProperties.setLightsOn(lightsOn);
    }

    private boolean areLightsOff() {
        // toggleLights passes this negated flag to setLightsOn, so each call flips the lights.
        return !tamaProperties.getStoredBoolValue(TamaProperties.LIGHTS);
    }

    @Override
    public void toggleLights() {
        setLightsOn(areLightsOff());
    }


    /**
     * Adds a single rectangle from minus to plus the full screen size, in a colour with no red or
     * green, to the underlay pool.
     */
    private void setUnderlayColor(float blue, float alpha){

        PointColor color = new PointColor(0, 0, blue, alpha);
        Point topLeft = new Point(new Coordinate(-fullScreenWidth,-fullScreenHeight), color);
        Point topRight = new Point(new Coordinate(fullScreenWidth,-fullScreenHeight), color);
        Point bottomRight = new Point(new Coordinate(fullScreenWidth,fullScreenHeight), color);
        Point bottomLeft = new Point(new Coordinate(-fullScreenWidth,fullScreenHeight), color);

        Polygon underlay = new Polygon();
        underlay.addPolygonPoint(topLeft);
        underlay.addPolygonPoint(topRight);
        underlay.addPolygonPoint(bottomRight);
        underlay.addPolygonPoint(bottomLeft);

        menuUnderlayPool.addDrawable(underlay);
    }

    /**
     * Droppings and the skull are hidden during actions, but they stay visible during the wave so
     * they can be seen being swept away.
     */
    private void setVisibleItems(){

        boolean displayTurds = (tamaProperties.drawTurds() && !busy) || ((tamaProperties.drawTurds() && waveOnScreen));
        boolean displaySkull = (tamaProperties.animateSkull() && !busy) || (waveOnScreen && tamaProperties.animateSkull());

        foodAnimation.setVisible(eating);
        medicineAnimation.setVisible(beingVaccinated);

        waveAnimation.setVisible(waveOnScreen);

        currentStageAnim.setVisible(!tamaProperties.getStoredBoolValue(TamaProperties.DEAD));

        deathAnimation.setVisible(tamaProperties.getStoredBoolValue(TamaProperties.DEAD));
        if (tamaProperties.getStoredBoolValue(TamaProperties.DEAD)){
            // DEATHTYPE picks which pair of death frames is shown: offset 0 or offset 2.
            deathAnimation.setOffset(tamaProperties.getStoredBoolValue(TamaProperties.DEATHTYPE) ? 0 : 2);
        }


        turdIndicator.setVisible(displayTurds);
        skullAnimation.setVisible(displaySkull);

        // The pool is emptied on every call so that no more than one underlay is present. A frozen
        // creature gets a translucent blue one, and lights-off gets a darker one.
        menuUnderlayPool.clearDrawablesPool();

        if(tamaProperties.FrozenTama)setUnderlayColor(.8f, .4f);
        else if(areLightsOff()) setUnderlayColor(0, .6f);
    }

    /**
     * Runs once per frame tick. Food and medicine frames, with a bite sound, advance on every
     * second frame tick, and anger or happiness chirps alternate in the same way.
     */
    private void animateAnimations(){

        if(eating || beingVaccinated){

            if(foodClock) foodClock=false; else { foodClock=true; foodAnimation.nextFrame(); medicineAnimation.nextFrame(); tamaSounds.playSound(TamaSounds.BITE);}

        }

        if(shakeIt || happyDisplay){

            if(vibrateClock) vibrateClock=false; else { vibrateClock=true;  if(shakeIt) shakeItUp(); tamaSounds.playSound(shakeIt ? TamaSounds.ANGRYCHIRP : TamaSounds.HAPPYCHIRP);}

        }

        // Shows two droppings when there is more than one, one when there is one, and none
        // otherwise.
        turdIndicator.setItemCount(tamaProperties.drawTurds() ? tamaProperties.moreThanOneTurd() ? 2 : 1 : 0);
        turdIndicator.nextFrame();
        skullAnimation.nextFrame();
        deathAnimation.nextFrame();
    }

    /**
     * Walks the creature back and forth when the properties allow physics. Otherwise it parks the
     * creature at the centre, or at a quarter width to the left when there are droppings.
     */
    private void updatePhysics() {

        // No wandering during actions or once the creature is dead.
        if(busy || tamaProperties.getStoredBoolValue(TamaProperties.DEAD)) return;

        // Stays true unless this step moved right; it decides which side's target to pick next.
        boolean moveLeft = true;

        if (tamaProperties.canDoPhysics() && !tamaProperties.FrozenTama) {

            if (mXPos <= mNewXPos) {

                // Sickness halves the walking speed.
                mXPos += tamaProperties.getStoredBoolValue(TamaProperties.SICK) ? ANIMATION_STEP_SIZE * .5f : ANIMATION_STEP_SIZE;

                currentStageAnim.setFlip(true);
                moveLeft = false;

            } else {

                mXPos -= tamaProperties.getStoredBoolValue(TamaProperties.SICK) ? ANIMATION_STEP_SIZE * .5f : ANIMATION_STEP_SIZE;
                currentStageAnim.setFlip(false);
            }

            // Example with a width of 1.0: walking right from 0 toward 0.5, the creature passes
            // 0.5 at 0.56 and the target flips to -0.5. Walking left past -0.5, the target becomes
            // 0.5, or 0.46 when sick, or 0 when there are droppings, which keeps the creature in
            // the left half.
            if (moveLeft && mXPos < mNewXPos) {
                mNewXPos = (mWanderWidth / 2);
                if (tamaProperties.getStoredBoolValue(TamaProperties.SICK)) mNewXPos -= ANIMATION_STEP_SIZE * .5f;
                if (tamaProperties.turdsToClean()) mNewXPos -= (mWanderWidth / 2);
            } else if (!moveLeft && mXPos > mNewXPos) mNewXPos = -(mWanderWidth / 2);

        } else {
            // Parking leaves room for the droppings on the right side.
            mYPos = 0;

            if (!tamaProperties.turdsToClean())
                mXPos = 0;
            else
                mXPos = -(mWanderWidth / 4);
        }

        // Applied on every physics step, so the skull follows the creature too.
        setCurrentPos(new Coordinate(mXPos, mYPos));
    }

    /**
     * Reloads the vibration setting whenever the scene resumes.
     */
    @Override public void onResume(boolean enableTouchVibrator) {
        enableVibrator = enableTouchVibrator;
    }



}
