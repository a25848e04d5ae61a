/*
 * Holds a result code, its message and the related user's profile.
 */
package com.zalterel.android.game.omok.online;

public class ResponseObject {
	public int result;
	public String resultMsg;
	public UserInfo userInfo;
}
