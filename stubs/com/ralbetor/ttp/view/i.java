/*
 * Stand-in for the billing SDK's pay info and result hand-over (not the real SDK): the pay info of
 * the payment under way, a paid result passed to the app's PayProcess, and the result screen's
 * coupon button, which stays hidden since coupons are not offered.
 */
package com.ralbetor.ttp.view;

import android.view.View;

import java.util.HashMap;

class i implements View.OnClickListener {

	static final HashMap<String, String> payInfo = new HashMap<String, String>();

	static {
		payInfo.put("AppUsePayCoupon", "N");
		payInfo.put("AppUsePayPhone", "N");
	}

	static TTPViews view;

	i(TTPActBSPayment payment) {
	}

	static String d(String key) {
		return payInfo.get(key);
	}

	/**
	 * After a paid result: the stand-in has nothing to settle.
	 */
	static void h() {
	}

	static void b(String resultCode, String orderNo) {
		view.PayProcess(resultCode, orderNo);
	}

	public void onClick(View v) {
	}
}
