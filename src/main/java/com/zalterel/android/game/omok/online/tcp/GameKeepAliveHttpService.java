package com.zalterel.android.game.omok.online.tcp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalterel.android.game.omok.online.parser.DataParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP path of DataComposer's string requests: each request (a servlet URL) is fetched on the
 * service's worker thread and the JSON reply goes to DataParser.
 */
public class GameKeepAliveHttpService extends IntentService {
	private static final String EXTRA_DATA = "data";

	public GameKeepAliveHttpService() {
		super("GameKeepAliveHttpService");
	}

	public static void actionSend(Context context, String data) {
		context.startService(new Intent(context, GameKeepAliveHttpService.class).putExtra(EXTRA_DATA, data));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(intent.getStringExtra(EXTRA_DATA)));
			DataParser.getInstance().dataReceive(EntityUtils.toString(response.getEntity(), "euc-kr"));
		} catch (Exception e) {
			Log.d("KeepAliveService", "######### HTTP FAIL:" + e);
		}
	}
}
