/*
 * Stand-in for the billing SDK's price text (not the real SDK): the price in won with thousands
 * separators.
 */
package com.ralbetor.ttp.core;

public class c {

	public static String c(String price) {
		return String.format("%,d원", Long.parseLong(price));
	}
}
