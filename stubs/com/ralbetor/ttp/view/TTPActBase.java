/*
 * Stand-in for the billing SDK's screen base (not the real SDK): the screen's view, and the start
 * each screen calls once its layout and view are set.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;

public class TTPActBase extends Activity {

	protected TTPViews cTTPView;

	/**
	 * A paid result goes to the PayProcess of the screen started last.
	 */
	protected void StartTTPActivity() {
		i.view = cTTPView;
	}
}
