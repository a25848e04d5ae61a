/*
 * Shows the screen after a lost game: a message, a close button that finishes the activity, an
 * event button that opens OpiModule, and an ad banner. onCreate binds the views and then calls
 * initAdam, which configures the AdView and attaches listeners that only write to the log.
 * onDestroy releases that AdView. Key presses are consumed, so the close button is how the user
 * leaves.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirolor.module.m.opi.OpiDevSetting;
import com.prirolor.module.m.opi.OpiListener;
import com.prirolor.module.m.opi.OpiModule;
import com.zalterel.android.game.omok.online.CommonFunc;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class LoseDialog extends Activity implements View.OnClickListener, OpiListener {
	TextView textView;
	Button closeButton;
	Button eventButton;
	private AdView adView = null;

	private static final String LOGTAG = "AdamSample1";
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.losedialog);
		
		setTitle("You Lose !!");
		
		textView = (TextView) findViewById (R.id.loseText);
		
		closeButton = (Button) findViewById(R.id.closed);
		closeButton.setOnClickListener(this);
		
		eventButton = (Button) findViewById(R.id.event2);
		eventButton.setOnClickListener(this);
		// The event button is removed from the layout (GONE, not just invisible) unless
		// CommonFunc.isKorean() returns true, so event2 can be clicked only in that case.
		if(!CommonFunc.isKorean())
			eventButton.setVisibility(View.GONE);
		initAdam();
	}
	
	public void onClick(View v) {
		Log.d(OmokGameView.TAG, "######### You Lose popup !!!");

		Intent intent;
		switch(v.getId()) {
			case R.id.closed:
				finish();
				break;
			case R.id.event2:
				// Opens the offer module on top of this screen with dev mode off and fixed user
				// parameters, handed over through OpiDevSetting; this screen stays underneath.
				OpiDevSetting.getInstance().setDevMode(false);
				OpiDevSetting.getInstance().setUserParams("up=1&up2=abc&up3=bbb");
				OpiDevSetting.getInstance().setListener(this);
				intent = new Intent(this,OpiModule.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Callback registered through OpiDevSetting.setListener in onClick; the result code is only
	 * logged.
	 */
	public void onOpiResult(int resultCode) {
		Log.d(OmokGameView.TAG, "######### offer result:" + resultCode);
	}

	/**
	 * Returns true for every key without calling super, so the default Activity key handling, Back
	 * included, never runs here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(OmokGameView.TAG, "######### onKeyDown !!!");
		return true;
	}
	
	@Override
	protected void onStart() {
		Log.d(OmokGameView.TAG, "######### start !!!");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(OmokGameView.TAG, "######### stop !!!");
		super.onStop();
	}

	public void setVisibleClosed() {
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The ad view is destroyed after the activity teardown and the field is cleared so nothing
		// touches the released view again.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
	
	/**
	 * Must run after setContentView, because it looks up R.id.adview in the inflated layout. Each
	 * of the five listeners only logs; the client id, request interval and flip animation are set
	 * before the banner is made visible.
	 */
	private void initAdam() {
		adView = (AdView) this.findViewById(R.id.adview);
		
		adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {
		 
        	public void OnAdClicked() {
        		Log.i(LOGTAG, "광고를 클릭했습니다.");
        	}
		});
		 
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
		  
        	public void OnAdFailed(AdError error, String message) {
        		Log.w(LOGTAG, message);
        	}
  		});
		 
   		adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {
		  
        	public void OnAdLoaded() {
        		Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
        	}
   		});
		 
   		adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {
   			public void OnAdWillLoad(String url) {
   				Log.i(LOGTAG, "광고를 불러옵니다. : " + url);
   			}
   		});
		 
   		adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {
        	public void OnAdClosed() {
        		Log.i(LOGTAG, "광고를 닫았습니다.");
        	}
   		});
		 
   		adView.setClientId("YOUR_ADAM_CLIENT_ID");
   		adView.setRequestInterval(12);
   		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
   		adView.setVisibility(View.VISIBLE);
	}
}
