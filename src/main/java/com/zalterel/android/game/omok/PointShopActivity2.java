package com.zalterel.android.game.omok;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetor.demo.ttplibbillsimple.lib.TTPView;

/**
 * Point shop: the player's points, undo count and ad-free date. Each buy button starts the payment
 * of its item through the billing screens; TTPView.PayProcess grants it once paid.
 */
public class PointShopActivity2 extends Activity {

	/**
	 * The buy button of the item being paid for.
	 */
	public static int buyItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointshopmenu2);
	}

	/**
	 * Shown again on every return, so a granted item shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GameApplication app = GameApplication.getInstance();
		((TextView) findViewById(R.id.noad_value)).setText(app.getNoAdDate());
		((TextView) findViewById(R.id.eUserPoint)).setText(String.valueOf(app.getPoint()));
		((TextView) findViewById(R.id.eUserUndo)).setText(String.valueOf(app.getUndo()));
	}

	public void omokEvent(View v) {
		if (v.getId() == R.id.quit) {
			finish();
			return;
		}
		// A buy button's text names its item and its tag is the price in won.
		buyItem = v.getId();
		new TTPView(this).StartPayment(((Button) v).getText().toString(), (String) v.getTag());
	}
}
