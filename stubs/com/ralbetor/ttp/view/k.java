/*
 * Stand-in for the billing SDK's result screen close button (not the real SDK): closes the screen
 * the way back does.
 */
package com.ralbetor.ttp.view;

import android.view.View;

class k implements View.OnClickListener {

	private final TTPActBSPayment payment;

	k(TTPActBSPayment payment) {
		this.payment = payment;
	}

	public void onClick(View v) {
		payment.showCloseText();
	}
}
