/*
 * Stand-in for the billing SDK's coupon list choice (not the real SDK): the list is empty, so there
 * is nothing to choose.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

class n implements DialogInterface.OnClickListener {

	n(TTPActBSPayment payment) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
