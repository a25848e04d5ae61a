package com.zalterel.android.game.omok.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalterel.android.game.omok.R;

/**
 * The settings screen; the start menu reads the values before each game.
 */
public class OmokPreferenceActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
