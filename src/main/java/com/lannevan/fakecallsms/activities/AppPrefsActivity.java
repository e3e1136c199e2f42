/*
 * Builds the settings screen from an XML preference resource when the activity is created, and the
 * framework stores each setting as the user changes it.
 */
package com.lannevan.fakecallsms.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lannevan.boom.fakecallandsms.pro.R;

/**
 * The preferences screen. Its values live in the default shared preferences, which
 * SharedPrefsManager reads as "defaultPrefs".
 */
public class AppPrefsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
