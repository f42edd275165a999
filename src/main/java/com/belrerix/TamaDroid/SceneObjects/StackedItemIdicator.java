/*
 * Shows up to two copies of one animated item beside a right-side anchor, and setItemCount and
 * setVisible together decide which copies appear. nextFrame advances both copies in step.
 */
package com.belrerix.TamaDroid.SceneObjects;

import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

import java.util.ArrayList;
import java.util.List;

public class StackedItemIdicator {
    private Coordinate singleItemSize = new Coordinate(0.0f, 0.0f);
    private Coordinate centerRight = new Coordinate(0.0f, 0.0f);
    private int itemCount = 0;
    /**
     * Starts false, so nothing shows until setVisible(true) is called, whatever the item count.
     */
    private boolean visible;

    private final AnimatedSpriteClass baseAnimation0;
    private final AnimatedSpriteClass baseAnimation1;

    public StackedItemIdicator(AnimatedSpriteClass stackItem) {
        baseAnimation0 = stackItem.deepCopy();
        baseAnimation1 = stackItem.deepCopy();
    }

    public List<Sprite> getSprites() {
        List<Sprite> stackList = new ArrayList<>();
        stackList.add(baseAnimation0.getSprite());
        stackList.add(baseAnimation1.getSprite());
        return stackList;
    }

    public void setCenterRightPosition(Coordinate position) {
        this.centerRight = position;
        updatePosition();
    }
    public void setSize(Coordinate size) {
        this.singleItemSize = size;
        baseAnimation0.setSize(size);
        baseAnimation1.setSize(singleItemSize);
        updatePosition();
    }

    private void updatePosition() {
        // Item 0 puts its top-right corner on the anchor, and item 1 puts its bottom-right corner
        // half an item height lower; e.g. height 0.2 places it at anchor y minus 0.1.
        Coordinate oneStep = new Coordinate(0.0f, -((singleItemSize.y) / 2.0f));

        baseAnimation0.setPosition(centerRight, RotatableBox.Alignment.TOP_RIGHT);
        baseAnimation1.setPosition(centerRight.deepCopy().add(oneStep), RotatableBox.Alignment.BOTTOM_RIGHT);
    }

    public void nextFrame() {
        baseAnimation0.nextFrame();
        baseAnimation1.nextFrame();
    }

    public void setVisible(boolean visibility) {
        this.visible = visibility;
        updateVisibility();
    }

    public void setItemCount(int count) {
        itemCount = count;
        updateVisibility();
    }

    private void updateVisibility() {
        // Counts other than 0, 1 and 2 match no case and leave both copies as they were, and a
        // count of 0 hides both whatever visible holds.
        switch(itemCount) {
            case 0:
                baseAnimation0.setVisible(false);
                baseAnimation1.setVisible(false);
                break;
            case 1:
                baseAnimation0.setVisible(visible);
                baseAnimation1.setVisible(false);
                break;
            case 2:
                baseAnimation0.setVisible(visible);
                baseAnimation1.setVisible(visible);
                break;
        }

    }
}
