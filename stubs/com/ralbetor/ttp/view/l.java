/*
 * Stand-in for the billing SDK's result screen phone-auth link (not the real SDK): it stays hidden,
 * since phone payment is not offered.
 */
package com.ralbetor.ttp.view;

import android.view.View;

class l implements View.OnClickListener {

	l(TTPActBSPayment payment) {
	}

	public void onClick(View v) {
	}
}
