/*
 * Stand-in for the billing SDK's item screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActItem extends TTPActBase {
}
