/*
 * Declares the hooks each scene implements: layout on surface change, per-frame steps, touch,
 * resume, back, sprite removal, showerTama and toggleLights, plus a Dead, Idle or Busy state.
 */
package com.belrerix.TamaDroid.Scenes;

import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

public interface IScene {

	enum SceneStates{
		Dead,       // Scene is over
		Idle,       // Idle State
		Busy        // Scene is running
	}

	void onSurfaceChanged(float screenWidth, float screenHeight, float maxWidth, float maxHeight);

	SceneStates getSceneState();

	void stepAnimations();

	void onResume(boolean hapticsAllowed);

	boolean onBack();

	void handleTouchEvent(int action, Coordinate touchCoor);

	void removeItemsFromDrawingPool();

	void showerTama();

	void toggleLights();
}
