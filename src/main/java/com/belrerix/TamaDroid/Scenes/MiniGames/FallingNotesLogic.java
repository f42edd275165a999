/*
 * Keeps the item grid of a catching mini-game: three columns and three drawn rows, plus a hidden
 * bottom row that is the one checked against the bucket. Each stepNextPositions call pulls the
 * previous sprites out of the pool, shifts every row down by one, generates a new top row,
 * rebuilds sprites for the visible rows and adds them back. checkCatch judges the bucket's column
 * in the hidden row, and removeAllDrawables takes the last sprites off the pool. The matrix starts
 * all Nothing, so the first generated row reaches the checked row on the fourth step.
 */
package com.belrerix.TamaDroid.Scenes.MiniGames;

import android.graphics.Color;

import com.belrerix.TamaDroid.Utilities.SpriteMapping;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

import java.util.ArrayList;
import java.util.Arrays;

class FallingNotesLogic
{
	public enum CatchTypes {Nothing, Barse, Note}
	public enum CatchResult {Failed, OnePoint, Nothing}
	public enum BucketSlots {Left, Center, Right}

	private final int DISPLAY_GRID_X = 3;
	private final int DISPLAY_GRID_Y = 3;

	/**
	 * Indexed [row][column] with row 0 at the top; row DISPLAY_GRID_Y is the off-screen row that
	 * checkCatch reads.
	 */
	private final CatchTypes[][] itemMatrix;

	private final float maxWidth;
	private final float maxHeight;
	private final float heightOffset;

	private final Sprite notePrototype;
	private final Sprite barsePrototype;

	/**
	 * Sprites added to the pool on the last step, kept so they can be removed before the next
	 * rebuild.
	 */
	private final ArrayList<Sprite> onScreenSprites = new ArrayList<Sprite>();

	FallingNotesLogic(float _maxWidth, float _maxHeight, float _heightOffset)
	{
		maxWidth = _maxWidth;
		maxHeight = _maxHeight;
		heightOffset = _heightOffset;
		Coordinate buttonSize = new Coordinate(0.5f, 0.5f);

		notePrototype = SpriteMapping.getNote();
		notePrototype.setSpriteSize(buttonSize);
		notePrototype.setColorFilter(PointColor.createFromAndroidColor(Color.CYAN));

		barsePrototype = SpriteMapping.getAntiNote();
		barsePrototype.setSpriteSize(buttonSize);
		barsePrototype.setColorFilter(new PointColor(0.5686275f, 0.33333334f, 0.23921569f, 1f));

		itemMatrix = new CatchTypes[DISPLAY_GRID_Y+1][DISPLAY_GRID_X]; //Created with an extra row that falls off.
		for (CatchTypes[] array : itemMatrix)
			Arrays.fill(array, CatchTypes.Nothing);
	}


	void stepNextPositions(SpritePool menuSpritePool)
	{
		menuSpritePool.removeAllObjects(onScreenSprites);
		moveAllDownOneLevel();
		fillInAtTop();
		fillInDrawables();
		menuSpritePool.addAllDrawable(onScreenSprites);
	}

	private void moveAllDownOneLevel()
	{
		// The row falling off is reused as the new top row, which fillInAtTop then overwrites in
		// full.
		CatchTypes[] topRow = itemMatrix[DISPLAY_GRID_Y].clone();

		// Rows move bottom-up so each row is read before it is overwritten.
		for (int row = DISPLAY_GRID_Y; row > 0; row--)
			itemMatrix[row] = itemMatrix[row-1].clone();

		itemMatrix[0] = topRow;
	}

	private void fillInAtTop()
	{
		Arrays.fill(itemMatrix[0], CatchTypes.Barse);

		// If noteSlot equals barseSlot, the note takes the free cell and the row has two Barse
		// cells and no gap; otherwise it has one note, one gap and one Barse.
		int barseSlot = (int)(Math.random()*3); //random column to not have that deadly item in
		itemMatrix[0][barseSlot] = CatchTypes.Nothing;

		int noteSlot = (int)(Math.random()*3); //random column to have a note in
		itemMatrix[0][noteSlot] = CatchTypes.Note;
	}

	CatchResult checkCatch(BucketSlots bucketSlot)
	{
		int bucketIndex;
		switch (bucketSlot)
		{
			// default shares Left's branch, so any other value maps to column 0.
			default:
			case Left:
				bucketIndex = 0;
				break;
			case Center:
				bucketIndex = 1;
				break;
			case Right:
				bucketIndex = 2;
				break;
		}

		// Example: row [Barse, Note, Nothing] gives Failed for Left, OnePoint for Center and
		// Failed for Right, since that empty cell misses the row's note.
		switch (itemMatrix[DISPLAY_GRID_Y][bucketIndex])
		{
			default:
			case Barse:
				return CatchResult.Failed;

			case Note:
				return CatchResult.OnePoint;

			// An empty cell passes only when the row holds no note, which happens only for the
			// initially empty rows, as every generated row gets one.
			case Nothing:
				if (rowHasNoteOnIt(itemMatrix[DISPLAY_GRID_Y]))
					return CatchResult.Failed;
				else
					return CatchResult.Nothing;
		}
	}

	private boolean rowHasNoteOnIt(CatchTypes[] catchTypes)
	{
		return catchTypes[0] == CatchTypes.Note || catchTypes[1] == CatchTypes.Note || catchTypes[2] == CatchTypes.Note;
	}

	void removeAllDrawables(SpritePool menuSpritePool)
	{
		menuSpritePool.removeAllObjects(onScreenSprites);
	}

	private void fillInDrawables()
	{
		onScreenSprites.clear();

		//Set up the grid for the scene, as well as the start points of where we draw items
		float xSpacing = (maxWidth*2)/(DISPLAY_GRID_X+1);
		// Columns split the width into four gaps and rows the height into five, leaving margins:
		// with maxWidth 1 the columns sit at -0.5, 0 and 0.5.
		float ySpacing = (maxHeight*2)/(DISPLAY_GRID_Y+2);

		float xStart = -maxWidth + xSpacing;
		float yStart = maxHeight - ySpacing + heightOffset;

		// Only rows 0 to 2 are drawn; the checked bottom row stays invisible.
		for(int itemY=0;itemY<DISPLAY_GRID_Y;itemY++)
			for(int itemX=0;itemX<DISPLAY_GRID_X;itemX++)
			{
				Coordinate spritePos = new Coordinate(xStart + (itemX*xSpacing), yStart - (itemY*ySpacing));

				switch (itemMatrix[itemY][itemX])
				{
					case Note:
						// Each filled cell gets a deepCopy of its prototype, which is then
						// positioned and collected for the pool.
						addSpriteToListWithPosition(notePrototype.deepCopy(),spritePos);
						break;
					case Barse:
						addSpriteToListWithPosition(barsePrototype.deepCopy(), spritePos);
						break;
					case Nothing:
						break;
				}
			}
	}

	private void addSpriteToListWithPosition(Sprite theSprite, Coordinate position)
	{
		theSprite.setPosition(position, RotatableBox.Alignment.CENTER);
		onScreenSprites.add(theSprite);
	}
}
