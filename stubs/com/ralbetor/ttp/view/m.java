/*
 * Stand-in for the billing SDK's result screen coupon link (not the real SDK): it stays hidden,
 * since coupons are not offered.
 */
package com.ralbetor.ttp.view;

import android.view.View;

class m implements View.OnClickListener {

	m(TTPActBSPayment payment) {
	}

	public void onClick(View v) {
	}
}
