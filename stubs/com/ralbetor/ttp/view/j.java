/*
 * Stand-in for the billing SDK's result screen settings button (not the real SDK): opens the app's
 * settings screen.
 */
package com.ralbetor.ttp.view;

import android.view.View;

class j implements View.OnClickListener {

	private final TTPActBSPayment payment;

	j(TTPActBSPayment payment) {
		this.payment = payment;
	}

	public void onClick(View v) {
		payment.startActivity(payment.cTTPView.GetIntent(TTPViews.ACT_SETTING));
	}
}
