/*
 * Shows the version notes screen by inflating its fixed layout on creation; the main activity's
 * welcome dialog also opens it.
 */
package com.belrerix.TamaDroid.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.belrerix.TamaDroid.R;

public class WhatsNewActivity extends Activity
{
    public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.versionview);
    }
}
