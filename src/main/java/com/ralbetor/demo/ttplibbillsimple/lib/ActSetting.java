/*
 * Sets up the settings screen: once the TTPActSetting base is created, it loads its own layout and
 * title, attaches a TTPView, then calls StartTTPActivity.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.ralbetor.ttp.view.TTPActSetting;
import com.zalterel.android.game.omok.R;

public class ActSetting extends TTPActSetting {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ttp_act_setting);

		cTTPView = new TTPView(this);
		
		// Found only after setContentView has loaded the layout; before that, findViewById returns
		// null.
		TextView titleView = (TextView)findViewById(R.id.ttp_tv_title_center);
		titleView.setText(R.string.ttp_title_setting);
		
		StartTTPActivity();
    }

}
