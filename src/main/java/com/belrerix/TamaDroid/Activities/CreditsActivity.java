/*
 * Shows the credits screen by inflating its fixed layout when the activity is created.
 */
package com.belrerix.TamaDroid.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.belrerix.TamaDroid.R;

public class CreditsActivity extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_view);	
	}
}
