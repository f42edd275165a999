/*
 * Shows a 0–100 level as four hearts in a row, each a copy of one animated template. setFill turns
 * the percentage into a count of full hearts plus an optional half heart. updateHeartFrames then
 * gives each heart frame offset 2 if it counts as full, 1 if it is the half heart and 0 otherwise,
 * and resets its animation. The template's sheet needs at least two frames more than its animation
 * length, or offset 2 throws. setCenterPosition and setSize both lay the hearts out again around
 * the stored center.
 */
package com.belrerix.TamaDroid.SceneObjects;

import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

import java.util.ArrayList;
import java.util.List;

public class HeartLevelClass {
    private Coordinate singleHeartSize = new Coordinate(0.0f, 0.0f);
    private Coordinate location = new Coordinate(0.0f, 0.0f);
    private int fullHearts = 0;
    private boolean halfHeart = false;

    private final AnimatedSpriteClass baseAnimation0;
    private final AnimatedSpriteClass baseAnimation1;
    private final AnimatedSpriteClass baseAnimation2;
    private final AnimatedSpriteClass baseAnimation3;

    /**
     * The hearts keep the template's frame state until setFill is first called.
     */
    public HeartLevelClass(AnimatedSpriteClass heart) {
        baseAnimation0 = heart.deepCopy();
        baseAnimation1 = heart.deepCopy();
        baseAnimation2 = heart.deepCopy();
        baseAnimation3 = heart.deepCopy();
    }

    public List<Sprite> getSprites() {
        List<Sprite> heartList = new ArrayList<>();
        heartList.add(baseAnimation0.getSprite());
        heartList.add(baseAnimation1.getSprite());
        heartList.add(baseAnimation2.getSprite());
        heartList.add(baseAnimation3.getSprite());
        return heartList;
    }

    public void setCenterPosition(Coordinate position) {
        this.location = position;
        updatePosition();
    }
    /**
     * The same Coordinate object is stored and handed to all four hearts.
     */
    public void setSize(Coordinate size) {
        this.singleHeartSize = size;
        baseAnimation0.setSize(size);
        baseAnimation1.setSize(singleHeartSize);
        baseAnimation2.setSize(singleHeartSize);
        baseAnimation3.setSize(singleHeartSize);
        updatePosition();
    }

    private void updatePosition() {
        // Adjacent centers sit 0.8 heart widths apart, so neighbours overlap by a fifth of a
        // width. With width 0.1, oneStep is 0.04 and the centers land at location x -0.12, -0.04,
        // +0.04 and +0.12.
        float OVERLAP = -(singleHeartSize.x)/10.0f;
        Coordinate oneStep = new Coordinate(((singleHeartSize.x) / 2.0f) + OVERLAP, 0);
        Coordinate threeSteps = oneStep.deepCopy().multiply(3.0f);

        // Each position starts from location.deepCopy(), so the add and subtract calls work on
        // that copy and not on the stored center.
        baseAnimation0.setPosition(location.deepCopy().subtract(threeSteps), RotatableBox.Alignment.CENTER);
        baseAnimation1.setPosition(location.deepCopy().subtract(oneStep), RotatableBox.Alignment.CENTER);
        baseAnimation2.setPosition(location.deepCopy().add(oneStep), RotatableBox.Alignment.CENTER);
        baseAnimation3.setPosition(location.deepCopy().add(threeSteps), RotatableBox.Alignment.CENTER);
    }
    public void setVisible(boolean visibility) {
        baseAnimation0.setVisible(visibility);
        baseAnimation1.setVisible(visibility);
        baseAnimation2.setVisible(visibility);
        baseAnimation3.setVisible(visibility);
    }

    public void setFill(int fillPercent) {
        if (fillPercent < 0) {
            fillPercent = 0;
        }
        // Dividing by 11.1111 maps 0..100 onto steps 0..9 (100 gives 9, 99 gives 8). Each pair of
        // steps is one full heart, and an odd step adds a half heart. E.g. 60 gives step 5, which
        // is two full hearts and a half; step 9 gives four full hearts, and case 4 ignores the
        // half flag.
        int step = (int) ((fillPercent > 100 ? 100 : fillPercent) / 11.1111);
        fullHearts = step/2;
        halfHeart = (step % 2 != 0);
        updateHeartFrames();
    }

    private void updateHeartFrames() {
        // fullHearts is always 0..4 here, so exactly one case runs.
        switch(fullHearts) {
            case 0:
                baseAnimation0.setOffSetAndResetCurrentFrame((halfHeart ? 1 : 0));
                baseAnimation1.setOffSetAndResetCurrentFrame(0);
                baseAnimation2.setOffSetAndResetCurrentFrame(0);
                baseAnimation3.setOffSetAndResetCurrentFrame(0);
                break;
            case 1:
                baseAnimation0.setOffSetAndResetCurrentFrame(2);
                baseAnimation1.setOffSetAndResetCurrentFrame((halfHeart ? 1 : 0));
                baseAnimation2.setOffSetAndResetCurrentFrame(0);
                baseAnimation3.setOffSetAndResetCurrentFrame(0);
                break;
            case 2:
                baseAnimation0.setOffSetAndResetCurrentFrame(2);
                baseAnimation1.setOffSetAndResetCurrentFrame(2);
                baseAnimation2.setOffSetAndResetCurrentFrame((halfHeart ? 1 : 0));
                baseAnimation3.setOffSetAndResetCurrentFrame(0);
                break;
            case 3:
                baseAnimation0.setOffSetAndResetCurrentFrame(2);
                baseAnimation1.setOffSetAndResetCurrentFrame(2);
                baseAnimation2.setOffSetAndResetCurrentFrame(2);
                baseAnimation3.setOffSetAndResetCurrentFrame((halfHeart ? 1 : 0));
                break;
            case 4:
                baseAnimation0.setOffSetAndResetCurrentFrame(2);
                baseAnimation1.setOffSetAndResetCurrentFrame(2);
                baseAnimation2.setOffSetAndResetCurrentFrame(2);
                baseAnimation3.setOffSetAndResetCurrentFrame(2);
                break;
        }

    }
}
