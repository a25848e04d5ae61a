package com.zalterel.android.game.omok.online;

import java.io.EOFException;

/**
 * Byte helpers for the socket frames: big-endian numbers, slices, joins and fixed-width fields.
 */
public class UtlByte {

	/**
	 * Big-endian value of up to 4 bytes; an empty slice means the frame ended early.
	 */
	public static int binary2int(byte[] data) throws EOFException {
		if (data == null || data.length == 0) {
			throw new EOFException();
		}
		int value = 0;
		for (byte b : data) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	public static byte[] int2binary(int value, int len) {
		byte[] data = new byte[len];
		for (int i = len - 1; i >= 0; i--) {
			data[i] = (byte) value;
			value >>= 8;
		}
		return data;
	}

	/**
	 * Up to len bytes from offset; fewer when the source ends first.
	 */
	public static byte[] subBytes(byte[] src, int offset, int len) {
		int n = Math.min(len, src.length - offset);
		if (n <= 0) {
			return new byte[0];
		}
		byte[] data = new byte[n];
		System.arraycopy(src, offset, data, 0, n);
		return data;
	}

	/**
	 * first followed by second; a null part counts as empty.
	 */
	public static byte[] combineByte(byte[] first, byte[] second) {
		if (first == null) {
			first = new byte[0];
		}
		if (second == null) {
			second = new byte[0];
		}
		byte[] data = new byte[first.length + second.length];
		System.arraycopy(first, 0, data, 0, first.length);
		System.arraycopy(second, 0, data, first.length, second.length);
		return data;
	}

	public static byte[] appendBytes(byte[] data, byte[] tail) {
		return combineByte(data, tail);
	}

	/**
	 * Exactly len bytes: cut to length, or padded with zero bytes.
	 */
	public static byte[] formatByte(byte[] src, int len) {
		byte[] data = new byte[len];
		System.arraycopy(src, 0, data, 0, Math.min(len, src.length));
		return data;
	}
}
