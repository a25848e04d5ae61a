/*
 * Sets up the Tab payment screen: once the TTPActPayTab base is created, it loads its own layout
 * and title, attaches a TTPView, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.ralbetor.ttp.view.TTPActPayTab;
import com.zalterel.android.game.omok.R;

public class ActPayTab extends TTPActPayTab {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ttp_act_pay_tab);

		cTTPView = new TTPView(this);
		
		// Found only after setContentView has loaded the layout; before that, findViewById returns
		// null.
		TextView titleView = (TextView)findViewById(R.id.ttp_tv_title_center);
		titleView.setText(R.string.ttp_title_pay_tab);
		
		StartTTPActivity();
    }

}
