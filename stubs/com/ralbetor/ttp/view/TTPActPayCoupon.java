/*
 * Stand-in for the billing SDK's coupon payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayCoupon extends TTPActBase {
}
