/*
 * Static helpers shared by the online screens: a timestamp string, a phone call, a win-rate
 * percentage, network checks, the top activity's class name, a custom centered toast, EUC-KR URL
 * encoding and a Korean-locale test. No method needs an instance or a call order. dateTimeFormat
 * and SERVLET_URL are public static fields, so every caller sees any change to them.
 */
package com.zalterel.android.game.omok.online;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterel.android.game.omok.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonFunc {

	/**
	 * These are the return codes of networkStatus; Wi-Fi wins over 3G when both are connected.
	 */
	public static final int NETWORK_WIFI = 0;
	public static final int NETWORK_3G = 1;
	public static final int NETWORK_NONE = 2;
	
	public static final int MSG_CONN_TIMEOUT = 3;

	/**
	 * Base of the game server's HTTP servlets. Tests and the start command point it at this
	 * machine.
	 */
	public static String SERVLET_URL = "http://192.168.0.2:8080/examples/servlets/servlet/";
	
	/**
	 * The pattern is formatted with the default locale, and this one public instance is shared by
	 * all callers.
	 */
	public static SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getCurrentTimeString() {
		// The 19-character timestamp gets five trailing spaces, so the result is always 24
		// characters long.
		return dateTimeFormat.format(new Date(System.currentTimeMillis())) + "     ";
	}

	public static void doCall(Context context, String mobileNumber) {
		if(mobileNumber != null) {
			try {
				// ACTION_CALL dials at once instead of opening the dialer. NEW_TASK lets a
				// non-Activity context start it, and failures such as a missing call permission
				// are only printed.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobileNumber));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 승률을 %의 값으로 되돌려줌
	 * @param win
	 * @param lose
	 * @return
	 */
	public static String getWinRate(float win, float lose) {
		String winRate = "0.00";
		// With no games played the result stays "0.00", which avoids dividing by zero. For
		// example, win 3 and lose 1 give 3 / 4 * 100 = 75.00.
		if(win + lose != 0) {
			float rate = (win / (win+lose) * 100);
			winRate = String.format("%.2f",rate);
		}
		return winRate;
	}

	/**
	 * 자신의 휴대폰 번호 얻기
	 * @param context
	 * @return
	 */
	public static String getMobilePhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony service may give null or an empty string when the SIM does not expose the
		// number.
		return telephonyManager.getLine1Number();
	}
	
	/**
	 * 현재 사용 중인 네트워크 상태를 확인
	 * @param context
	 * @return
	 * 		0 : wifi
	 * 		1 : 3g
	 * 		2 : offline
	 */
	public static int networkStatus(Context context) {
		ConnectivityManager connMgr;
		NetworkInfo wifi, mobile;
		connMgr = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so it is reported even when mobile data is also up. Mobile info
		// can be null on a device without a mobile network, hence that null test.
		if (wifi.isAvailable() && wifi.isConnected()) {
			return NETWORK_WIFI;
		} else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
			return NETWORK_3G;
		} else {
			return NETWORK_NONE;
		}

	}

	public static String getCurrentActivity(Context context) {
		String currentActivity = "";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested, so the loop runs at most once. An empty list leaves the
		// result as "".
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
			currentActivity = runningTaskInfo.topActivity.getClassName();
		}
		return currentActivity;
	}
	
	public static boolean isReachable(Context context) {
		// get Connectivity Manager
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Get active network info
		NetworkInfo info = manager.getActiveNetworkInfo();

		// Check network info
		if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
			return false;
		}
		return true;
	}
	
	public static void customToast(Context context, String msg) {
		// Null, empty or blank messages show nothing. That is why ErrorHandler's empty text for
		// unknown codes produces no toast.
		if (msg == null || msg.trim().length() == 0)
			return;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast, null);

		TextView text = (TextView) layout.findViewById(R.id.message);
		text.setText(msg);

		Toast toast = new Toast(context);
		// The toast is centered and shifted 50 pixels below the center.
		toast.setGravity(Gravity.CENTER, 0, 50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	public static String urlEncoding(String str) {
		String retStr = str;
		try {
			// Korean text becomes EUC-KR percent escapes. If that charset is unsupported, the
			// string is returned as given.
			retStr = URLEncoder.encode(str, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return retStr;
	}
	
	public static boolean isKorean() {
		String lang = Locale.getDefault().getLanguage();
		Log.d("", "############# language:"+lang);
		// Only the language code is compared, so any Korean region counts.
		return "ko".equals(lang);
	}
}
