package com.belrerix.TamaDroid;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the credits layout and holds no state.
 */
public class CreditsActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set the layout
		setContentView(R.layout.credits_view);
		}
}
