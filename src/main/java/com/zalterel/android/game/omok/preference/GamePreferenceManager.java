package com.zalterel.android.game.omok.preference;

import android.preference.PreferenceManager;

import com.zalterel.android.game.omok.GameApplication;

/**
 * Strings kept in the app's default shared preferences; a missing key reads as "".
 */
public class GamePreferenceManager implements PreferenceConstantIF {

	public static String getString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(GameApplication.getInstance()).getString(key, "");
	}

	public static void saveString(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(GameApplication.getInstance()).edit().putString(key, value).commit();
	}
}
