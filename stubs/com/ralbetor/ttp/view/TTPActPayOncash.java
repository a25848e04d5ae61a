/*
 * Stand-in for the billing SDK's Oncash payment screen base (not the real SDK): nothing beyond the screen base.
 */
package com.ralbetor.ttp.view;

public class TTPActPayOncash extends TTPActBase {
}
