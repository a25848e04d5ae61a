/*
 * Drives the online login screen of the game. It fills the id field from the saved nickname or, on
 * first use, shows an account notice followed by a scrollable terms dialog; refusing the terms
 * closes the screen. Pressing login hands the nickname and a per-install id to LoginServerTask.
 * The task runs requestLogin's HTTP GET off the main thread and parses the JSON reply into a
 * ResponseObject. Back on the main thread it either stores the profile in GameApplication and
 * opens OnlineGameRoom, or shows a toast for the result code; a spinner covers the request, and
 * the back key during it cancels the task through cancelLogin.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalterel.android.game.omok.online.CommonFunc;
import com.zalterel.android.game.omok.online.ResponseObject;
import com.zalterel.android.game.omok.online.UserInfo;
import com.zalterel.android.game.omok.preference.GamePreferenceManager;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OnlineGameActivity extends Activity {
	
	/**
	 * Holds this activity so the inner task and the handler can create the progress dialog, build
	 * the intent and finish the screen.
	 */
	private Context context;
	
	// dialog id
	private static final int DIALOG_HELP = 0;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_INPUT = 1;
	
	// Server instance 
	private LoginServerTask mLoginServerTask;
	
	private EditText loginEditText;
	
	/**
	 * Per-install identifier from Installation.id, sent with every login request and copied into
	 * GameApplication on success.
	 */
	private String uuid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		
		setContentView(R.layout.online_screen);
		loginEditText = (EditText)findViewById(R.id.userid);
		
		uuid = Installation.id(this.getApplicationContext());
		
		String nickName = GamePreferenceManager.getString("nickname");
		
		// A missing or empty saved nickname counts as first use, so the account notice opens and
		// leads into the terms dialog.
		if (nickName != null && nickName.length() > 0) {
			// 저장된 닉네임 표시
			loginEditText.setText(nickName);
		} else {
			// show agreement dialog 
			showDialog(DIALOG_HELP);			
		}
	}
	
	/**
	 * Handles clicks from the id field and the login button; any other view id reaches default and
	 * does nothing.
	 */
	public void omokEvent(View v) {
		String currentNickName;
		
		switch (v.getId()) {
			case R.id.userid:
				// Tapping the id field restores a saved nickname instead of opening the input
				// dialog, so once a nickname is stored it cannot be replaced from here.
				String nickName = GamePreferenceManager.getString("nickname");
				if (nickName != null && nickName.length() > 0) {
					loginEditText.setText(nickName);
				} else {
					showDialog(DIALOG_INPUT);
				}
				break;
				
			case R.id.login:
				currentNickName = loginEditText.getText().toString();
				// Only an empty field is rejected; text made of spaces is still sent to the
				// server.
				if (currentNickName == null || currentNickName.length() == 0) {
					CommonFunc.customToast(getApplicationContext(), "닉네임을 입력해 주세요 !!!");
				} else {
					startLogin(currentNickName, uuid);
				}
				
				
				break;
				
			default:	
				break;
		}
	}
	
	// 다이얼로그 생성
	@Override
	protected Dialog onCreateDialog(int id) {
		String title;
	    AlertDialog.Builder builder;
	    // Android calls this once per id and reuses the returned dialog on later showDialog calls,
	    // so the input dialog keeps its earlier text.
	    Dialog dialog = null;
	    
	    switch(id) {
	    	
	    	// 계정생성 안내 다이얼로그
	        case DIALOG_HELP:
	        		title = "계정생성";
	        	  	builder = new AlertDialog.Builder(this);
	            builder.setTitle(title)
	            			 .setMessage("- 전화번호 1개당 1개의 계정만 만들 수 있습니다.\n" +
	            			 		"- 원하시는 아이디를 입력한 후 로그인 버튼을 누르면 자동으로 생성됩니다.\n" +
	            			 		"- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +
	            			 		"- 이메일 주소 등 개인정보는 일체 요구하지 않습니다.")
	            				.setIcon(R.drawable.icon)
	            				.setCancelable(false)
	            				.setNeutralButton("확인", new DialogInterface.OnClickListener() {
	                 			// Confirming closes this notice and posts to agreementHandler,
	                 			// which builds the separate terms dialog.
	                 			public void onClick(DialogInterface dialog, int id) {
	                 				// 이용약관 다이얼로그 표시
	                 				agreementHandler.sendEmptyMessage(0);
	                 			}
	              			});
	            dialog = builder.create();
	            break;
	  	
	        // 닉네임 지정 다이얼로그
	        case DIALOG_INPUT:	
	        	title = "사용할 아이디";
	  			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  			View dialogLayout = inflater.inflate(R.layout.dialog_input, null);
	  			// Declared final so the positive-button listener can read the typed id when the
	  			// dialog is confirmed.
	  			final EditText eName = (EditText)dialogLayout.findViewById(R.id.editText1);
	  			
	  			builder = new AlertDialog.Builder(this);
	  			builder.setView(dialogLayout).setTitle(title).setIcon(R.drawable.icon).setPositiveButton("확인", new DialogInterface.OnClickListener() {
		  				public void onClick(DialogInterface dialog, int which) {
		  					// Copies the typed id into the login field; nothing is saved until a
		  					// login succeeds.
		  					loginEditText.setText(eName.getText().toString());
		  				}
	  			}).setNeutralButton("취소", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int id) {
		            		// Cancel clears the login field as well as closing the dialog.
		            		loginEditText.setText("");
		            		dialog.cancel();
		            	}
	          	});
	  			dialog = builder.create();
	  			break;
	    	} 	
	    	    	
	    return dialog;
	}
		
	private void startLogin(String nickname, String uuid) {
		
		// The task receives the encoded nickname; requestLogin encodes its argument once more when
		// it builds the URL, and doInBackground decodes params[0] with euc-kr for the stored
		// profile.
		String encodedNickname = CommonFunc.urlEncoding(nickname);
		
		// A new task is created for each login because an AsyncTask instance runs only once; the
		// field keeps the latest one for cancelLogin.
		mLoginServerTask = new LoginServerTask(context);
		mLoginServerTask.execute(encodedNickname, uuid);
	}
	
	private void cancelLogin(String msg) {
		// Only a running task is cancelled, so a back press before the task starts or after it
		// finishes does nothing.
		if (mLoginServerTask != null && mLoginServerTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoginServerTask.cancel(msg);
		}
	}
	
	/**
	 * Called from doInBackground, so the blocking HTTP call stays off the main thread. Returns the
	 * body as UTF-8 text, or an empty string after a protocol or I/O error; an
	 * IllegalArgumentException from a malformed URL is rethrown with the URL in its message.
	 */
	private String requestLogin(String nickName, String uuid) {
		
		String szResult = "";
		String downloadURL = CommonFunc.SERVLET_URL + "OmokUserInfo?action=login&nickname="
						+ CommonFunc.urlEncoding(nickName) 
						+ "&uuid=" + uuid;
		
		Log.d("", "=========== mDownloadURL:" + downloadURL);
		DefaultHttpClient client;
		HttpResponse response;
			
		try { 
			client = new DefaultHttpClient(); // 클라이언트 생성
			HttpGet request = new HttpGet(downloadURL); // 요청 생성
			// Blocks until the server answers.
			response = client.execute(request); // 서버로부터 응답 대기
			
			int count = 0;
			
			szResult = new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
			Log.d("", count + "=========== szResult 999:" + szResult);
	  				
		} catch (IllegalArgumentException e) {			
			throw new IllegalArgumentException("Invalid URL : " + downloadURL); // 잘못된 url 일 경우 발생
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return szResult;		
	}
	
	
	/**
	 * Parameters are the encoded nickname, then the uuid. The Boolean result only says whether a
	 * non-empty reply arrived; the parsed outcome goes to mResponse for onPostExecute.
	 */
	class LoginServerTask extends AsyncTask<String, Boolean, Boolean> {

		/**
		 * Filled on the background thread and read in onPostExecute after doInBackground returns.
		 */
		public ResponseObject mResponse = new ResponseObject();
  	
  	public ProgressDialog mProgress;
   	public Context mContext = null;
   	   	
    public LoginServerTask(Context context)     	
    {     
    	mContext = context;  
    }
  
    @Override  
    protected Boolean doInBackground(String ... params) { 
    	Boolean resultFlag = false;
    	String szResult = "";
     	
      szResult = requestLogin(params[0], params[1]);
      Log.d("", "=========== szResult:" + szResult);
      
      // The empty string that requestLogin returns on network failure maps to false, which gives
      // the network toast.
      if (szResult == null || szResult == "") {
      	resultFlag = false;
      } else {
      	// true is set before parsing, so a body that is not valid JSON still counts as received;
      	// the exception is only logged and mResponse keeps whatever it held.
      	resultFlag = true;
      	try {
      		JSONObject receiveObject = new JSONObject(szResult);
      		mResponse.result = receiveObject.getInt("result");
      		mResponse.resultMsg = receiveObject.getString("resultMsg");
      		// resultMsg arrives URL-encoded and is decoded with the euc-kr charset.
      		mResponse.resultMsg = URLDecoder.decode(mResponse.resultMsg, "euc-kr");
      		
      		// Profile fields are read only for result 0; a missing key throws a JSONException that
      		// skips the remaining reads.
      		if (mResponse.result == 0) {
      			mResponse.userInfo = new UserInfo();
      			// The nickname comes from the request parameter, not from the reply.
      			mResponse.userInfo.nickname = params[0];
      			
      			mResponse.userInfo.nickname = URLDecoder.decode(mResponse.userInfo.nickname, "euc-kr");
      			
      			mResponse.userInfo.point = receiveObject.getInt("point");
      			mResponse.userInfo.win = receiveObject.getInt("win");
      			mResponse.userInfo.lose = receiveObject.getInt("lose");
      			mResponse.userInfo.level = receiveObject.getInt("level");
      			mResponse.userInfo.undo = receiveObject.getInt("undo");
      		}
      	}catch(Exception e) {
      		e.printStackTrace();
      	}      	
      }
         
      return resultFlag;
  	}
  
  	// 진행 다이얼로그 표시
  	@Override  
  	protected void onPreExecute() {
  		mProgress = new ProgressDialog(mContext); 
  		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	// Not cancelable, so back does not dismiss the spinner by itself; the key listener below
    	// handles that key.
    	mProgress.setCancelable(false);
    	mProgress.setMessage("로그인 중입니다...");
    	mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
              // Returning true swallows the menu key. Back cancels the task and returns false, so
              // the event still passes on.
              if(keyCode == KeyEvent.KEYCODE_MENU) {
                  return true;
              } else if(keyCode == KeyEvent.KEYCODE_BACK ) {
              	cancelLogin("로그인을 취소했습니다.");
              }
              return false;
          }
      });
        
    	mProgress.show(); 
  	}
  	
  	@Override 
  	protected void onPostExecute(Boolean result) { 
  		super.onPostExecute(result); 
    
  		// Result codes: 0 logs in; 1 means the nickname is taken; 2 means this device already has
  		// an account and resultMsg holds its id; anything else is a generic error.
  		if (result) {
      	if (mResponse.result == 0) {
      		
      		// resultMsg, not the sent nickname, is stored as the saved nickname shown on the next
      		// launch.
      		GamePreferenceManager.saveString("nickname",  mResponse.resultMsg);
      		
      		// intent 로 온라인 game room 화면으로 변경 한다.
      		Intent intent = new Intent(context, OnlineGameRoom.class);
      		GameApplication.getInstance().setNickName(mResponse.userInfo.nickname);      		      		
      		GameApplication.getInstance().setWin(mResponse.userInfo.win);      		      		
      		GameApplication.getInstance().setLose(mResponse.userInfo.lose);      		      		
      		GameApplication.getInstance().setPoint(mResponse.userInfo.point);      		      		
      		GameApplication.getInstance().setLevel(mResponse.userInfo.level);      		      		
      		// The global app object must hold the profile before OnlineGameRoom starts, because
      		// the intent carries no extras.
      		GameApplication.getInstance().setUuid(uuid);
      		GameApplication.getInstance().setUndo(mResponse.userInfo.undo);
      		
      		startActivity(intent);            		
      	} else if (mResponse.result == 1) {
      		CommonFunc.customToast(getApplicationContext(),"이미 존재하는 닉네임 입니다. !!!");
      	} else if (mResponse.result == 2) {
      		CommonFunc.customToast(getApplicationContext(),"사용자 님의 아이디는 (" + mResponse.resultMsg + ") 입니다.");
      	} else {
      		CommonFunc.customToast(getApplicationContext(),"기타에러");
      	}	
    	} else {
      	CommonFunc.customToast(getApplicationContext(),"네트워크 상태 확인 후 다시 시도해 주세요");
    	}
    
    	// Any exception from dismissing the spinner is swallowed.
    	try {
    		if (mProgress != null) {
    			mProgress.dismiss();
        }
    	} catch(Exception e) {
    	}
    }
  	
  	private void release() {
    	try {
      	if (mProgress != null) {
      		mProgress.dismiss();
        }
    	} catch(Exception e) {
    	}
  	}
  	
  	/**
  	 * cancel(true) interrupts the background thread and makes AsyncTask skip onPostExecute, so
  	 * release dismisses the spinner here instead.
  	 */
  	public void cancel(String msg) {
    	super.cancel(true); 
    	if (msg != null) {
    		CommonFunc.customToast(getApplicationContext(), msg);
    	}
    	
    	System.gc();
    	release();   
  	}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may build and show dialogs; the
	 * message content is ignored.
	 */
	private Handler agreementHandler = new Handler() {
    @Override  
    public void handleMessage(Message msg) { 
    	
    	String str = "";
    	
    	str = "- 전화번호 1개당 1개의 계정만 만들 수 있습니다.\n" + 
		      "- 원하시는 아이디를 입력한 후 로그인 버튼을 누르면 자동으로 생성됩니다.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
		      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" +  
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 최초 접속 후 아이디 변경은 불가능 하니 유의하세요.\n" + 
    	      "- 이메일 주소 등 개인정보는 일체 요구하지 않습니다.";
    	
    	AlertDialog dialog;
    	AlertDialog.Builder builder;
    	builder = new AlertDialog.Builder(OnlineGameActivity.this)
  			.setCancelable(false)
	  		.setIcon(R.drawable.icon)
	  		.setPositiveButton("동의함", new DialogInterface.OnClickListener() {
	  			// Agreeing only closes the dialog.
	  			public void onClick(DialogInterface dialog, int which) {
	  			}
	  		}).setNeutralButton("동의안함", new DialogInterface.OnClickListener() {
	        // Refusing the terms closes the login screen.
	        public void onClick(DialogInterface dialog, int id) {
	        	((Activity)context).finish();
	        }
			});
    	
    	// The long terms text goes into a TextView inside a ScrollView so it can scroll within the
    	// dialog.
    	ScrollView  s_view = new ScrollView(getApplicationContext());
			TextView t_view = new TextView(getApplicationContext());
			t_view.setText(str);
			t_view.setTextSize(14);
			
			s_view.addView(t_view);
    	
			dialog = builder.create();
			dialog.setTitle("이용약관");
			dialog.setView(s_view);
			dialog.show();
			
    } 
  };
  
}
