/*
 * Stand-in for the billing SDK's zipcode screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActZipcode extends TTPActBase {
}
