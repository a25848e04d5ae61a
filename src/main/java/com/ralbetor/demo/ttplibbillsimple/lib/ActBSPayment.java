/*
 * Activity on TTPActBSPayment that, after the base onCreate, sets its layout, stores a new TTPView
 * in the inherited cTTPView, sets the centered title and calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.ralbetor.ttp.view.TTPActBSPayment;
import com.zalterel.android.game.omok.R;

public class ActBSPayment extends TTPActBSPayment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ttp_act_bs_payment);

		cTTPView = new TTPView(this);
		
		TextView titleView = (TextView)findViewById(R.id.ttp_tv_title_center);
		titleView.setText(R.string.ttp_title_payment);
		
		StartTTPActivity();
    }
}
