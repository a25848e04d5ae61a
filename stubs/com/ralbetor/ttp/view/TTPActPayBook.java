/*
 * Stand-in for the billing SDK's book gift card payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayBook extends TTPActBase {
}
