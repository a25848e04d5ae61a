/*
 * Stand-in for the billing SDK's payment tab screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayTab extends TTPActBase {
}
