package com.ralbetor.demo.ttplibbillsimple.lib;

import android.os.Bundle;

import com.ralbetor.ttp.view.TTPActWeb;
import com.zalterel.android.game.omok.R;

public class ActWeb extends TTPActWeb {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen sets no title: there is no title string for it.
        setContentView(R.layout.ttp_act_web);

		cTTPView = new TTPView(this);
		
		StartTTPActivity();
    }
}
