/*
 * Stand-in for the billing SDK's main screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActBSMain extends TTPActBase {
}
