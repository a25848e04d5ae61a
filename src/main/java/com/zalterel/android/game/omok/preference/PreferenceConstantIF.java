/*
 * Holds the preference key under which the user's nickname is stored.
 */
package com.zalterel.android.game.omok.preference;

public interface PreferenceConstantIF {

	//유저 별명
	public static final String USER_NICKNAME = "nickname";
}
