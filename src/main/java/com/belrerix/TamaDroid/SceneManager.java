/*
 * Owns the drawing state and routes each frame, touch and lifecycle event to the active scene. The
 * constructor builds the sprite pools, the background and eight icon buttons. onSurfaceCreated
 * loads shaders, textures and text boxes and creates the first scene, so it must run before
 * onSurfaceChanged, updateInternalObjects or draw, all of which use them. Each frame,
 * updateInternalObjects steps the scene on timer ticks and rebuilds the pools' vertex data, then
 * draw renders them. The pools, text boxes and tamaState are shared by every scene, and
 * changeScene makes sure only one scene holds items in the pools at a time.
 */
package com.belrerix.TamaDroid;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.belrerix.TamaDroid.SceneObjects.IconButtonClass;
import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.TamaDroid.Scenes.AttentionMenu;
import com.belrerix.TamaDroid.Scenes.FeedingMenu;
import com.belrerix.TamaDroid.Scenes.GameSelectionMenu;
import com.belrerix.TamaDroid.Scenes.IScene;
import com.belrerix.TamaDroid.Scenes.StatsMenu;
import com.belrerix.TamaDroid.Scenes.TamaScene;
import com.belrerix.TamaDroid.UserConfig.UserConfiguration;
import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.ColorShaderProgram;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.sprites.TextureShaderProgram;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.text.TextTextureCreator;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;
import com.belrerix.libzzors2d.utils.resources.TextureHelper;

class SceneManager {
    private final Resources resources;
    private final TamaProperties tamaState;
    /**
     * Stays false until the first onResume, so that first resume skips setting FrozenTama and
     * calling interpolateTamaLife; the constructor has just set FrozenTama and run startUpRoutine.
     */
    private boolean resumedBefore = false;

    /* Draw Pools */
    private final ShapesPool menuUnderlayPool;
    /**
     * Two sprite pools cut from sheets with different grids: this one holds the background and the
     * main tama scene's sprites, the menu pool holds the icons and the menu scenes' sprites. draw
     * binds a different texture for each.
     */
    private final SpritePool tamaSpritePool;
    private final SpritePool menuSpritePool;

    /* Tama components */
    private final Sprite backgroundImage;
    private final IconButtonClass mFoodIcon;
    private final IconButtonClass gameIcon;
    private final IconButtonClass lightIcon;
    private final IconButtonClass medicineIcon;
    private final IconButtonClass showerIcon;
    private final IconButtonClass statsIcon;
    private final IconButtonClass disciplineIcon;
    /**
     * The attention icon starts disabled and, on every tick, is enabled only while
     * getComplaintStatus is true.
     */
    private final IconButtonClass attentionIcon;

    /* Vibrator */
    private final Vibrator vibrator;

    /* Sounds */
    private final TamaSounds tamaSounds;

    /* Dimensions */
    private float maxWidth;
    /**
     * Half-extents of the visible area in scene units, with the shorter side fixed at 1; for
     * 1920x1080 landscape maxWidth is 1920/1080 ≈ 1.778 and maxHeight is 1.
     */
    private float maxHeight;
    /**
     * The area left to the scene once the 0.5-wide icon strip is taken from the long side, e.g.
     * 1.778 - 0.5 = 1.278 in that landscape case; kept so changeScene can lay out each new scene.
     */
    private float allowedScreenWidth;
    private float allowedScreenHeight;

    /* Shaders */
    private ColorShaderProgram colorShaderProgram;
    private TextureShaderProgram textureShaderProgram;

    /* Textures */
    private int tamaSpriteTexture;
    private int menuSpriteTexture;
    private int textTexture;

    /* Text drawing */
    private TextBox textDisplay;
    private TextBox nameDisplay;

    /* Current Scene */
    private IScene currentScene;

    SceneManager(Resources resources, TamaProperties tamaState, Vibrator vibrator, TamaSounds tamaSounds) {
        this.resources = resources;
        this.tamaSounds = tamaSounds;
        this.vibrator = vibrator;
        this.tamaState = tamaState;

        // Set frozen state and run start-up routine
        tamaState.FrozenTama = UserConfiguration.getTamaStasisMode();
        // FrozenTama is assigned before startUpRoutine, so the routine runs with the saved stasis
        // setting already in place.
        tamaState.startUpRoutine();

        // Initialize drawing pools
        menuUnderlayPool = new ShapesPool();
        tamaSpritePool = new SpritePool(SpriteMapping.TAMA_SHEET_COLUMNS, SpriteMapping.TAMA_SHEET_ROWS);

        // Add background
        backgroundImage = SpriteMapping.getBackgrounds();
        backgroundImage.setPosition(new Coordinate(0, 0), RotatableBox.Alignment.CENTER);
        backgroundImage.zLayer = -2;
        tamaSpritePool.addDrawable(backgroundImage);

        // Initialize buttons (and add to menu pool)
        mFoodIcon = new IconButtonClass(SpriteMapping.getFoodIcon(), vibrator);
        gameIcon = new IconButtonClass(SpriteMapping.getGameIcon(), vibrator);
        lightIcon = new IconButtonClass(SpriteMapping.getLightIcon(), vibrator);
        medicineIcon = new IconButtonClass(SpriteMapping.getMedicineIcon(), vibrator);
        showerIcon = new IconButtonClass(SpriteMapping.getShowerIcon(), vibrator);
        statsIcon = new IconButtonClass(SpriteMapping.getStatsIcon(), vibrator);
        disciplineIcon = new IconButtonClass(SpriteMapping.getDisciplineIcon(), vibrator);
        attentionIcon = new IconButtonClass(SpriteMapping.getAttentionIcon(), vibrator);
        // Disabled until a tick finds a complaint.
        attentionIcon.setEnabled(false);


        // Update button haptic feedback setting
        updateButtonHapticSetting(UserConfiguration.isVibrationAllowed());

        // Created after the icons because their sprites go into it; the attention sprite is added
        // even while that icon is disabled.
        menuSpritePool = new SpritePool(SpriteMapping.MENU_SHEET_COLUMNS, SpriteMapping.MENU_SHEET_ROWS);
        menuSpritePool.addDrawable(mFoodIcon.getSprite());
        menuSpritePool.addDrawable(gameIcon.getSprite());
        menuSpritePool.addDrawable(lightIcon.getSprite());
        menuSpritePool.addDrawable(medicineIcon.getSprite());
        menuSpritePool.addDrawable(showerIcon.getSprite());
        menuSpritePool.addDrawable(statsIcon.getSprite());
        menuSpritePool.addDrawable(disciplineIcon.getSprite());
        menuSpritePool.addDrawable(attentionIcon.getSprite());
    }

    /**
     * Loads GPU resources and builds the first scene. All three textures and both text boxes are
     * replaced on every call, so anything drawn afterwards uses the new context's ids.
     */
    void onSurfaceCreated(Context context) {
        // Initialize Shaders
        colorShaderProgram = new ColorShaderProgram(context);
        textureShaderProgram = new TextureShaderProgram(context);

        // Initialize textures
        tamaSpriteTexture = TextureHelper.loadTexture(context, R.drawable.tama_sprite_sheet);
        menuSpriteTexture = TextureHelper.loadTexture(context, R.drawable.menu_sprite_sheet);
        TextTextureCreator textTextureCreator = new TextTextureCreator(context.getAssets(),
                "Minecraft.ttf", 64, 4, 4);
        textTexture = textTextureCreator.getTextTextureId();
        textDisplay = new TextBox(textTextureCreator.getAtlasProperties());
        nameDisplay = new TextBox(textTextureCreator.getAtlasProperties());

        // Initialize current scene. A recreated GL context runs this again, so the scene that
        // already holds items in the pools gives them up first.
        if (currentScene != null) currentScene.removeItemsFromDrawingPool();
        currentScene = createMainTamaScene();
    }


    /**
     * tick is true only on frames where the renderer's interval timer fired, so animations and the
     * death check advance at that rate while vertex data is rebuilt every frame. A Dead scene is
     * swapped for a fresh main scene through changeScene, which also clears the old scene's items
     * from the pools.
     */
    void updateInternalObjects(boolean tick) {
        if (tick) {
            // Step any animations
            currentScene.stepAnimations();

            // Force-reset tama if it has died
            if (currentScene.getSceneState() == IScene.SceneStates.Dead) {
                changeScene(createMainTamaScene());
            }

            // Set attention icon enabled state
            attentionIcon.setEnabled(tamaState.getComplaintStatus());
        }
        // Update rendering float arrays
        updateInternalFloatArrays();
    }

    /**
     * Rebuilds the combined vertex arrays of all three pools; changeScene calls it as well so a
     * new scene's items appear on the very next draw.
     */
    private void updateInternalFloatArrays() {
        tamaSpritePool.updateTotalFloatArray();
        menuUnderlayPool.updateTotalFloatArray();
        menuSpritePool.updateTotalFloatArray();
    }

    /**
     * Draw order sets the stacking: tama sprites first, the colored menu underlay over them, then
     * menu sprites and finally text. The text step reuses the texture program still active from
     * the menu step and only rebinds the text atlas texture.
     */
    void draw(float[] projectionMatrix) {
        /* Do tama life drawing */
        textureShaderProgram.useProgram();
        textureShaderProgram.setUniforms(projectionMatrix, tamaSpriteTexture);
        tamaSpritePool.drawWithShader(textureShaderProgram);

        /* Draw Menu underlay */
        colorShaderProgram.useProgram();
        colorShaderProgram.setUniforms(projectionMatrix);
        menuUnderlayPool.drawWithShader(colorShaderProgram);

        /* Do menu sprite drawing */
        textureShaderProgram.useProgram();
        textureShaderProgram.setUniforms(projectionMatrix, menuSpriteTexture);
        menuSpritePool.drawWithShader(textureShaderProgram);

        /* Do text drawing (always draw onscreen in the same place) */
        textureShaderProgram.setUniforms(projectionMatrix, textTexture);
        textDisplay.drawWithShader(textureShaderProgram);
        nameDisplay.drawWithShader(textureShaderProgram);
    }

    TamaProperties getCurrentTamaState() {
        return tamaState;
    }

    /**
     * Applies the same haptic flag to all eight icon buttons.
     */
    private void updateButtonHapticSetting(boolean haptic) {
        mFoodIcon.HapticFeedback = haptic;
        gameIcon.HapticFeedback = haptic;
        lightIcon.HapticFeedback = haptic;
        medicineIcon.HapticFeedback = haptic;
        showerIcon.HapticFeedback = haptic;
        statsIcon.HapticFeedback = haptic;
        disciplineIcon.HapticFeedback = haptic;
        attentionIcon.HapticFeedback = haptic;
    }

    /**
     * Sound and haptic flags are applied on every resume. Only resumes after the first set
     * FrozenTama from the caller and call interpolateTamaLife. currentScene is null when a resume
     * comes before the first surface creation, so the scene is only notified once it exists.
     */
    void onResume(boolean isTamaFrozen, boolean isVibrationAllowed, boolean isSoundEnabled) {
        tamaSounds.SoundEnabled = isSoundEnabled; // Update sound status
        updateButtonHapticSetting(isVibrationAllowed); // Update button haptic status

        if (resumedBefore) {
            tamaState.FrozenTama = isTamaFrozen;
            tamaState.interpolateTamaLife();
        } else {
            resumedBefore = true;
        }

        // Notify the current scene of the resume
        if (currentScene != null) {
            currentScene.onResume(isVibrationAllowed);
        }

        // Apply the configured background, falling back to the first one
        int bgID = UserConfiguration.getBackgroundType();
        // Only frames 0 to 7 are accepted; any other stored value, such as 9 or -1, shows frame 0.
        if (bgID <= 7 && bgID >= 0) {
            backgroundImage.setCurrentFrame(bgID);
        } else {
            backgroundImage.setCurrentFrame(0);
        }
    }

    /**
     * Derives scene extents from the surface size. Example, portrait 1080x1920: aspectRatio =
     * 1920/1080 ≈ 1.778, so maxWidth = 1 and maxHeight ≈ 1.778, the background becomes 2.1 x 3.556
     * and allowedScreenHeight ≈ 1.278. A square surface is treated as portrait with aspectRatio 1.
     */
    void onSurfaceChanged(int width, int height) {
        final boolean isInLandscape = width > height;
        float aspectRatio;
        if (isInLandscape) {
            aspectRatio = (width / (float) height);
        } else {
            aspectRatio = (height / (float) width);
        }

        maxWidth = 1;
        maxHeight = 1;

        if (isInLandscape) {
            maxWidth = aspectRatio;
        } else {
            maxHeight = aspectRatio;
        }

        // Background spans the full visible width plus 0.1 and the full visible height.
        backgroundImage.setSpriteSize(new Coordinate(maxWidth * 2 + 0.1f, maxHeight * 2)); // scale to fill screen
        mFoodIcon.setSize(new Coordinate(0.5f, 0.5f));
        gameIcon.setSize(new Coordinate(0.5f, 0.5f));
        lightIcon.setSize(new Coordinate(0.5f, 0.5f));
        medicineIcon.setSize(new Coordinate(0.5f, 0.5f));
        showerIcon.setSize(new Coordinate(0.5f, 0.5f));
        statsIcon.setSize(new Coordinate(0.5f, 0.5f));
        disciplineIcon.setSize(new Coordinate(0.5f, 0.5f));
        attentionIcon.setSize(new Coordinate(0.5f, 0.5f));

        // Landscape puts four 0.5-high icons in a column at each side edge: top-aligned at y=1,
        // bottom-aligned at y=0, top-aligned at y=0 and bottom-aligned at y=-1, which fills the
        // height from 1 to -1 with no gap. Portrait does the same along the top and bottom edges,
        // from x=-1 to x=1.
        if (isInLandscape) {
            mFoodIcon.setPos(new Coordinate(-maxWidth, 1), RotatableBox.Alignment.TOP_LEFT);
            gameIcon.setPos(new Coordinate(-maxWidth, 0), RotatableBox.Alignment.BOTTOM_LEFT);
            lightIcon.setPos(new Coordinate(-maxWidth, 0), RotatableBox.Alignment.TOP_LEFT);
            medicineIcon.setPos(new Coordinate(-maxWidth, -1), RotatableBox.Alignment.BOTTOM_LEFT);
            showerIcon.setPos(new Coordinate(maxWidth, 1), RotatableBox.Alignment.TOP_RIGHT);
            statsIcon.setPos(new Coordinate(maxWidth, 0), RotatableBox.Alignment.BOTTOM_RIGHT);
            disciplineIcon.setPos(new Coordinate(maxWidth, 0), RotatableBox.Alignment.TOP_RIGHT);
            attentionIcon.setPos(new Coordinate(maxWidth, -1), RotatableBox.Alignment.BOTTOM_RIGHT);
            allowedScreenWidth = maxWidth - 0.5f;
            allowedScreenHeight = maxHeight;
        } else {
            mFoodIcon.setPos(new Coordinate(-1, maxHeight), RotatableBox.Alignment.TOP_LEFT);
            gameIcon.setPos(new Coordinate(0, maxHeight), RotatableBox.Alignment.TOP_RIGHT);
            lightIcon.setPos(new Coordinate(0, maxHeight), RotatableBox.Alignment.TOP_LEFT);
            medicineIcon.setPos(new Coordinate(1, maxHeight), RotatableBox.Alignment.TOP_RIGHT);
            showerIcon.setPos(new Coordinate(-1, -maxHeight), RotatableBox.Alignment.BOTTOM_LEFT);
            statsIcon.setPos(new Coordinate(0, -maxHeight), RotatableBox.Alignment.BOTTOM_RIGHT);
            disciplineIcon.setPos(new Coordinate(0, -maxHeight), RotatableBox.Alignment.BOTTOM_LEFT);
            attentionIcon.setPos(new Coordinate(1, -maxHeight), RotatableBox.Alignment.BOTTOM_RIGHT);
            allowedScreenWidth = maxWidth;
            allowedScreenHeight = maxHeight - 0.5f;
        }
        // currentScene is set by onSurfaceCreated, which must have run first.
        currentScene.onSurfaceChanged(maxWidth, maxHeight, allowedScreenWidth, allowedScreenHeight);
    }

    /**
     * The scene sees every event before the icons do. Down presses each icon under the point and
     * plays a click for each; move releases any icon the finger has left; up acts on icons whose
     * getClickedStatus is true, then releases all icons.
     */
    void handleTouchEvent(int event, Coordinate touchPoint) {
        // Pass param to current scene first
        if (currentScene != null) {
            currentScene.handleTouchEvent(event, touchPoint);
        }
        switch (event) {
            case MotionEvent.ACTION_DOWN: {
                if (mFoodIcon.getBoundingStatus(touchPoint)) {
                    mFoodIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (gameIcon.getBoundingStatus(touchPoint)) {
                    gameIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (lightIcon.getBoundingStatus(touchPoint)) {
                    lightIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (showerIcon.getBoundingStatus(touchPoint)) {
                    showerIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (statsIcon.getBoundingStatus(touchPoint)) {
                    statsIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (medicineIcon.getBoundingStatus(touchPoint)) {
                    medicineIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (disciplineIcon.getBoundingStatus(touchPoint)) {
                    disciplineIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                if (attentionIcon.getBoundingStatus(touchPoint)) {
                    attentionIcon.setPressed(true);
                    tamaSounds.playSound(TamaSounds.BUTTONCLICK);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (currentScene != null) {
                    // isBusy reflects only the scene; tamaBusy also covers a frozen tama or
                    // enableMenu returning false. Because of the else-if, enableMenu is only
                    // called when the scene is not busy and the tama is not frozen.
                    boolean isBusy = currentScene.getSceneState() == IScene.SceneStates.Busy;

                    boolean tamaBusy = false;
                    if (isBusy || tamaState.FrozenTama) {
                        tamaBusy = true;
                    } else if (!tamaState.enableMenu()) {
                        tamaBusy = true;
                    }

                    // Stats, medicine and discipline are blocked only by a busy scene; light and
                    // shower are never blocked and are handed to the current scene. Medicine and
                    // discipline only set PendingAction and leave the scene unchanged.
                    if (statsIcon.getClickedStatus(touchPoint) && !isBusy) {
                        changeScene(createStatsScene());
                    }
                    if (lightIcon.getClickedStatus(touchPoint)) {
                        currentScene.toggleLights();
                    }
                    if (showerIcon.getClickedStatus(touchPoint)) {
                        currentScene.showerTama();
                    }
                    if (medicineIcon.getClickedStatus(touchPoint) && !isBusy) {
                        tamaState.PendingAction = TamaProperties.Actions.TakeMedicine;
                    }
                    if (disciplineIcon.getClickedStatus(touchPoint) && !isBusy) {
                        tamaState.PendingAction = TamaProperties.Actions.TakeScolding;
                    }
                    // Below buttons are stopped if tama is busy
                    if (mFoodIcon.getClickedStatus(touchPoint) && !tamaBusy) {
                        changeScene(createFeedingScene());
                    }
                    if (gameIcon.getClickedStatus(touchPoint) && !tamaBusy) {
                        changeScene(createGameScene());
                    }
                    if (attentionIcon.getClickedStatus(touchPoint) && !tamaBusy) {
                        changeScene(createAttentionScene());
                    }
                }


                // Every icon is released after any up event, even when no scene exists.
                mFoodIcon.setPressed(false);
                medicineIcon.setPressed(false);
                lightIcon.setPressed(false);
                gameIcon.setPressed(false);
                showerIcon.setPressed(false);
                statsIcon.setPressed(false);
                disciplineIcon.setPressed(false);
                attentionIcon.setPressed(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mFoodIcon.getBoundingStatus(touchPoint))
                    mFoodIcon.setPressed(false);
                if (!gameIcon.getBoundingStatus(touchPoint))
                    gameIcon.setPressed(false);
                if (!lightIcon.getBoundingStatus(touchPoint))
                    lightIcon.setPressed(false);
                if (!showerIcon.getBoundingStatus(touchPoint))
                    showerIcon.setPressed(false);
                if (!statsIcon.getBoundingStatus(touchPoint))
                    statsIcon.setPressed(false);
                if (!medicineIcon.getBoundingStatus(touchPoint))
                    medicineIcon.setPressed(false);
                if (!disciplineIcon.getBoundingStatus(touchPoint))
                    disciplineIcon.setPressed(false);
                if (!attentionIcon.getBoundingStatus(touchPoint))
                    attentionIcon.setPressed(false);
                break;
            }
        }
    }

    /**
     * Lets the current scene decide how to handle back; currentScene must already exist.
     */
    boolean onBack() {
        return currentScene.onBack();
    }

    /**
     * After the reset a fresh main scene replaces the current one, so the old scene's items leave
     * the pools.
     */
    void resetTama(boolean isMale, String newTamaName){
        tamaState.resetTama(isMale, newTamaName);
        changeScene(createMainTamaScene());
    }

    /* Scene handling routines */
    private void changeScene(IScene newScene){
        if(currentScene != null){
            currentScene.removeItemsFromDrawingPool();
        }
        currentScene = newScene;
        currentScene.onSurfaceChanged(maxWidth, maxHeight, allowedScreenWidth, allowedScreenHeight);
        updateInternalFloatArrays();
    }

    /**
     * Each factory reads UserConfiguration when it runs, so a changed setting applies to the next
     * scene created. The main scene gets tamaSpritePool, while the menu scenes get menuSpritePool.
     */
    private IScene createMainTamaScene(){
        return new TamaScene(tamaSpritePool, menuUnderlayPool, tamaState, vibrator, tamaSounds,
                UserConfiguration.isVibrationAllowed(), UserConfiguration.isEvolutionRandom());
    }
    private IScene createStatsScene(){
        return new StatsMenu(resources, menuSpritePool, menuUnderlayPool, tamaState, vibrator,
                tamaSounds, textDisplay, nameDisplay, UserConfiguration.isVibrationAllowed());
    }
    private IScene createAttentionScene(){
        return new AttentionMenu(resources, menuSpritePool, menuUnderlayPool, tamaState, vibrator,
                tamaSounds, textDisplay, UserConfiguration.isVibrationAllowed());
    }
    private IScene createFeedingScene(){
        return new FeedingMenu(menuSpritePool, menuUnderlayPool, tamaState, vibrator, tamaSounds,
                UserConfiguration.isVibrationAllowed());
    }
    private IScene createGameScene(){
        return new GameSelectionMenu(resources, menuSpritePool, menuUnderlayPool, tamaState,
                vibrator, tamaSounds, textDisplay, nameDisplay,
                UserConfiguration.isVibrationAllowed());
    }
}
