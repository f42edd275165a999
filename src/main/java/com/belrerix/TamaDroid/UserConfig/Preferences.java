/*
 * Opens the settings screen by putting a SettingsFragment in place of the activity's whole content
 * view.
 */
package com.belrerix.TamaDroid.UserConfig;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: hosts SettingsFragment, which writes the values UserConfiguration reads.
 */
public class Preferences extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
