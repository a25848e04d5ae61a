/*
 * Hosts a full-screen web flow: a header bar above a WebView that posts a request built from
 * manifest metadata, the device identifier and a SHA-256 hash to the URL constant, then reacts to
 * what the served pages send back. onCreate builds the layout and either calls OpiWebView.execute
 * at once or, in developer mode, first asks whether to reset data and records the answer in
 * isInit. Pages steer the activity in two ways: JavaScript alerts whose text starts with a control
 * prefix (MyWebViewChrome) and link navigations with special prefixes (MyWebViewClient), which
 * open a store, add a launcher shortcut, check installed packages or report a result code to the
 * listener and finish. After each page load the HTMLOUT bridge reports the page name into
 * isFinish, which decides what the back key does. The OpiCache singleton carries the developer
 * settings and decoded header images across activity instances.
 */
package com.prirolor.module.m.opi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class OpiModule extends Activity {
	
	private static final String TAG = "OPI";
	private static final String PRIROLOR_PROXY = "PRIROLOR_PROXY";
	private static final String PRIROLOR_AGENT_KEY = "PRIROLOR_AGENT_KEY";
	private static final String TSTORE = "http://www.tstore.co.kr";
	private static final String TSTORE_MOBILE = "http://m.tstore.co.kr";
	private static final String URL = "http://opi.service.example/opi/forward";
	
	/**
	 * Keys of the form body sent to the URL constant; getParam joins them as key=value pairs.
	 */
	private static final String PARAM_PROXY = "proxy";
	private static final String PARAM_FORWARD = "forward";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_MID = "mid";
	private static final String PARAM_HSTR = "hstr";
	private static final String PARAM_RDATE = "rdate";
	private static final String PARAM_INITIALIZE = "initialize";
	private static final String PARAM_BUNDLEID = "bundleId";
	private static final String PARAM_DEBUG = "debug";
	private static final String PARAM_ISINSTALLED = "isInstalled";
	private static final String PARAM_APPVER = "appVer";
	private static final String PARAM_USERPARAMS = "userParams";
	/**
	 * Prefix accepted both as an alert message prefix and as a navigation URL prefix; either way
	 * it triggers getList.
	 */
	private static final String MOVE_GETLIST = "getlist:";
	
	private static final String INSTALL_OK = "1";
	private static final String INSTALL_NO = "0";
	
	/**
	 * Navigation prefixes that shouldOverrideUrlLoading intercepts; RET_MARKET equals ERR_MARKET,
	 * so the same text opens a store from an alert or from a link.
	 */
	private static final String RET_MARKET = "market:";
	private static final String RET_INSTALLCHECK = "installcheck:";
	private static final String RET_MOBILEWEB = "mobileweb:";
	private static final String RET_SUCCESS = "success:";
	
	
	private static final String FORWARD_LIST = "getlist";
	private static final String FORWARD_INSTALL_CONFIRM = "installconfirm";
	
	private static final String POPUP_STR_TSTORE_NOTFOUND = "이용에 불편을 드려 죄송합니다.\n이 어플은 T스토어를 통해서만 다운로드 받을 수 있습니다.";
	private static final String POPUP_STR_NETWORKSTATE = "이용에 불편을 드려 죄송합니다.\n네트워크 상태가 원활하지 않습니다.";
	private static final String POPUP_STR_ALLIANCEKEY = "이용에 불편을 드려 죄송합니다.\n제휴사코드 및 제휴키를 찾을 수 없습니다.";
	private static final String POPUP_STR_INSTALLCHECK_FAIL = "이용에 불편을 드려 죄송합니다.\n설치확인을 수행할 수 없습니다.";
	private static final String POPUP_STR_NORESPONSE = "이용에 불편을 드려 죄송합니다.\n서버로부터의 응답이 없습니다. 다시 접속해주세요.";
	private static final String POPUP_STR_OK = "확인";
	
	private static final String POPUP_STR_GUIDE = "안내";
	
	/**
	 * Message codes for mHandler: finish, the 20 second load timeout, the deferred web view start
	 * after the developer dialog, and showing that dialog.
	 */
	private static final int HANDLER_FINISH = 1;
	private static final int HANDLER_LOADING_DELAY = 2;
	private static final int HANDLER_START_WEBVIEW = 3;
	private static final int HANDLER_DEVMODE = 4;
	
	/**
	 * Keys under which getDrawableFromClass caches each decoded header image in OpiCache.
	 */
	private static final int OPI_IMG_TOP_BAR = 1;
	
	private static final int OPI_IMG_BT_BACK_UP = 2;
	private static final int OPI_IMG_BT_BACK_DOWN = 3;
	
	private static final int OPI_IMG_BT_HOME_UP = 4;
	private static final int OPI_IMG_BT_HOME_DOWN = 5;
	
	private static final String MARKET_ANDROID = "1";
	
	private static final String ERR_SUCCESS = "err_success:";		// 인스톨성공 및 실행
	private static final String ERR_MARKET = "market:";				// 마켓으로 이동
	private static final String ERR_LISTOK = "err_listok:";			// 링크 : 예외처리 2
	private static final String ERR_NOLIST = "err_nolist:";			// 등록된 오퍼없음 : 예외처리 3	
	private static final String ERR_INI = "err_ini:";				// ini 파일에서의 에러 : 예외처리 4
	private static final String ERR_AUTH = "err_auth:";				// 인증실패 : 예외처리 5
	private static final String ERR_SYNC = "err_sync:";				// 시스템 동기화 에러 (기기에러) : 예외처리 6
	private static final String ERR_EXPIRED = "session_expired:";	// 만료된 세션
	private static final String ERR_SERVICE = "err_service:";		// 일시적 오퍼 서비스 불가
	private static final String ERR_UNKNOWN = "err_unknown;";		// 알수없는 에러
	
	private static final boolean DEBUG = false;
	
	/**
	 * True while a page alert from onJsAlert is on screen; it blocks the header back button and
	 * suppresses the load timeout alert until the user presses OK.
	 */
	boolean viewPopup = false;
	
	String popupGuideMessage;
	
	private OpiCache mCache;
	
	private OpiWebView webview;
	private LinearLayout rootLayout;
	private RelativeLayout headerLayout;
	private ApplicationInfo activityInfo;
	private LinearLayout bodyLayout;
    /**
     * Loading dialog shown by execute; dismissDialog nulls it, which is also how the timeout
     * handler learns that loading already ended.
     */
    private ProgressDialog pdLoading;
	private Context mContext;
    
    /**
     * Set by MyJavaScriptInterface after each page load: true on the list page, false on any other
     * page; it starts true so back on the first page closes the activity.
     */
    boolean isFinish = true;
    /**
     * Chosen in the developer dialog and sent as PARAM_INITIALIZE only in developer mode.
     */
    boolean isInit = false;

    /**
     * Created during construction on the UI thread, so every message below runs on the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case HANDLER_FINISH:
	            	finish();
	            	break;
	            
	            case HANDLER_LOADING_DELAY: 
	            	if(pdLoading != null) {
		            	if(!viewPopup) {
		            		// Runs 20 seconds after execute; the progress dialog still existing
		            		// means neither an ERR_LISTOK/ERR_NOLIST alert nor onDestroy dismissed
		            		// it, so the listener gets CALLBACK_UNKNOWN and the alert closes the
		            		// activity on OK.
		            		mCache.getDevSetting().getListener().onOpiResult(OpiListener.CALLBACK_UNKNOWN);
		                    alertDialog(mContext,POPUP_STR_GUIDE, POPUP_STR_NORESPONSE, null, OpiModule.this);
		            	}	                
	                }
	            	break;
	            
	            case HANDLER_START_WEBVIEW:
	            	// Reached only from the developer dialog buttons, after isInit has been set.
	            	webview.execute();
	            	break;
	            	
	            case HANDLER_DEVMODE:
	            	alertDevInitializeCheck(mContext, "개발자 모드", "개발자 모드로 접속 하셨습니다.\n개발자 모듈 접속시 모든 데이터를 초기화 하시겠습니까?");
	            	break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        mCache = OpiCache.getInstance();
       
        OpiDevSetting devSetting = OpiDevSetting.getInstance();
        mCache.setDevSetting(devSetting);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout);
        setupLayout();
        
        // Developer mode defers execute until the reset question is answered, because execute
        // reads isInit.
        if(mCache.getDevSetting().isDevMode()) {
        	// 개발자 모드
        	mHandler.sendEmptyMessage(HANDLER_DEVMODE);
        } else {
        	// 이용자 모드
        	webview.execute();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so its window does not outlive the activity.
        dismissDialog();
    }
    
    public void dismissDialog() {
        if (pdLoading != null) {
            pdLoading.dismiss();
            pdLoading = null;
        }
    }

    
    private void setupLayout() {
    	
    	headerLayout = getHeaderLayout(mContext, mCache.getDevSetting().getTitle(), false);
        // Header height is a raw 70 pixels, not density-scaled.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 70);
        rootLayout.addView(headerLayout, headerParams);
        
        bodyLayout = new LinearLayout(mContext);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(bodyLayout, bodyParams);
        
        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webview = new OpiWebView(mContext);
        bodyLayout.addView(webview, webviewParams);
    }

    /**
     * 닫기 버튼에 리스너 설정
     */
    private View.OnClickListener setBack() {
    	// The back button is ignored while a page alert is open so the pending JsResult still gets
    	// confirmed through that alert.
    	View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				if(!viewPopup) {
					dismissDialog();
					finish();
				}
			}
		};
		return listener;
    }
    
    /**
     * 홈 버튼 리스너 설정
     */
    private View.OnClickListener setHome() {
    	View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		return listener;
    }
    
    /**
     * 바로가기 추가 설정
     */
    private void shortcut(String shortcutName, String shortcutUrl, String shortcutImgUrl) {
        // The shortcut opens shortcutUrl with ACTION_VIEW, so it launches whatever handles that
        // URL rather than this activity.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(shortcutUrl));

        Intent intent = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        // The icon is fetched synchronously; when the download or decode fails the shortcut is
        // still sent, just without an icon extra.
        Bitmap loadIcon = downImageFromUrl(shortcutImgUrl);
        if(loadIcon != null) {
	        loadIcon = Bitmap.createScaledBitmap(loadIcon, 72, 72, true);
	        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, loadIcon);
        }	        
        // Legacy launcher broadcast action; launchers that listen for it create the shortcut from
        // the name, icon and intent extras above.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        mContext.sendBroadcast(intent);
    }
    
    /**
     * 마켓으로 이동
     */
    private void market(String marketUrl) {
    	Logger.debug(TAG, "마켓: " + marketUrl);
		// T스토어로 이동
		if(marketUrl.startsWith(TSTORE)) {
    		if(isTstore(mContext)) {
    			try {
    				// Skips the 10 characters of "insProdId=" and takes the next 10 as the product
    				// id, e.g. "?insProdId=0000123456&a=b" gives "0000123456"; a URL too short for
    				// that throws and is only logged.
    				int index = marketUrl.indexOf("insProdId");
    				String insProdId = marketUrl.substring(index+10, index+20);
    				Intent intent = getTstoreSetting(insProdId);
    				mContext.startActivity(intent);
    			} catch (Exception e) {
    				Logger.error(TAG, "shouldOverrideUrlLoading", e);
    			}
    		} else {
    			Logger.debug(TAG, "TSTORE가 설치되어 있지 않음");
    			alertDialog(mContext, "안내", POPUP_STR_TSTORE_NOTFOUND, null, null);
    			return;
    		}
    	} else if(marketUrl.startsWith(TSTORE_MOBILE)) {
    		if(isTstore(mContext)) {
    			try {
	    			// Same scheme as above with "pid=" (4 characters): "?pid=0000123456" gives
	    			// "0000123456".
	    			int index = marketUrl.indexOf("pid");
					String pid = marketUrl.substring(index+4, index+14);
					Intent intent = getTstoreSetting(pid);
					mContext.startActivity(intent);
    			} catch (Exception e) {
    				Logger.error(TAG, "shouldOverrideUrlLoading", e);
				}
    		} else {
    			Logger.debug(TAG, "TSTORE가 설치되어 있지 않음");
    			alertDialog(mContext, "안내", POPUP_STR_TSTORE_NOTFOUND, null, null);
    			return;
    		}
    	} 
		// 플레이스토어로 이동
		else {
    		String startId = "id=";
			String endId = "&";
			int startIndex = marketUrl.indexOf(startId) + startId.length();
			int endIndex = marketUrl.indexOf(endId, startIndex);
			// id 뒤에 다른 파라미터가 없으면 끝까지 사용
			if(endIndex == -1) {
				endIndex = marketUrl.length();
			}
			String bundleId = marketUrl.substring(startIndex, endIndex);
			
			Intent intent =  new Intent(Intent.ACTION_VIEW, 
	        	      Uri.parse("market://details?id=" + bundleId));
	        mContext.startActivity(intent); 	 
    	}
    }
    
    /**
     * 마켓 확인
     */
    private boolean isTstore(Context context) {
    	// Scans every installed application; a package name only has to contain the store package
    	// string, not equal it.
    	boolean isTstore = false;
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
				Logger.debug(TAG, "TSTORE 있음");
				isTstore = true;
				break;
			}
		}
		if (isTstore) {
			return true;
		} else {
			Logger.debug(TAG, "TSTORE 없음");
			return isTstore;
		}
	}

    /**
     * T-store 설정
     */
	 private Intent getTstoreSetting(String productId) {
		 // The store expects the product URI as bytes in the form "PRODUCT_VIEW/<id>/0", e.g. "
		 // 0000123456" becomes "PRODUCT_VIEW/0000123456/0" after trim.
		 String product = "PRODUCT_VIEW/" + productId.trim() + "/0";
	     Intent intent = new Intent();
	     // Explicit intent aimed at the store's own activity class, with the action and extras it
	     // reads for collaboration requests.
	     intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
         intent.setAction("COLLAB_ACTION");
         intent.putExtra("com.skt.skaf.COL.URI", product.getBytes());
         intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
         return intent;
	 }
    
    /**
     * Url 이미지 로드
     */
    private Bitmap downImageFromUrl(String imageUrl) {
    	Bitmap bitmap = null;
    	// Spaces become %20 so that url.toURI() does not reject the address.
    	imageUrl = imageUrl.replaceAll(" ", "%20");  	
        
    	try {
    		URL url = new URL(imageUrl); 
    	    HttpGet httpRequest = new HttpGet(url.toURI());  	            
    	    DefaultHttpClient clientHttp = new DefaultHttpClient();
    	    HttpResponse response = clientHttp.execute(httpRequest); 
    	    HttpEntity entity = response.getEntity();   
    	    BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
    	    InputStream instream = bufHttpEntity.getContent();
    	    BitmapFactory.Options options = new BitmapFactory.Options();
    	    // A sample size of 2 halves each dimension, e.g. a 144x144 image decodes to 72x72
    	    // before shortcut scales it.
    	    options.inSampleSize = 2; 
    	    bitmap = BitmapFactory.decodeStream(instream, null, options);
    	} 
    	catch (URISyntaxException e) { }
    	catch (Exception e) { }
    	
        // Any network, URI or decode failure yields null, which callers treat as no image.
        return bitmap;
    }
    
	private void alertDevInitializeCheck(Context context, String title, String message) {
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		    alertDialogBuilder.setTitle(title);
		    alertDialogBuilder.setMessage(message);
		    // Both buttons dismiss and post HANDLER_START_WEBVIEW; they differ only in the isInit
		    // value sent later as PARAM_INITIALIZE.
		    alertDialogBuilder.setPositiveButton("초기화", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isInit = true;
					mHandler.sendEmptyMessage(HANDLER_START_WEBVIEW);
				}
			});
		    alertDialogBuilder.setNegativeButton("초기화하지않음", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isInit = false;
					mHandler.sendEmptyMessage(HANDLER_START_WEBVIEW);
				}
			});
		    
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		} catch (Exception e) { }
	}
    
    /**
     * AlertDialog
     */
    private void alertDialog(Context context, String title, String message, final Handler handler, final Activity activity) {
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		    alertDialogBuilder.setTitle(title);
		    alertDialogBuilder.setMessage(message);
		    // OK optionally posts HANDLER_FINISH to the given handler and finishes the given
		    // activity; callers in this class pass null for the handler and either OpiModule.this
		    // to close the module or null to keep it open.
		    alertDialogBuilder.setPositiveButton(POPUP_STR_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(handler != null) {
						handler.sendEmptyMessage(HANDLER_FINISH);
					}
					dialog.dismiss();
					if(activity != null) {
						activity.finish();
					}
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			Logger.debug(TAG, "alertDialog/Exception");
		}
    }

    /**
     * 404
     */
    protected String error404() {
    	// Static fallback page loaded into the web view by onReceivedError in place of the failed
    	// page.
    	StringBuffer sb = new StringBuffer(); 
    	sb.append("<html>");
    	sb.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>");
    	sb.append("<body>");
    	sb.append("<div style='padding-top:100px;'>");
    	sb.append("<center>웹페이지를 불러올 수 없습니다.</center>");
    	sb.append("</div>");
    	sb.append("</body>");
    	sb.append("</html>");
    	
    	return sb.toString();
    }
    
    /**
     * 헤더레이아웃 생성
     */
    protected RelativeLayout getHeaderLayout(Context context, String title, boolean isHome) {
    	RelativeLayout headerLayout = new RelativeLayout(context);
    	// The header keeps three children: back button at the left, title centred, home button at
    	// the right.
    	headerLayout.setBackgroundDrawable(getDrawableFromClass(OPI_IMG_TOP_BAR, OpiImage.bg_top_bar));
    	headerLayout.setGravity(Gravity.CENTER_VERTICAL);
    	
    	ImageButton btnBack = new ImageButton(context);
    	btnBack.setBackgroundDrawable(getSelectorBack());
    	btnBack.setOnClickListener(setBack());
    	
    	RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	backParams.setMargins(5, 0, 0, 0);
    	// Buttons use fixed raw pixel sizes of 110 by 60 inside the 70 pixel header.
    	backParams.width = 110;
    	backParams.height = 60;
    	backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	backParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	headerLayout.addView(btnBack, backParams);
    	
    	TextView headerTitle = new TextView(context);
    	headerTitle.setSingleLine();
    	headerTitle.setTextColor(Color.WHITE);
    	headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    	headerTitle.setText(title);
    	headerTitle.setPadding(0, 13, 0, 0);
    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	headerLayout.addView(headerTitle, titleParams);
        
    	ImageButton btnHome = new ImageButton(context);
    	if(!isHome) {
    		// INVISIBLE rather than GONE keeps the button's space so the title stays centred;
    		// setupLayout passes false, so the home button is hidden there.
    		btnHome.setVisibility(View.INVISIBLE);
    	}
    	btnHome.setBackgroundDrawable(getSelectorHome());
    	btnHome.setOnClickListener(setHome());
    	
    	RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	homeParams.setMargins(0, 0, 5, 0);
    	homeParams.width = 110;
    	homeParams.height = 60;
    	homeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	headerLayout.addView(btnHome, homeParams); 

    	return headerLayout;
    }
    
    private Drawable getDrawableFromClass(int key, byte[] bytes) {
    	// Each image's embedded bytes are decoded once per process; later headers reuse the cached
    	// drawable for the same key.
    	Drawable drawable = OpiCache.getInstance().getImageDrawable(key);
    	if(drawable == null) {
    		InputStream is = new ByteArrayInputStream(bytes);
    		Bitmap decodeStream = BitmapFactory.decodeStream(is);
    		drawable = new BitmapDrawable(decodeStream);
    		OpiCache.getInstance().putImageDrawable(key, drawable);
    	}
    	return drawable;
    }

    /**
     * 닫기 버튼 시그널
     */
    private StateListDrawable getSelectorBack() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state.
        states.addState(new int[] { android.R.attr.state_pressed }, getDrawableFromClass(OPI_IMG_BT_BACK_DOWN, OpiImage.bt_back_down));
        states.addState(new int[] {  },  getDrawableFromClass(OPI_IMG_BT_BACK_UP, OpiImage.bt_back_up));
        return states;
    }
    
    /**
     * 홈 버튼 시그널
     */
    private StateListDrawable getSelectorHome() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, getDrawableFromClass(OPI_IMG_BT_HOME_DOWN, OpiImage.bt_home_down));
        states.addState(new int[] {  }, getDrawableFromClass(OPI_IMG_BT_HOME_UP, OpiImage.bt_home_up));
        return states;
    }
    
    class OpiWebView extends WebView {
    	
    	
    	/**
    	 * Inner WebView that owns the request building, back-key handling and page callbacks; it
    	 * reads and writes the outer activity's fields such as isFinish, isInit, viewPopup and
    	 * pdLoading.
    	 */
    	boolean auth = false;
    	private Context mContext;
    	private OpiCache mCache;
    	
        @SuppressLint("SetJavaScriptEnabled")
    	public OpiWebView(Context context) {
            super(context);
            this.mContext = context;
            mCache = OpiCache.getInstance();
            
            WebSettings websetting = this.getSettings();
            // JavaScript is required both for the alert-based control messages and for the HTMLOUT
            // bridge used in onPageFinished.
            websetting.setJavaScriptEnabled(true);
            websetting.setDomStorageEnabled(true);
            websetting.setAppCacheEnabled(false);
            websetting.setDatabaseEnabled(true);
            websetting.setBuiltInZoomControls(false);
            websetting.setLoadsImagesAutomatically(true);
            
            websetting.setPluginsEnabled(true);
            
            websetting.setDatabasePath(mContext.getApplicationContext().getDir("database", Context.MODE_APPEND).getPath());	// api 확인필요
            
            // Exposes MyJavaScriptInterface to pages as window.HTMLOUT; onPageFinished calls its
            // processHTML.
            this.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            
            setScrollbarFadingEnabled(true);
            setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            requestFocus(View.FOCUS_DOWN);
            
            // webview가 포커스를 유지하도록 설정
            setOnTouchListener(new View.OnTouchListener() {
            	public boolean onTouch(View v, MotionEvent event) {
            		switch (event.getAction()) {
            		case MotionEvent.ACTION_DOWN:
            		case MotionEvent.ACTION_UP:
            			if (!v.hasFocus()) {
            				v.requestFocus();
            			}
            			break;
            		}
					return false;
            	}
            });
            
            setWebChromeClient(new MyWebViewChrome());
            setWebViewClient(new MyWebViewClient()); // 웹뷰클라이언트 설정
        }
        
        /**
         * Builds and posts the initial "connect" request, then shows the loading dialog and arms
         * the 20 second timeout.
         */
        private void execute() {
        	Logger.debug(TAG, "웹뷰를 실행합니다.");
            
            try {
            	// 제휴코드 및 제휴키
        		activityInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA); 
        		// A missing metadata entry makes getInt return 0, which the check below treats the
        		// same as no key; a missing metadata bundle throws and lands in the generic catch.
        		int proxy = activityInfo.metaData.getInt(PRIROLOR_PROXY);
        		String agentKey = activityInfo.metaData.getString(PRIROLOR_AGENT_KEY);
        		
        		// META 데이터로부터 제휴사코드 및 제휴키 확인
            	if(proxy == 0 || agentKey == null || agentKey.equals("")) {
            		alertDialog(mContext, "안내", POPUP_STR_ALLIANCEKEY, null, OpiModule.this);
	            	return;
            	}
            	
            	// 셀 정보추출
            	TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                
                // URL RPA 요청 
            	Map<String,String> params = new HashMap<String,String>();
            	params.put(PARAM_FORWARD, "connect");
                // The device identifier is sent in plain form and also mixed into the hash, so the
                // server can recompute hstr from uid, mid and rdate.
                params.put(PARAM_UID, manager.getDeviceId());
                params.put(PARAM_MID, MARKET_ANDROID); // 1:android
                params.put(PARAM_PROXY, proxy + "");
                
                // HashVO throws when agentKey is shorter than 23 characters, which ends in the
                // generic catch below with CALLBACK_UNKNOWN.
                HashVO hash = new HashVO(agentKey, manager.getDeviceId(), MARKET_ANDROID, proxy);
                params.put(PARAM_HSTR, hash.getHstr());
                params.put(PARAM_RDATE, hash.getRdate());
                
                params.put(PARAM_BUNDLEID, getPackageName());
                params.put(PARAM_DEBUG, Boolean.toString((mCache.getDevSetting().isDevMode())));
                if(mCache.getDevSetting().isDevMode()) {
                	params.put(PARAM_INITIALIZE, Boolean.toString(isInit));
                }
                
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                params.put(PARAM_APPVER, pi.versionName);
                
                String userParams = mCache.getDevSetting().getUserParams();
                // Only userParams is URL-encoded; the other values go into the body as they are.
                if(userParams != null && userParams.length() != 0 && !userParams.equals("")) {
	                userParams = URLEncoder.encode(userParams, "UTF-8");
	                params.put(PARAM_USERPARAMS, userParams);
                }
                
                // The parameter string is turned into bytes by EncodingUtils using the charset
                // name "BASE64" and sent as the POST body.
                postUrl(URL, EncodingUtils.getBytes(getParam(params), "BASE64"));
                
                pdLoading = ProgressDialog.show(OpiModule.this, "", "불러오는 중..", true);
            	// The timeout message is not removed when loading ends; it relies on pdLoading
            	// having been set to null.
            	mHandler.sendEmptyMessageDelayed(HANDLER_LOADING_DELAY, 20000);
            } catch (PackageManager.NameNotFoundException e) {
            	// META 데이터로부터 제휴사코드 및 제휴키 확인
            	alertDialog(mContext, "안내", POPUP_STR_ALLIANCEKEY, null, OpiModule.this);
            	return;
            } catch (Exception e) {
            	Logger.error(TAG, "Exception", e);
            	mCache.getDevSetting().getListener().onOpiResult(OpiListener.CALLBACK_UNKNOWN);
            	alertDialog(mContext, "안내", POPUP_STR_ALLIANCEKEY, null, OpiModule.this);
            }
        }
        
        
        /**
         * 하드웨어 백 버튼 눌렸을 때
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        	boolean handled = false;
            // Back on the list page (isFinish true) closes the activity; on any other page it asks
            // the server for the list again instead of going back in history.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
            	Logger.debug(TAG, "isFinish: " + isFinish);
            	if(isFinish)
            		finish();
            	else
            		getList();
            	handled = true;
            } else {
            	handled = super.onKeyDown(keyCode, event);
            }
            return handled;
        }
        
        /**
         * 리스트 요청
         */
        private void getList() {
        	Logger.debug(TAG, "리스트를 요청합니다.");

            // Sends only forward=getlist, with none of the identity or hash parameters execute
            // sends.
            Map<String,String> params = new HashMap<String,String>();
            params.put(PARAM_FORWARD, FORWARD_LIST);
            postUrl(URL, EncodingUtils.getBytes(getParam(params), "BASE64"));
        }
        
        /**
         * 인스톨 유무 판단 후 리턴
         */
        private void installCheck(boolean isInstalled, String param) {
        	Logger.debug(TAG, "인스톨 유/무 판단후 리턴합니다.");
        	Map<String,String> params = new HashMap<String,String>();
            params.put(PARAM_FORWARD, FORWARD_INSTALL_CONFIRM);
            // The install result goes in as "1" or "0" before the URL pairs are copied in.
            params.put(PARAM_ISINSTALLED, isInstalled ? INSTALL_OK : INSTALL_NO); // 1:설치 OK
            
            // Each pair in param must contain "=" followed by a value or sp2[1] throws; the caller
            // catches that and shows the install-check failure alert. A pair whose key is forward
            // or isInstalled replaces the value set above, since later puts win.
            String[] sp1 = param.split("&");
            for(String s : sp1) {
            	String[] sp2 = s.split("=");
            	String key = sp2[0];
            	String value = sp2[1];
            	params.put(key, value);
            }
            postUrl(URL, EncodingUtils.getBytes(getParam(params), "BASE64"));
        }
        
        /**
         * 전송될 파라미터 가져오기
         */
        private String getParam(Map<String, String> params) {
            // 맵으로 넘어온 값을 & 형태의 String 형태로 바꾸는 함수 
            Iterator<String> itKey = params.keySet().iterator();

            // Joins entries as key=value& and then drops the final "&": {forward=getlist} gives
            // "forward=getlist", and an empty map gives "". HashMap order is unspecified, so pair
            // order can change between calls.
            StringBuffer sb = new StringBuffer();
            while(itKey.hasNext()) {
                String key = itKey.next();
                sb.append(key).append("=").append(params.get(key)).append("&");
            }

            if(sb.length() > 0) {
                sb.deleteCharAt(sb.length()-1);
            }

            Logger.debug(TAG, "PARAM: " + sb.toString());
            return sb.toString();
        }

        /**
         * 웹크롬 클라이언트
         */
        private class MyWebViewChrome extends WebChromeClient {
        	
        	/**
        	 * Zero means the alert text is to be shown to the user; any non-zero value is a
        	 * listener result code that ends the activity.
        	 */
        	int returnCode = 0;
        	
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            	returnCode = 0;
            	// replaceAll treats each prefix as a regular expression, and it strips every
            	// occurrence of the prefix in the message, not only the leading one.
            	if(message.startsWith(MOVE_GETLIST)) {
            		// 리스트 요청
            		getList();
            		// The list is requested and the rest of the message is still shown in the
            		// alert below.
            		message = message.replaceAll(MOVE_GETLIST, "");
            	} else if(message.startsWith(ERR_SUCCESS)) {
            		// 인스톨 성공 및 실행
            		message = message.replaceAll(ERR_SUCCESS, "");
            		returnCode = OpiListener.CALLBACK_SUCCESS;
            	} else if(message.startsWith(ERR_LISTOK)) {
            		// 링크
            		dismissDialog();
            		// A list page loaded: closing the loading dialog also disables the pending
            		// timeout alert, and the alert is confirmed without showing anything.
            		result.confirm();
            		return true;
            	} else if(message.startsWith(ERR_NOLIST)) {
            		// 등록된 오퍼없음
            		dismissDialog();
            		message = message.replaceAll(ERR_NOLIST, "");
            		returnCode = OpiListener.CALLBACK_NOLIST;
            	} else if(message.startsWith(ERR_INI)) {
            		// ini 파일에서의 에러
            		message = message.replaceAll(ERR_INI, "");
            		returnCode = OpiListener.CALLBACK_INIFAIL;
            	} else if(message.startsWith(ERR_AUTH)) {
            		// 인증 실패
            		message = message.replaceAll(ERR_AUTH, "");
            		returnCode = OpiListener.CALLBACK_AUTHFAIL;
            	} else if(message.startsWith(ERR_SYNC)) {
            		// 시스템 동기화오류 (기기에러)
            		message = message.replaceAll(ERR_SYNC, "");
            		returnCode = OpiListener.CALLBACK_SYNCFAIL;
            	} else if(message.startsWith(ERR_EXPIRED)) {
            		// 만료된 세션
            		message = message.replaceAll(ERR_EXPIRED, "");
            		returnCode = OpiListener.CALLBACK_SESSIONEXPIRED;
            	} else if(message.startsWith(ERR_SERVICE)) {
            		// 일시적 오퍼 서비스 불가
            		message = message.replaceAll(ERR_SERVICE, "");
            		returnCode = OpiListener.CALLBACK_SERVICE;
            	} else if(message.startsWith(ERR_UNKNOWN)) {
            		// 알수없는 에러
            		message = message.replaceAll(ERR_UNKNOWN, "");
            		returnCode = OpiListener.CALLBACK_UNKNOWN;
            	} else if(message.startsWith(ERR_MARKET)) {
            		String marketUrl = message.replaceAll(ERR_MARKET, "");
            		// Expected form is "market:<store url>##<text>": the store is opened and
            		// <text> is then shown as an alert.
            		String[] sp = marketUrl.split("##");
            		marketUrl = sp[0];
            		message = sp[1];
            		market(marketUrl);
            	}
            	
            	if(returnCode != 0) {
            		// Result codes confirm the alert silently, report the code to the listener and
            		// close the activity.
            		result.confirm();
	            	mCache.getDevSetting().getListener().onOpiResult(returnCode);
	            	finish();
            	} else {
            		String alertTitle = "알림";
                	String alertMessage = message;
                	String[] messages = message.split(":");
                	// Text with exactly one colon is split into title and body, e.g. "Notice:Done"
                	// gives title "Notice" and body "Done"; no colon or several colons keep the
                	// default title and the whole text as the body.
                	if(messages.length == 2) {
                		alertTitle = messages[0];
                		alertMessage = messages[1];
                	}
                	
                	viewPopup = true;
                	try {
	                	// Not cancelable, so the JsResult is only confirmed through OK, which also
	                	// clears viewPopup.
	                	new AlertDialog.Builder(mContext)
		                .setTitle(alertTitle)
		                .setMessage(alertMessage)
		                .setPositiveButton(android.R.string.ok,
		                        new AlertDialog.OnClickListener() {
		                          public void onClick(DialogInterface dialog, int which) {
		                            result.confirm();
		                            viewPopup = false;
		                          }
		                        })
                        .setCancelable(false)
                        .create()
                        .show();
                	} catch(Exception e) {
                		
                	}
                	
                	
            	}
                // Returning true tells the WebView this alert was handled, so it shows no dialog
                // of its own.
                return true;
            }
            
            @Override  
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)  
            {  
                // Grants twice the size the page asked for whenever the database quota is
                // exceeded.
                quotaUpdater.updateQuota(estimatedSize * 2);  
            }  
        }
        
        /**
         * 웹뷰 클라이언트
         */
        private class MyWebViewClient extends WebViewClient {

        	@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Logger.error("OPI", "웹페이지 이동 실패: " + errorCode);
                // The error page replaces the failed content before the network alert, which
                // closes the activity on OK.
                view.loadData(error404(), "text/html", "UTF-8");
                alertDialog(mContext, "안내", POPUP_STR_NETWORKSTATE, null, OpiModule.this);
            }
        	
        	@Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                try {
                    // Reads the value of the page element with id currentOpiPage, prefixes it with
                    // "<page>" and hands it to processHTML, so each loaded page reports its name
                    // and updates isFinish.
                    view.loadUrl("javascript:window.HTMLOUT.processHTML('<page>'+document.getElementById('currentOpiPage').value);");
                } catch (Exception ignored) {
                }
            }
        	
            /**
             * 이동 공통처리 :  특정 url 로 변경후 url 변경을 트리거로 이동처리
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
            	// Dispatches on the URL prefix; every branch ends by returning true, so the
            	// WebView never loads a URL on its own and ordinary pages are loaded explicitly
            	// below.
            	if(url.startsWith(RET_MARKET)) {
            		// 마켓으로 이동
                	String marketUrl = url.replaceAll(RET_MARKET, "");
                	market(marketUrl);
                	// The list is requested right away so the web view shows it when the user
                	// returns from the store.
                	getList();
            	} else if(url.startsWith(RET_MOBILEWEB)) {
                	// 모바일웹 바로가기 추가
                	String[] sp = URLDecoder.decode(url).replaceAll(RET_MOBILEWEB, "").split("::");
                	// 바로가기 추가
                	shortcut(sp[0], sp[1], sp[2]);
                	mCache.getDevSetting().getListener().onOpiResult(OpiListener.CALLBACK_SUCCESS);
                	finish();
                	return true;
            	} else if(url.startsWith(MOVE_GETLIST)) {
            		// 리스트 요청
                	getList();
            	} else if(url.startsWith(RET_SUCCESS)) {
            		//OPI 플레이스토어 인스톨 성공 및 실행
            		Logger.debug(TAG, "설치확인이 정상적으로 되었습니다. 다음페이지 이동하는 부분을 구현하세요.");
            		// 콜백 함수 호출 (success)
            		mCache.getDevSetting().getListener().onOpiResult(OpiListener.CALLBACK_SUCCESS);
            		finish();
            	} else if(url.startsWith(RET_INSTALLCHECK)) {
            		// 플레이스토어 인스톨 유/무 판단
            		String params = url.replaceAll(RET_INSTALLCHECK, "");
            		Logger.debug(TAG, "파라미터: " + params);
            		
            		try {
            			// Every pair must split into exactly one name and one value; the bundleId
            			// pair triggers the package check and then installCheck, which posts all
            			// pairs back.
            			String[] sp1 = params.split("&");
            			for(String sp1Val : sp1) {
            				String[] sp2 = sp1Val.split("=");
            				if(sp2.length != 2) {
            					// 설치 명 또는 값 없음
            					alertDialog(mContext, "안내", POPUP_STR_INSTALLCHECK_FAIL, null, null);
            					return true;
            				} else {
            					if(sp2[0].equals(PARAM_BUNDLEID)) {
            						String bundleId = sp2[1];
            						Logger.debug(TAG,"인스톨 확인 패키지명: " + bundleId);
            						boolean isInstalled = false;
            						List<ApplicationInfo> packages;
            						final PackageManager pm = mContext.getPackageManager();
            						// Exact package-name match against every installed
            						// application, unlike the substring match in isTstore.
            						packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            						for (ApplicationInfo packageInfo : packages) {
            							if(bundleId.equals(packageInfo.packageName)) {
            								isInstalled = true;
            								break;
            							}
            						}
                            		Logger.debug(TAG,"인스톨 확인: " + isInstalled);
                            		installCheck(isInstalled, params);
            					}
            				}
            			}
            			
            		} catch (Exception e) {
            			alertDialog(mContext, "안내", POPUP_STR_INSTALLCHECK_FAIL, null, null);
            		}
            	} else if(Uri.parse(URL).getHost().equals(Uri.parse(url).getHost())) {
            		view.loadUrl(url);
                } else {
                	// 다른 사이트는 HTMLOUT 연결이 없는 외부 브라우저로 연다
                	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            	return true;
            }
            
        }
    
        class MyJavaScriptInterface
        {
            public void processHTML(String html)
            {
                // Values without the "<page>" prefix are ignored; "<page>list" sets isFinish, any
                // other page name clears it. Calls arrive on the WebView's JavaScript bridge
                // thread, not the UI thread.
                if (html.startsWith("<page>"))
                {
                    html = html.replaceAll("<page>", "");
                    if (html.equals("list"))
                    {
                        isFinish = true;
                    }
                    else {
                        isFinish = false;
                    }
                        
                }
            }
        }
    } // End webView
    
    /**
     * Every method has an empty body, so all Logger calls in this class discard their arguments.
     */
    private final static class Logger {
		public static void debug(String tag, String msg) {
		}
		
		public static void error(String tag, String msg) {
		}
		
		public static void error(String tag, String msg, Throwable tr) {
		}
    }
    
    /**
     * 해시정보 생성
     */
    private class HashVO implements Serializable {

		private static final long serialVersionUID = -8232271817213007898L;
		
		private String uid;
    	private String mid;
    	private String hstr;
    	private String rdate;
    	private int proxy;
    	
    	public HashVO(String masterKey, String uid, String mid, int proxy) throws Exception {
    		// rdate is computed once and used both in the hash and as the value sent, so the
    		// server sees the exact time string that was hashed.
    		String encDays = getEncDays();
    		String hashCypher = makeCypher(masterKey, encDays, mid, uid);
    		
            this.setUid(uid);
            this.setMid(mid);
            this.setProxy(proxy);
            this.setRdate(encDays);
            this.setHstr(hashCypher);
    	}
    	
		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public String getHstr() {
			return hstr;
		}

		public void setHstr(String hstr) {
			this.hstr = hstr;
		}

		public String getRdate() {
			return rdate;
		}

		public void setRdate(String rdate) {
			this.rdate = rdate;
		}

		public int getProxy() {
			return proxy;
		}

		public void setProxy(int proxy) {
			this.proxy = proxy;
		}
		
		// 암호화를 위한 데이터 리턴
	    public String getEncDays()
	    {
	        String[] daysArray = getTodayAndYesterday();
	        String today = daysArray[0];
	        String todayTime = daysArray[1];
	        // Twelve digits: the eight-digit day from yyyyMMdd followed by the four-digit hour and
	        // minute from HHmm, in device local time.
	        return today + todayTime;
	    }

	    // 오늘 날짜 및 시각 구함
	    public String[] getTodayAndYesterday()
	    {
	        SimpleDateFormat sdfHHmmss1 = new SimpleDateFormat("yyyyMMdd");
	        SimpleDateFormat sdfHHmmss2 = new SimpleDateFormat("HHmm");

	        // 디바이스 시간으로 연산
	            long lToday = System.currentTimeMillis();

	            Date today = new Date(lToday);

	            String[] returnStrings = { sdfHHmmss1.format(today), sdfHHmmss2.format(today) };
	            return returnStrings;

	    }

	    private String getDays(Calendar calender)
	    {

	        String year = calender.get(Calendar.YEAR) + "";
	        // Calendar.MONTH is zero-based, hence the +1 before padding.
	        String month = addZero(calender.get(Calendar.MONTH) + 1);
	        String day = addZero(calender.get(Calendar.DATE));
	        String date = year + month + day;

	        return date;
	    }

	    private String getTime(Calendar calender)
	    {

	        String hour = addZero(calender.get(Calendar.HOUR_OF_DAY));
	        String minute = addZero(calender.get(Calendar.MINUTE));
	        String time = hour + minute;
	        return time;
	    }

	    private String addZero(int number)
	    {
	        // Pads to two digits: 7 gives "07", 12 gives "12".
	        if (number < 10)
	        {
	            return "0" + number;
	        }
	        else
	        {
	            return number + "";
	        }
	    }

	    private String makeCypher(String allianceKey, String rdate, String mid, String uid)
	    {

	        // Uses key characters 2 through 22, 21 in all; a key shorter than 23 characters throws
	        // StringIndexOutOfBoundsException.
	        char[] tKey = allianceKey.substring(2, 23).toCharArray();
	        StringBuffer sb = new StringBuffer(mid + uid + rdate);
	        
	        // Walks the key from its last index down to 1, so tKey[0] is never placed. With mid
	        // "1", a 15-digit uid and a 12-digit rdate the buffer starts at 28 characters, longer
	        // than 21, so each character is inserted at its own index and the result is 48
	        // characters long.
	        for(int i = tKey.length-1; i > 0; i--) {
	            if (tKey.length > sb.length())
	            {
	                // key 가 시그니쳐보다 길다면 끝에 붙임.
	                sb.append(tKey[i]);
	            }
	            else
	            {
	                // 그렇지 않다면 index 위치에 삽입함.
	                sb.insert(i, tKey[i]);
	            }
	        }
	        return computeHash(sb.toString());
	    }
	    

	    private String computeHash(String input)
	    {

	        String ret = null;

	        try
	        {
	            MessageDigest md = MessageDigest.getInstance("SHA-256");

	            // Hashes the ASCII bytes and writes each digest byte as two lowercase hex digits,
	            // zero-padded (0x0a gives "0a"), for 64 characters in total.
	            byte[] bs = md.digest(input.getBytes("US-ASCII"));
	            StringBuffer sb = new StringBuffer();
	            for (byte b : bs)
	            {
	                String bt = Integer.toHexString(b & 0xff);
	                if (bt.length() == 1)
	                {
	                    sb.append("0");
	                }
	                sb.append(bt);
	            }
	            ret = sb.toString();
	        }
	        catch (Exception ex)
	        {
	        }

	        // Null when hashing fails; StringBuffer then turns it into the text "null" when
	        // getParam builds the body.
	        return ret;
	    }
    }
    
    /**
     * Process-wide holder shared by every OpiModule instance: it keeps the developer settings set
     * in onCreate and the header drawables keyed by the OPI_IMG_* codes.
     */
    private static final class OpiCache {
    	private static OpiCache instance = null;
    	private HashMap<Integer, Drawable> imageDrawable;
    	private OpiDevSetting devSetting;
    	private String allianceKey;
    	private int proxy;
    	
    	public static OpiCache getInstance() {
    		// Created on first use and then reused for the life of the process, so cached
    		// drawables survive across activities.
    		if(instance == null) {
    			synchronized(OpiCache.class) {
    				instance = new OpiCache();
    			}
    		}
    		return instance;
    	}
    	
    	protected OpiCache() {
    		imageDrawable = new HashMap<Integer, Drawable>();
    	}
    	
		protected Drawable getImageDrawable(int key) {
			// Returns null for a key not yet cached, which tells getDrawableFromClass to decode
			// the embedded bytes.
			Drawable drawable = null;
			try {
				drawable = imageDrawable.get(key);
			} catch(Exception e) {
				
			}
			return drawable;
		}
		protected void setImageDrawable(HashMap<Integer, Drawable> imageDrawable) {
			this.imageDrawable = imageDrawable;
		}
		protected void putImageDrawable(int key, Drawable drawable) {
			this.imageDrawable.put(key, drawable);
		}

		public OpiDevSetting getDevSetting() {
			return devSetting;
		}

		public void setDevSetting(OpiDevSetting devSetting) {
			this.devSetting = devSetting;
		}

		public String getAllianceKey() {
			return allianceKey;
		}

		public void setAllianceKey(String allianceKey) {
			this.allianceKey = allianceKey;
		}

		public int getProxy() {
			return proxy;
		}

		public void setProxy(int proxy) {
			this.proxy = proxy;
		}
    }
}
