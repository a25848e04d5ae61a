/*
 * An Activity that, on creation, starts two HTTP requests through HttpConnection: one for an image
 * and one for text. Each request gets its own Handler. The Handler receives the connection's
 * start, error and success messages and writes the result into a view. The two downloads share no
 * state and can finish in either order.
 */
package com.zalterel.android.game.omok.online;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.android.game.omok.R;

public class AsyncHttp extends Activity {

	private ImageView icon;

	private TextView text;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		downloadTwitterIcon();
		downloadTwitterStream();
	}

	public void downloadTwitterIcon() {
		// A no-argument Handler binds to the looper of the thread that creates it, which here is
		// onCreate's UI thread, so handleMessage may touch views.
		Handler thumbnailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0: started, 1: error, 2: succeeded
				switch (msg.what) {
				case HttpConnection.DID_START: {
					Log.d("Twitter Icon", "Starting Connection");
					break;
				}
				case HttpConnection.DID_ERROR: {
					// The casts assume msg.obj is an Exception for DID_ERROR and a Bitmap for
					// DID_SUCCEED; any other type throws ClassCastException here.
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
					break;
				}
				case HttpConnection.DID_SUCCEED: {
					Bitmap response = (Bitmap) msg.obj;
					icon.setImageBitmap(response);
					break;
				}
				}
			}
		};

		// A new connection is made for each request and tied to the handler that will receive its
		// status messages.
		HttpConnection connection = new HttpConnection(thumbnailHandler);
		connection
				.bitmap("http://a1.twimg.com/profile_images/398455304/gvsu-cis-avatar_bigger.jpg");
	}

	public void downloadTwitterStream() {
		Handler httpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0: started, 1: error, 2: succeeded
				switch (msg.what) {
				case HttpConnection.DID_START: {
					text.setText("Starting connection...");
					break;
				}
				// The exception is logged, and a fixed failure text replaces any response text.
				case HttpConnection.DID_ERROR: {
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
					text.setText("Connection failed.");
					break;
				}
				case HttpConnection.DID_SUCCEED: {
					// In this handler DID_SUCCEED carries the response body as a String, unlike
					// the Bitmap in the icon handler.
					String response = (String) msg.obj;
					text.setText(response);
					break;
				}
				}
			}
		};

		HttpConnection connection = new HttpConnection(httpHandler);
		connection
				.get("http://twitter.com/statuses/user_timeline/69177017.rss");
	}

}
