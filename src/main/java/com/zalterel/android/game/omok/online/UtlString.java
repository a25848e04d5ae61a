package com.zalterel.android.game.omok.online;

/**
 * Text forms of byte data for the logs.
 */
public class UtlString {

	/**
	 * Hex dump, 16 bytes a line behind the offset; withText adds the printable characters.
	 */
	public static String changeTrace(byte[] data, boolean withText) {
		StringBuilder trace = new StringBuilder();
		for (int line = 0; line < data.length; line += 16) {
			StringBuilder text = new StringBuilder();
			trace.append(String.format("%04x:", line));
			for (int i = line; i < Math.min(line + 16, data.length); i++) {
				trace.append(String.format(" %02x", data[i] & 0xff));
				text.append(data[i] >= 0x20 && data[i] < 0x7f ? (char) data[i] : '.');
			}
			if (withText) {
				trace.append("  ").append(text);
			}
			trace.append('\n');
		}
		return trace.toString();
	}
}
