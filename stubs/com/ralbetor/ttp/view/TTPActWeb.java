/*
 * Stand-in for the billing SDK's web screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActWeb extends TTPActBase {
}
