/*
 * Stand-in for the billing SDK's Happymoney payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayHappy extends TTPActBase {
}
