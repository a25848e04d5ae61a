/*
 * Activity on TTPActPayCulture that sets its layout, a new TTPView in cTTPView and its title, then
 * calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.ralbetor.ttp.view.TTPActPayCulture;
import com.zalterel.android.game.omok.R;

public class ActPayCulture extends TTPActPayCulture {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ttp_act_pay_culture);

		// The TTPView constructor scans the ttp_ resources, so every creation of this screen
		// repeats that work.
		cTTPView = new TTPView(this);
		
		TextView titleView = (TextView)findViewById(R.id.ttp_tv_title_center);
		titleView.setText(R.string.ttp_title_pay_culture);
		
		StartTTPActivity();
    }

}
