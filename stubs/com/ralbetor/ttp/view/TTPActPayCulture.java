/*
 * Stand-in for the billing SDK's culture gift card payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayCulture extends TTPActBase {
}
