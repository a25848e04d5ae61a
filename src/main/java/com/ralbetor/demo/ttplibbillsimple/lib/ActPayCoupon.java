/*
 * Activity on TTPActPayCoupon that sets its layout, puts a new TTPView in cTTPView and calls
 * StartTTPActivity, with no title of its own.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActPayCoupon;
import com.zalterel.android.game.omok.R;

public class ActPayCoupon extends TTPActPayCoupon {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ttp_act_pay_coupon);

		cTTPView = new TTPView(this);
		
		StartTTPActivity();
    }
}
