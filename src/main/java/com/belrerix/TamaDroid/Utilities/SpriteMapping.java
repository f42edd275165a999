/*
 * Builds the Sprite descriptions for two sprite sheets: one for the pet and its scene objects, one
 * for menu icons and buttons. Each getter passes six integers and its sheet's half-pixel offset to
 * the Sprite constructor. A new Sprite is created on every call, and nothing is cached apart from
 * the two static half-pixel Coordinates. The public row and column constants also feed those
 * offsets, so changing a sheet's dimensions here changes the offset of every sprite from that
 * sheet.
 */
package com.belrerix.TamaDroid.Utilities;

import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.resources.TextureHelper;

@SuppressWarnings("WeakerAccess")
public class SpriteMapping {
    /**
     * Both sheets are currently declared 40 by 40, so the two half-pixel values below are equal;
     * keeping them separate means resizing one sheet changes only its own sprites' offset.
     */
    public static  final int TAMA_SHEET_ROWS    = 40;
    public static  final int TAMA_SHEET_COLUMNS = 40;

    public static  final int MENU_SHEET_ROWS    = 40;
    public static  final int MENU_SHEET_COLUMNS = 40;

    /**
     * Computed once at class load from calculateHalfPixelSize with the sheet size and 16, 16, then
     * halved again by divide(2.f). Every tama-sheet getter passes this same Coordinate instance.
     */
    private static final Coordinate TAMA_HALF_PIXEL = TextureHelper.calculateHalfPixelSize(TAMA_SHEET_ROWS, TAMA_SHEET_COLUMNS, 16, 16).divide(2.f);
    private static final Coordinate MENU_HALF_PIXEL = TextureHelper.calculateHalfPixelSize(MENU_SHEET_ROWS, MENU_SHEET_COLUMNS, 16, 16).divide(2.f);

    // Tama Sprites
    public static Sprite getBackgrounds() {
        // The only tama-sheet sprite with 30 as its fourth argument and 8 as its fifth; every
        // other tama sprite passes 1 as the fifth.
        return new Sprite(0,0,1,30, 8,1, TAMA_HALF_PIXEL);
    }
    /**
     * The evolution getters are listed in string order (0, 1, 10 to 19, 2, 20 to 23, 3 to 9), not
     * by number. Evolutions 1 and 10 to 23 have second argument 0, with the first argument
     * climbing 4 to 19 in that order. Evolutions 3 to 9 have second argument 10 and first
     * arguments 4 to 10. Evolution 0 sits apart at 1, 15, with 4 rather than 10 as its last
     * integer.
     */
    public static Sprite getEvolution0() {
        return new Sprite(1,15,2,2, 1,4, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution1() {
        return new Sprite(4,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution10() {
        return new Sprite(5,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution11() {
        return new Sprite(6,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution12() {
        return new Sprite(7,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution13() {
        return new Sprite(8,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution14() {
        return new Sprite(9,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution15() {
        return new Sprite(10,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution16() {
        return new Sprite(11,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution17() {
        return new Sprite(12,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution18() {
        return new Sprite(13,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution19() {
        return new Sprite(14,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution2() {
        return new Sprite(15,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution20() {
        return new Sprite(16,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution21() {
        return new Sprite(17,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution22() {
        return new Sprite(18,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution23() {
        return new Sprite(19,0,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution3() {
        return new Sprite(4,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution4() {
        return new Sprite(5,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution5() {
        return new Sprite(6,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution6() {
        return new Sprite(7,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution7() {
        return new Sprite(8,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution8() {
        return new Sprite(9,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    public static Sprite getEvolution9() {
        return new Sprite(10,10,2,2, 1,10, TAMA_HALF_PIXEL);
    }
    /**
     * Death and wave share second argument 15 with evolution 0, at first arguments 0 and 2 on
     * either side of its 1.
     */
    public static Sprite getDeath() {
        return new Sprite(0,15,2,2, 1,4, TAMA_HALF_PIXEL);
    }
    public static Sprite getWave() {
        return new Sprite(2,15,2,2, 1,1, TAMA_HALF_PIXEL);
    }
    /**
     * These item getters pass 1, 1 as third and fourth arguments where the character sprites above
     * pass 2, 2; their last integers are 2, 4, 2 and 8.
     */
    public static Sprite getSkull() {
        return new Sprite(5,32,1,1, 1,2, TAMA_HALF_PIXEL);
    }
    public static Sprite getMedicine() {
        return new Sprite(4,32,1,1, 1,4, TAMA_HALF_PIXEL);
    }
    public static Sprite getTurd() {
        return new Sprite(7,30,1,1, 1,2, TAMA_HALF_PIXEL);
    }
    public static Sprite getFoodSnack() { return new Sprite(6,30,1,1, 1,8, TAMA_HALF_PIXEL); }


    // Menu sprites
    public static Sprite getGameIcon() {
        // The seven getters through getDisciplineIcon and also getAttentionIcon pass 8, 8 as third
        // and fourth arguments; getAttentionIcon alone passes 3 instead of 2 as the fifth.
        return new Sprite(0,2,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getStatsIcon() {
        return new Sprite(3,0,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getFoodIcon() {
        return new Sprite(2,1,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getLightIcon() {
        return new Sprite(0,3,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getMedicineIcon() {
        return new Sprite(2,2,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getShowerIcon() {
        return new Sprite(2,3,8,8,2,1, MENU_HALF_PIXEL);
    }
    public static Sprite getDisciplineIcon() {
        return new Sprite(0,1,8,8,2,1, MENU_HALF_PIXEL);
    }
    /**
     * The bar-scale, note, anti-note, paper, rock, scissors, bucket and heart getters pass 1, 1 as
     * third and fourth arguments, with first arguments between 32 and 38.
     */
    public static Sprite getBarscaleEnd() {
        return new Sprite(35,18,1,1,1,1, MENU_HALF_PIXEL);
    }
    public static Sprite getBarscaleFill() {
        return new Sprite(32,21,1,1,1,1, MENU_HALF_PIXEL);
    }
    public static Sprite getAttentionIcon() {
        return new Sprite(0,0,8,8,3,1, MENU_HALF_PIXEL);
    }
    public static Sprite getAntiNote() {
        return new Sprite(37,16,1,1,1,1, MENU_HALF_PIXEL);
    }
    public static Sprite getNote() {
        return new Sprite(33,18,1,1,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getPaper() {
        return new Sprite(34,18,1,1,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getRock() {
        return new Sprite(36,16,1,1,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getScissors() {
        return new Sprite(33,20,1,1,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getBucket() {
        return new Sprite(38,16,1,1,1,1, MENU_HALF_PIXEL);
    }
    public static Sprite getHeart() {
        return new Sprite(32,18,1,1,1,3, MENU_HALF_PIXEL);
    }
    /**
     * From here on the menu getters pass 2, 2 as third and fourth arguments with first arguments
     * 16 to 19; getDanceInteractor is the only one with 5 as its last integer.
     */
    public static Sprite getVersus() {
        return new Sprite(17,8,2,2,1,1, MENU_HALF_PIXEL);
    }
    public static Sprite getLeftArrow() {
        return new Sprite(19,4,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getRightArrow() {
        return new Sprite(17,6,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getSnackButton() {
        return new Sprite(18,6,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getFoodButton() {
        return new Sprite(18,4,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getExitButton() {
        return new Sprite(17,4,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getUpArrow() {
        return new Sprite(19,6,2,2,1,2, MENU_HALF_PIXEL);
    }
    public static Sprite getDanceInteractor() {
        return new Sprite(16,4,2,2,1,5, MENU_HALF_PIXEL);
    }
}
