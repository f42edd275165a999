/*
 * Plays a block of consecutive frames from one sprite sheet as a loop. currentFrame cycles through
 * the block, frameOffset picks where the block starts, and the sprite is always given their sum.
 * The other setters pass straight through to the wrapped Sprite, and deepCopy lets owners build
 * independent copies from one template.
 */
package com.belrerix.TamaDroid.SceneObjects;

import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class AnimatedSpriteClass {
    private final Sprite spriteSheet;
    private int animationFrames;

    private int currentFrame = 0;
    private int frameOffset = 0;
    /**
     * Frame count of the whole sheet; setOffset and nextFrame keep the drawn frame below it.
     */
    private final int TOTAL_FRAMES;

    public AnimatedSpriteClass(final Sprite spriteObj, final int animationFrames, int totalFrames) {
        this.spriteSheet = spriteObj;
        this.animationFrames = animationFrames;
        this.TOTAL_FRAMES = totalFrames;
    }

    public Sprite getSprite() {
        return spriteSheet;
    }
    public void setPosition(Coordinate position, RotatableBox.Alignment alignment) { spriteSheet.setPosition(position, alignment); }
    public void setSize(Coordinate spriteSize) {
        spriteSheet.setSpriteSize(spriteSize);
    }
    public void setVisible(boolean visible) { spriteSheet.visible = visible; }

    public void setFlip(boolean horizontalFlipOnly) {
        this.spriteSheet.setSpriteMirroring(horizontalFlipOnly, false);
    }

    /**
     * Only the block length changes here; currentFrame and frameOffset are kept, and the next
     * nextFrame call wraps or clamps them.
     */
    public void setNewFrameCount(int animationFrames) {
        this.animationFrames = animationFrames;
    }

    /**
     * Example with TOTAL_FRAMES 6, 3 animation frames and offset 3: currentFrame runs 0, 1, 2 so
     * the sheet shows frames 3, 4, 5, then wraps to 0 and shows 3 again.
     */
    public void nextFrame() {
        this.currentFrame++;
        if (currentFrame >= animationFrames) {
            currentFrame = 0;
        }
        // Final safety: hold the sheet's last frame
        if ((currentFrame + frameOffset) >= TOTAL_FRAMES) {
            currentFrame = TOTAL_FRAMES - 1 - frameOffset;
        }
        spriteSheet.setCurrentFrame(currentFrame + frameOffset);
    }

    /**
     * Resetting first makes setOffset push the first frame of the new block to the sprite.
     */
    public void setOffSetAndResetCurrentFrame(int frameOffset) {
        this.currentFrame = 0;
        setOffset(frameOffset);
    }
    public void setOffset(int frameOffset) {
        // Rejects an offset whose whole block would run past the sheet; e.g. 6 frames in total and
        // 2 per block allow offsets 0 to 4. When it throws, the field and the sprite stay
        // unchanged.
        if ((frameOffset + animationFrames) > TOTAL_FRAMES) {
            throw new IllegalStateException("Attempted to set too high a frame offset!");
        }
        this.frameOffset = frameOffset;
        spriteSheet.setCurrentFrame(currentFrame + frameOffset);
    }

    void setColorFilter(PointColor colorData) {
        spriteSheet.setColorFilter(colorData);
    }

    //Properties for cloning
    AnimatedSpriteClass deepCopy() {
        // The counters are assigned directly, so this skips setOffset's range check and sends no
        // frame to the copied sprite.
        AnimatedSpriteClass retVal = new AnimatedSpriteClass(spriteSheet.deepCopy(), this.animationFrames, this.TOTAL_FRAMES);
        retVal.currentFrame = currentFrame;
        retVal.frameOffset = frameOffset;
        return retVal;
    }
    public void setDrawingOrder(int zLayer) { spriteSheet.zLayer = zLayer; }
    void setAutomaticVerticeUpdates(boolean automaticUpdates) { spriteSheet.automaticVerticeUpdates = automaticUpdates; }
    void updateVerticeData() { spriteSheet.updateVerticeData(); }
}
