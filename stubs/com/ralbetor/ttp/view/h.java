/*
 * Stand-in for the billing SDK's result screen handler (not the real SDK): message 33 closes the
 * screen. Message 61, sent after a paid result, has nothing left to do here.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class h extends Handler {

	private final TTPActBSPayment payment;

	h(TTPActBSPayment payment) {
		super(Looper.getMainLooper());
		this.payment = payment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 33) {
			payment.finish();
		}
	}
}
