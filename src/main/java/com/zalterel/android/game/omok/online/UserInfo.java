/*
 * A plain holder for a player's level, names, points and win, loss and undo counts.
 */
package com.zalterel.android.game.omok.online;

public class UserInfo {
	public int level;
	public String nickname;
	public String uuid;
	public int point;
	public int win;
	public int lose;
	public int undo;
}
