/*
 * Wraps a sprite as a touch button whose hit box copies its position and size. Sprite frames 0, 1
 * and 2 show the idle, pressed and disabled states. setPressed records a press. getClickedStatus
 * later reports a click only if that press is still set, the button is enabled and the point lies
 * inside the box, and then it vibrates briefly.
 */
package com.belrerix.TamaDroid.SceneObjects;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class IconButtonClass {
    private static final int PRESSED_FRAME = 1;
    private static final int DISABLED_FRAME = 2;
    private static final int IDLE_FRAME = 0;
    private static final int VIBRATE_TIME = 30;

    private boolean pressed = false;
    private boolean enabled = true;
    /**
     * Public switch: when it is false, clicks are still reported but no vibration is made.
     */
    public boolean HapticFeedback = true;

    private final Vibrator hapticVib;
    private final Sprite buttonIcon;
    private final RotatableBox boundingRectangle;

    public IconButtonClass(Sprite buttonIcon, Vibrator vibrator) {
        this.hapticVib = vibrator;
        this.buttonIcon = buttonIcon;
        this.boundingRectangle = new RotatableBox();
    }

    public Sprite getSprite() {
        return buttonIcon;
    }
    public void setPos(Coordinate pos, RotatableBox.Alignment spriteCenter) {
        buttonIcon.setPosition(pos, spriteCenter);
        boundingRectangle.setPosition(pos, spriteCenter);
    }
    public void setSize(Coordinate size) {
        buttonIcon.setSpriteSize(size);
        boundingRectangle.setSize(size);
    }
    public void setVisible(boolean visible) { buttonIcon.visible = visible; }

    public void setPressed(boolean pressed) {
        // A press on a disabled button is dropped, and the disabled frame is kept.
        this.pressed = (pressed && enabled);
        if (this.pressed) {
            buttonIcon.setCurrentFrame(PRESSED_FRAME);
        } else {
            buttonIcon.setCurrentFrame((!enabled) ? DISABLED_FRAME : IDLE_FRAME);
        }
    }
    public void setEnabled(boolean enableControls) {
        // pressed is not cleared here; getBoundingStatus and getClickedStatus both check enabled,
        // so a disabled button never reports a hit.
        this.enabled = enableControls;
        buttonIcon.setCurrentFrame((enableControls) ? IDLE_FRAME : DISABLED_FRAME);
    }

    public boolean getBoundingStatus(Coordinate pos) {
        return (enabled && isCoordInsideRectangle(pos, boundingRectangle));
    }

    public boolean getClickedStatus(Coordinate pos) {
        if (getBoundingStatus(pos) && (pressed && enabled)) {
            if (HapticFeedback) {
                // API 26 and later use a 30 ms one-shot effect at default amplitude.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hapticVib.vibrate(VibrationEffect.createOneShot(VIBRATE_TIME, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //this is going to be called for devices with API lower than 26
                    hapticVib.vibrate(VIBRATE_TIME);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isCoordInsideRectangle(Coordinate coord, RotatableBox rect) {
        // Strict comparisons leave points on the edges outside. Only the TopLeft, TopRight and
        // BottomLeft corners are read, and the top is expected to have the greater y.
        boolean withinXRange = (coord.x > rect.TopLeft.x && (coord.x) < rect.TopRight.x);
        boolean withinYRange = (coord.y > rect.BottomLeft.y && (coord.y) < rect.TopLeft.y);
        return withinXRange && withinYRange;
    }

}
