/*
 * Stand-in for the billing SDK's Teencash payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayTeencash extends TTPActBase {
}
