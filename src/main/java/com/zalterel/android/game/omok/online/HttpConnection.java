/*
 * get() stores the URL in a field and starts a new thread that runs run(); bitmap() first sets a
 * flag that run() reads to decode the body as an image instead of text. Messages are posted to the
 * handler, so its own thread handles each step.
 */
package com.zalterel.android.game.omok.online;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One GET on its own thread; the handler gets 0 when it starts, then 1 with the exception or 2
 * with the result (a String, or a Bitmap for bitmap()).
 */
public class HttpConnection implements Runnable {
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;

	private final Handler handler;
	private String url;
	private boolean isBitmap;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void get(String url) {
		this.url = url;
		new Thread(this).start();
	}

	public void bitmap(String url) {
		isBitmap = true;
		get(url);
	}

	public void run() {
		handler.sendMessage(Message.obtain(handler, DID_START));
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			Object result;
			if (isBitmap) {
				// The entity is buffered before decoding; a body that BitmapFactory cannot decode
				// yields null, still sent as success.
				result = BitmapFactory.decodeStream(new BufferedHttpEntity(response.getEntity()).getContent());
			} else {
				result = EntityUtils.toString(response.getEntity());
			}
			handler.sendMessage(Message.obtain(handler, DID_SUCCEED, result));
		} catch (Exception e) {
			// Any failure, such as a bad URL or a network error, reaches the handler with the
			// exception as its object.
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
	}
}
