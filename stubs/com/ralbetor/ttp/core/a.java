/*
 * Stand-in for the billing SDK's coupon list (not the real SDK): no coupons are offered.
 */
package com.ralbetor.ttp.core;

public class a {

	public static final String[] b = {};
}
