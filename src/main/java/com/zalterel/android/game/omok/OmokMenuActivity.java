/*
 * Routes taps on the start menu's buttons to the local game, online game, notice and settings
 * screens. Before either game screen opens, applySettings copies the saved preferences into static
 * fields of OmokGameView and OmokGameOnlineView and into GameApplication, where the game picks
 * them up when it starts.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.zalterel.android.game.omok.online.OmokGameOnlineView;
import com.zalterel.android.game.omok.preference.OmokPreferenceActivity;

/**
 * Start menu. The settings are applied to the game before a game opens.
 */
public class OmokMenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		// With readAgain false, the XML defaults are written only on the first run, so values the
		// user has saved since are not overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
	}

	/**
	 * Chooses a target by view id; an id other than the four listed does nothing.
	 */
	public void omokEvent(View v) {
		switch (v.getId()) {
			case R.id.start:
				applySettings();
				startActivity(new Intent(this, AndroidOmokGame.class));
				break;
			case R.id.start2:
				applySettings();
				startActivity(new Intent(this, OnlineGameActivity.class));
				break;
			case R.id.board1:
				startActivity(new Intent(this, OmokNoticeActivity.class));
				break;
			case R.id.settings:
				startActivity(new Intent(this, OmokPreferenceActivity.class));
				break;
		}
	}

	private void applySettings() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// List preferences store their values as strings, hence parseInt: a saved "4" gives 4, and
		// a missing key falls back to the default shown.
		OmokGameView.GameMode = Integer.parseInt(pref.getString("gamemode", "1"));
		OmokGameView.GameLevel = Integer.parseInt(pref.getString("gamelevel", "1"));
		OmokGameView.GameBoardType = Integer.parseInt(pref.getString("boardtype", "2"));
		OmokGameView.isSoundOn = pref.getBoolean("checkbox", true);
		OmokGameView.isSamSamCheck = pref.getBoolean("samsam", true);
		OmokGameView.isDistanceSamSamOk = pref.getBoolean("samsam2", false);
		OmokGameView.isLoserFirst = pref.getBoolean("loserfirst", true);
		// The online view keeps its own copies of the two samsam flags, so they are set here to
		// match the local game.
		OmokGameOnlineView.isSamSamCheck = OmokGameView.isSamSamCheck;
		OmokGameOnlineView.isDistanceSamSamOk = OmokGameView.isDistanceSamSamOk;
		GameApplication.getInstance().setDoubleClick(pref.getBoolean("doubleclick", true));
	}
}
