/*
 * Shows the FAQ screen by inflating its fixed layout when the activity is created.
 */
package com.belrerix.TamaDroid.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.belrerix.TamaDroid.R;

public class FaqActivity extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqview);	
	}
}
