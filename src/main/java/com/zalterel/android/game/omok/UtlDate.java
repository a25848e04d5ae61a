/*
 * Formats epoch-millisecond times as text using a given pattern.
 */
package com.zalterel.android.game.omok;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text for the screens.
 */
public class UtlDate {

	public static final String dateTimeFormat2 = "yyyy-MM-dd HH:mm";

	public static String getTimeString(String format, long time) {
		// The device's default locale and time zone apply.
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
