/*
 * Activity on TTPActBSMain that sets its layout, stores a new TTPView in cTTPView and calls
 * StartTTPActivity; unlike most screens here it sets no title.
 */
package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActBSMain;
import com.zalterel.android.game.omok.R;

public class ActMain extends TTPActBSMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ttp_act_main);

		cTTPView = new TTPView(this);
		
		StartTTPActivity();
    }
}
