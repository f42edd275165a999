/*
 * Gives scenes a finish flag that maps to Dead or Busy, empty toggleLights and showerTama hooks,
 * and a helper that builds the translucent backdrop the menus draw behind their buttons.
 */
package com.belrerix.TamaDroid.Scenes;

import com.belrerix.libzzors2d.shapes.Point;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.Polygon;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

public abstract class BasicScene implements IScene {
	protected boolean sceneIsOver = false;

	@Override
	public SceneStates getSceneState() {
		// Subclasses end themselves by setting sceneIsOver, and nothing here resets it.
		return sceneIsOver ? SceneStates.Dead : SceneStates.Busy;
	}

	@Override
	public void toggleLights() {
	}

	@Override
	public void showerTama() {
	}

	/**
	 * All four corners share one colour and run (-w,-h), (w,-h), (w,h), (-w,h). For example, width
	 * 2 and height 3 give a rectangle from x -2 to 2 and y -3 to 3 around the origin.
	 */
	protected Polygon createUnderlayBox(float fade, float alpha, float width, float height) {
		PointColor underlayColor = new PointColor(0, 0, fade, alpha);
		Point A = new Point(new Coordinate(-width, -height), underlayColor);
		Point B = new Point(new Coordinate(width, -height), underlayColor);
		Point C = new Point(new Coordinate(width, height), underlayColor);
		Point D = new Point(new Coordinate(-width, height), underlayColor);

		Polygon screenBackgroundCover = new Polygon();
		screenBackgroundCover.addPolygonPoint(A);
		screenBackgroundCover.addPolygonPoint(B);
		screenBackgroundCover.addPolygonPoint(C);
		screenBackgroundCover.addPolygonPoint(D);

		return screenBackgroundCover;
	}
}
