/*
 * Stand-in for the billing SDK's payment screen base (not the real SDK): the payment step. No
 * payment is made, so it answers unpaid unless a test has set paid; either way it opens the
 * result screen with the answer and closes.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

public class TTPActPayment extends TTPActBase {

	/**
	 * Only test code sets this.
	 */
	public static boolean paid = false;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		Intent intent = cTTPView.GetIntent(TTPViews.ACT_BS_PAYMENT);
		intent.putExtra("PayGubun", "Pay");
		intent.putExtra("PayType", "Payment");
		if (paid) {
			intent.putExtra("RESULT_CODE", "100");
			intent.putExtra("ResultMsg", "결제 완료");
			intent.putExtra("ORDER_NO", String.valueOf(System.currentTimeMillis()));
		}
		else {
			intent.putExtra("RESULT_CODE", "900");
			intent.putExtra("ResultMsg", "결제 실패");
			intent.putExtra("Reason", "결제가 이루어지지 않았습니다.");
		}
		startActivity(intent);
		finish();
	}
}
