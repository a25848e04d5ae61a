/*
 * Runs the online lobby screen: each time it resumes it either logs in or refreshes the counts,
 * shows the player's record and the room counts for each level, and starts room creation or room
 * searches. Each server exchange is an inner AsyncTask. The task shows a spinner in onPreExecute,
 * then in doInBackground builds an Interaction request, hands it to DataComposer with a message
 * type and reads the reply. Login and refresh write the count strings on the worker thread and
 * post to repaintHandler, which copies them into the views on the main thread. Room making and
 * searching store a stake through GameApplication.setLevelPoint before their task runs, and a
 * successful reply opens AndroidOmokOnlineGame.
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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterel.android.game.omok.online.CommonFunc;
import com.zalterel.android.game.omok.online.GameSenderAsyncTask;
import com.zalterel.android.game.omok.online.Interaction;
import com.zalterel.android.game.omok.online.OmokGameOnlineView;
import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.composer.DataComposer;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;
import com.zalterel.android.game.omok.online.ranking.RankingActivity;

import java.io.UnsupportedEncodingException;

public class OnlineGameRoom extends Activity {
	
	// Dialog ids
    private final int DIALOG_INPUT = 1;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private final int DIALOG_ROOM_MAKE = 2;
	private final int DIALOG_ROOM_QUICKIN = 3;
	
	/**
	 * Latest task of each kind. The cancel methods act only on the one stored here, and a new
	 * request replaces the reference without cancelling the old task.
	 */
	private LoginGameServerTask mLoginGameServerTask;
	private RefreshGameServerTask mRefreshServerTask;
	private RoomMakeGameServerTask mRoomMakeGameServerTask;
	
	/**
	 * Server counts as decimal strings, written by LoginGameServerTask or RefreshGameServerTask
	 * from reply indexes 0 to 14 and shown by repaintHandler. They stay null until the first reply
	 * arrives.
	 */
	private String userCount;
	private String totalRoomCount;
	private String readyRoomCount;
	private String lv0TotalRoomCount;
	private String lv0ReadyRoomCount;
	private String lv1TotalRoomCount;
	private String lv1ReadyRoomCount;
	private String lv2TotalRoomCount;
	private String lv2ReadyRoomCount;
	private String lv3TotalRoomCount;
	private String lv3ReadyRoomCount;
	private String lv4TotalRoomCount;
	private String lv4ReadyRoomCount;
	private String lv99TotalRoomCount;
	private String lv99ReadyRoomCount;
	
	/**
	 * Room name typed into the search dialog. EmptyRoomSearchTask replaces it with the name the
	 * server returns and clears it after use or cancel.
	 */
	private String searchRoomName;
    private EmptyRoomSearchTask mEmptyRoomSearchTask;

	/**
	 * Player views, filled from GameApplication in onResume.
	 */
	private TextView eUserId;
    private TextView eUserPoint;
    private TextView eUserRecord;
    private TextView eUserLevel;
    private TextView eTotalUserCount;
    
    /**
     * Room count views, written only by repaintHandler.
     */
    private TextView total_allroom;
    private TextView total_readyroom;
    
    private TextView lv0_allroom;
    private TextView lv0_readyroom;
    private TextView lv1_allroom;
    private TextView lv1_readyroom;
    private TextView lv2_allroom;
    private TextView lv2_readyroom;
    private TextView lv3_allroom;
    private TextView lv3_readyroom;
    private TextView lv4_allroom;
    private TextView lv4_readyroom;
    private TextView lv99_allroom;
    private TextView lv99_readyroom;
    
    /**
     * Created in onCreate. The what of each message is the message type handed to
     * gameStateSendServer.
     */
    public Handler gameStateSendHandler;
    /**
     * Built at field initialisation, so it is bound to the thread that constructs the activity,
     * the main thread. The tasks call it from doInBackground so the view updates run on the thread
     * allowed to touch views. The message contents are ignored.
     */
    public Handler repaintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	eTotalUserCount.setText(userCount);
        	
        	total_allroom.setText(totalRoomCount);
        	total_readyroom.setText(readyRoomCount);
        	lv0_allroom.setText(lv0TotalRoomCount);
        	lv0_readyroom.setText(lv0ReadyRoomCount);
        	lv1_allroom.setText(lv1TotalRoomCount);
        	lv1_readyroom.setText(lv1ReadyRoomCount);
        	lv2_allroom.setText(lv2TotalRoomCount);
        	lv2_readyroom.setText(lv2ReadyRoomCount);
        	lv3_allroom.setText(lv3TotalRoomCount);
        	lv3_readyroom.setText(lv3ReadyRoomCount);
        	lv4_allroom.setText(lv4TotalRoomCount);
        	lv4_readyroom.setText(lv4ReadyRoomCount);
        	lv99_allroom.setText(lv99TotalRoomCount);
        	lv99_readyroom.setText(lv99ReadyRoomCount);
        }
	};
	
	/**
	 * Only binds views here. Server traffic starts in onResume, which runs after this.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.online_room);
        
        eUserId = (TextView)findViewById(R.id.eUserId);
        eUserPoint = (TextView)findViewById(R.id.eUserPoint);
        eUserRecord = (TextView)findViewById(R.id.eUserRecord);
        eUserLevel = (TextView)findViewById(R.id.eUserLevel);
        eTotalUserCount = (TextView)findViewById(R.id.eTotalUserCount);
        total_allroom = (TextView)findViewById(R.id.total_allroom);
        total_readyroom = (TextView)findViewById(R.id.total_readyroom);
        lv0_allroom = (TextView)findViewById(R.id.lv0_allroom);
        lv0_readyroom = (TextView)findViewById(R.id.lv0_readyroom);
        lv1_allroom = (TextView)findViewById(R.id.lv1_allroom);
        lv1_readyroom = (TextView)findViewById(R.id.lv1_readyroom);
        lv2_allroom = (TextView)findViewById(R.id.lv2_allroom);
        lv2_readyroom = (TextView)findViewById(R.id.lv2_readyroom);
        lv3_allroom = (TextView)findViewById(R.id.lv3_allroom);
        lv3_readyroom = (TextView)findViewById(R.id.lv3_readyroom);
        lv4_allroom = (TextView)findViewById(R.id.lv4_allroom);
        lv4_readyroom = (TextView)findViewById(R.id.lv4_readyroom);
        lv99_allroom = (TextView)findViewById(R.id.lv99_allroom);
        lv99_readyroom = (TextView)findViewById(R.id.lv99_readyroom);
        
        gameStateSendHandler = new Handler() {
        	@Override
    		public void handleMessage(Message msg){
        		gameStateSendServer(msg.what);
            }
    	};
	}
	
	/**
	 * Starts a GameSenderAsyncTask for the given type, passing null and an empty string along with
	 * two Korean messages. What is sent and how the reply is used is decided in that class.
	 */
	public void gameStateSendServer(int msgType) {
		new GameSenderAsyncTask(this, true, msgType, null, "", "네트워크 상태 확인 후 다시 시도해 주세요.", "서버연결을 취소했습니다.").execute();
	}
	
	private void loginGameServer() {
        mLoginGameServerTask = new LoginGameServerTask(this);
        mLoginGameServerTask.execute();
	}
	
	/**
	 * Cancels only while the stored task is RUNNING. A finished task or a null field is left
	 * alone. The other cancel helpers follow the same guard.
	 */
	private void cancelLoginGameServer(String msg) {
        if (mLoginGameServerTask != null && mLoginGameServerTask.getStatus() == AsyncTask.Status.RUNNING) {
        	mLoginGameServerTask.cancel(msg);
		}
	}
	
	/**
	 * isCancel decides whether back on the spinner can abort the refresh. onResume passes false
	 * and the refresh button passes true.
	 */
	private void refreshGameServer(boolean isCancel) {
        mRefreshServerTask = new RefreshGameServerTask(this);
        mRefreshServerTask.setCancel(isCancel);
        mRefreshServerTask.execute();
	}
	
	private void cancelRefreshGameServer(String msg) {
        if (mRefreshServerTask != null && mRefreshServerTask.getStatus() == AsyncTask.Status.RUNNING) {
        	mRefreshServerTask.cancel(msg);
		}
	}
	
	private void roomMakeGameServer(int msgType, int roomLevel) {
        mRoomMakeGameServerTask = new RoomMakeGameServerTask(this, msgType, roomLevel);
        mRoomMakeGameServerTask.execute();
	}
	
	private void cancelRoomMakeGameServer(String msg) {
        if (mRoomMakeGameServerTask != null && mRoomMakeGameServerTask.getStatus() == AsyncTask.Status.RUNNING) {
        	mRoomMakeGameServerTask.cancel(msg);
		}
	}
	
	/**
	 * Dispatches clicks by view id. Room creation and quick entry go through level dialogs whose
	 * choice sets the stake, and the two lists open other screens. Ids not listed are ignored.
	 */
	public void omokEvent(View v) {
        Intent intent;
        switch(v.getId()) {
	    	case R.id.makeroom:
	        	showDialog(DIALOG_ROOM_MAKE);	
	        	break;
	        case R.id.makesearchroom:
	        	// The search-room button uses level 99 and request type SEARCH_ROOM_MAKE, and stores a
	        	// level point of 0.
	        	GameApplication.getInstance().setLevelPoint(this.getLevelPoint(99));
	        	roomMakeGameServer(MsgTypeConstantIF.SEARCH_ROOM_MAKE, 99);		        
	        	break;
	        case R.id.quickin:
	        	showDialog(DIALOG_ROOM_QUICKIN);	
	        	break;
	        case R.id.searchin:
	        	// Search entry stores stake 0 (level 99) before the name dialog opens. The search
	        	// itself runs from that dialog's confirm button.
	        	GameApplication.getInstance().setLevelPoint(this.getLevelPoint(99));
	        	showDialog(DIALOG_INPUT);
	        	break;
	        case R.id.refresh:
	        	refreshGameServer(true);
	        	break;
	        case R.id.pointshop:
	        	intent = new Intent(this, PointShopActivity2.class);
		    	startActivity(intent);
		    	break;
	        case R.id.ranking:
	        	intent = new Intent(this, RankingActivity.class);
		    	startActivity(intent);
		    	break;
        }
	}
	
	/**
	 * Runs on every return to this screen, so a login or a count refresh happens each time the
	 * lobby becomes visible again, including after a game screen closes.
	 */
	protected void onResume() {
        super.onResume();
        
        eUserId.setText(GameApplication.getInstance().getNickName());
        eUserPoint.setText(String.valueOf(GameApplication.getInstance().getPoint()));
        // The record line combines wins, losses and the rate string from CommonFunc.getWinRate.
        String winRate = CommonFunc.getWinRate(GameApplication.getInstance().getWin(), GameApplication.getInstance().getLose());
        String record = GameApplication.getInstance().getWin() + " 승 " 
        		+ GameApplication.getInstance().getLose()+" 패 "+" (승률 "
        		+ winRate +" %)";
        eUserRecord.setText(record);
		
        eUserLevel.setText("Lv. " + GameApplication.getInstance().getLevel());
        
        // The sound setting comes from the default shared preferences key checkbox and defaults to
        // on. It is kept in a static on OmokGameOnlineView so the game view reads the same value.
        OmokGameOnlineView.isSoundOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkbox", true);
        
		// Three cases. Logged in and connected refreshes the counts with a spinner that cannot be
		// cancelled. Logged in but disconnected shows a toast and closes the screen. Not logged in
		// runs the two-stage login.
		if(GameApplication.getInstance().isLogin()) {
			if(GameApplication.getInstance().isConnect()) {
				refreshGameServer(false);
			} else {
				CommonFunc.customToast(getApplicationContext(), "서버와 연결이 끊겼습니다. 다시 로그인 하세요 !!!");
				finish();
			}
		} else {
			loginGameServer();
		}
    }
	
	/**
	 * Returns true for every key, so each key event is reported as handled, whether or not it is
	 * back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(GameApplication.getInstance().isConnect()) {
	        		// While connected, back does not close the screen directly. LOG_OUT goes
	        		// through gameStateSendHandler to gameStateSendServer.
	        		gameStateSendHandler.sendEmptyMessage(MsgTypeConstantIF.LOG_OUT);
	        	} else {
	        		// With no connection there is no server logout to send, so the flag is reset
	        		// and the screen closes right away.
	        		GameApplication.getInstance().setLogin(false);
	        		finish();
	        	}
	            break;
	        default:
	            break;
		}
		Log.d(OmokGameView.TAG, "######### onKeyDown !!!");
		return true;
	}
	
	/**
	 * showDialog calls this once per id and then reuses the dialog it returned. The EditText
	 * captured for DIALOG_INPUT is therefore the same view each time, and it keeps earlier text.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
    	
        Dialog dialog;
        
        switch(id) {
        case DIALOG_ROOM_MAKE:
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("방만들기")
            .setIcon(R.drawable.icon)
            .setItems(R.array.room_level_list, new DialogInterface.OnClickListener() {
            	// which is the index in room_level_list and also the room level 0 to 4 sent to the
            	// server. Level 0 is for players under 100 points, and each other level needs at
            	// least its stake from getLevelPoint. Example: with 300 points, levels 0 and 2
            	// only show a toast, while level 1 stores stake 100 and sends ROOM_MAKE with level
            	// 1. Indexes outside 0 to 4 do nothing.
            	public void onClick(DialogInterface dialog, int which) {
            		Log.d("", "###### which:" + which);
            		switch(which) {
		    			case 0:
		    				if(GameApplication.getInstance().getPoint() < 100) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					roomMakeGameServer(MsgTypeConstantIF.ROOM_MAKE, which);
		    				} else {
		    					CommonFunc.customToast(getApplicationContext(), "100 포인트 이하만 만들 수 있습니다.");
		    				}
		        			break;
		    			case 1:
		    				if(GameApplication.getInstance().getPoint() >= 100) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					roomMakeGameServer(MsgTypeConstantIF.ROOM_MAKE, which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "100 포인트 이상만 만들 수 있습니다.");
						    }
		        			break;
		    			case 2:
		    				if(GameApplication.getInstance().getPoint() >= 500) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					roomMakeGameServer(MsgTypeConstantIF.ROOM_MAKE, which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "500 포인트 이상만 만들 수 있습니다.");
						    }
		        			break;
		    			case 3:
		    				if(GameApplication.getInstance().getPoint() >= 1000) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					roomMakeGameServer(MsgTypeConstantIF.ROOM_MAKE, which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "1000 포인트 이상만 만들 수 있습니다.");
						    }
		        			break;
		    			case 4:
		    				if(GameApplication.getInstance().getPoint() >= 5000) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					roomMakeGameServer(MsgTypeConstantIF.ROOM_MAKE, which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "5000 포인트 이상만 만들 수 있습니다.");
						    }
		        			break;
            		}
            	}
            });
            dialog = builder.create();
            break;
        case DIALOG_ROOM_QUICKIN:
        	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle("빠른 방입장")
            .setIcon(R.drawable.icon)
            .setItems(R.array.room_level_list, new DialogInterface.OnClickListener() {
            	// Same point gates as room making. A choice that passes starts a level-only search
            	// for a room to join instead of creating one.
            	public void onClick(DialogInterface dialog, int which) {
            		Log.d("", "###### which:" + which);
            		switch(which) {
		    			case 0:
		    				if(GameApplication.getInstance().getPoint() < 100) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					emptyRoomSearchServer(which);
		    				} else {
		    					CommonFunc.customToast(getApplicationContext(), "100 포인트 이하만 입장할 수 있습니다.");
		    				}
		        			break;
		    			case 1:
		    				if(GameApplication.getInstance().getPoint() >= 100) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					emptyRoomSearchServer(which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "100 포인트 이상만 입장할 수 있습니다.");
						    }
		        			break;
		    			case 2:
		    				if(GameApplication.getInstance().getPoint() >= 500) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					emptyRoomSearchServer(which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "500 포인트 이상만 입장할 수 있습니다.");
						    }
		        			break;
		    			case 3:
		    				if(GameApplication.getInstance().getPoint() >= 1000) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					emptyRoomSearchServer(which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "1000 포인트 이상만 입장할 수 있습니다.");
						    }
		        			break;
		    			case 4:
		    				if(GameApplication.getInstance().getPoint() >= 5000) {
		    					GameApplication.getInstance().setLevelPoint(getLevelPoint(which));
		    					emptyRoomSearchServer(which);
						    } else {
						    	CommonFunc.customToast(getApplicationContext(), "5000 포인트 이상만 입장할 수 있습니다.");
						    }
		        			break;
            		}
            	}
            });
            dialog = builder2.create();
            break;
        case DIALOG_INPUT:
        	CharSequence title = "검색할 방 아이디";
        	LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View textlayout = factory.inflate(R.layout.dialog_input, null);
            final EditText eName = (EditText)textlayout.findViewById(R.id.editText1);
            
            AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
            builder3.setView(textlayout)
                   .setTitle(title)
                   .setIcon(R.drawable.icon)
                   .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// The typed text can be empty. EmptyRoomSearchTask then falls back to
	                    	// a level-only public search at level 99.
	                    	searchRoomName = eName.getText().toString();
	                    	//방검색
	                    	emptyRoomSearchServer(99);
	                    }
                   })
                   .setNeutralButton("취소", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   // Cleared so a later quick entry does not send this name.
                    	   searchRoomName = null;
                    	   dialog.cancel();
                       }
                   });
                   
            dialog = builder3.create();
            break;
        default:
            // Unknown ids give null, and showDialog then shows nothing.
            dialog = null;
        }
        
        return dialog;
    }
	
	/**
	 * Maps a room level to its stake: 0 gives 10, 1 gives 100, 2 gives 500, 3 gives 1000 and 4
	 * gives 5000. Any other level, including 99, gives 0.
	 */
	private int getLevelPoint(int level) {
		
		int point = 0;
		
		switch(level) {
			case 0:
				point = 10;
				break;
			case 1:
				point = 100;
				break;
			case 2:
				point = 500;
				break;
			case 3:
				point = 1000;
				break;
			case 4:
				point = 5000;
				break;
			default:
				break;
		}
		
		return point;
	}
	
	/**
	 * The name searched is whatever searchRoomName holds when doInBackground runs, not when this
	 * is called.
	 */
	private void emptyRoomSearchServer(int levelRoom) {
        mEmptyRoomSearchTask = new EmptyRoomSearchTask(this, levelRoom);
        mEmptyRoomSearchTask.execute();
	}
	
	private void cancelEmptyRoomSearchServer(String msg) {
        if (mEmptyRoomSearchTask != null && mEmptyRoomSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
        	mEmptyRoomSearchTask.cancel(msg);
		}
	}
	
	/**
	 * Clearing the login flag makes the next instance of this screen log in again in onResume
	 * instead of only refreshing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(GameApplication.getInstance().isLogin()) {
			GameApplication.getInstance().setLogin(false);
		}
	}
	
	/**
	 * Looks up a room to join. Success needs a String reply, which becomes the room name passed to
	 * the game screen with roommaker false.
	 */
	class EmptyRoomSearchTask extends AsyncTask<Void, Boolean, Boolean> {
        public Context mContext;
        public ProgressDialog mProgress;
        private int roomLevel;

        public EmptyRoomSearchTask(Context context, int roomLevel) {
            mContext = context;
            this.roomLevel = roomLevel;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
        	
            Interaction interaction = new Interaction();
            byte[] sendData = null;
            
            // A non-empty name searches for that room: the name in euc-kr fitted to 20 bytes plus
            // a 2-byte level, sent as PRIVATE_ROOM_SEARCH. Otherwise only the 2-byte level is sent,
            // as PUBLIC_ROOM_SEARCH.
            if(searchRoomName != null && searchRoomName.length() > 0) {
	            try {
					sendData = UtlByte.formatByte(searchRoomName.getBytes("euc-kr"), 20);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The level follows the name, so the private request is 22 bytes: 20 of name and 2
				// of level.
				byte[] roomlevelData = UtlByte.int2binary(roomLevel, 2);
	            sendData = UtlByte.combineByte(sendData, roomlevelData);
	        	interaction.setRequest(sendData);
				DataComposer.getInstance().setRequest(MsgTypeConstantIF.PRIVATE_ROOM_SEARCH, interaction);
            } else {
				sendData = UtlByte.int2binary(roomLevel, 2);
	        	interaction.setRequest(sendData);
				DataComposer.getInstance().setRequest(MsgTypeConstantIF.PUBLIC_ROOM_SEARCH, interaction);
            }
			// Anything other than a non-null String, including null, is treated as no room found.
			Object result = interaction.getResponse(10000);
			boolean isSuccess = false;
        	if (result != null && result instanceof String) {
				searchRoomName = (String)result;
        		isSuccess = true;
        	}
        	
            return isSuccess;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(OnlineGameRoom.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setCancelable(false);
            mProgress.setMessage("서버연결 중입니다...");
            // Menu is swallowed. Back cancels the search through the activity, which also
            // dismisses this spinner, while setCancelable(false) keeps the dialog from closing on
            // its own.
            mProgress.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						if(keyCode == KeyEvent.KEYCODE_MENU) {
							ret = true;
						} else if(keyCode == KeyEvent.KEYCODE_BACK) {
							OnlineGameRoom.this.cancelEmptyRoomSearchServer("서버연결을 취소했습니다.");
						}
						return ret;
					}
				});
            mProgress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
            	Intent intent = new Intent(OnlineGameRoom.this, AndroidOmokOnlineGame.class);
        		intent.putExtra("roommaker", false);
        		intent.putExtra("roomname", searchRoomName);
		    	startActivity(intent);
            } else {
            	CommonFunc.customToast(OnlineGameRoom.this, "빈방이 없습니다. 네트워크 상태 확인 후 다시 시도해 주세요");
            }
            // Cleared after use, found or not, so a later quick entry goes down the level-only
            // branch of the search.
            searchRoomName = null;
            // Any exception from dismiss is ignored. release() uses the same guard.
            try {
            	if(mProgress != null) {
            		mProgress.dismiss();
            	}
            } catch(Exception e) {}
        }
        
        private void release() {
        	try {
	        	if(mProgress != null) {
	        		mProgress.dismiss();
	        	}
	        } catch(Exception e) {}
        }
        
        /**
         * cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute. That is why
         * the searched name is cleared and the progress dialog is dismissed here through release().
         */
        public void cancel(String msg) {
            super.cancel(true);
            searchRoomName = null;
            if(msg != null) {
            	CommonFunc.customToast(getApplicationContext(), msg);
            }
            System.gc();
            release();
        }
	}
	
	/**
	 * Two-stage login. On success it fills the count fields from the LOG_IN reply and sets the
	 * login flag from the worker thread.
	 */
	class LoginGameServerTask extends AsyncTask<Void, Boolean, Boolean> {
        public Context mContext;
        public ProgressDialog mProgress;

        public LoginGameServerTask(Context context) {
            mContext = context;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
        	boolean isSuccess = false;
        	
        	//서버연결 체크
        	Interaction interaction = new Interaction();
			DataComposer.getInstance().setRequest(MsgTypeConstantIF.CONNECTION, interaction);
			Object result = interaction.getResponse(10000);
        	if (result != null && result instanceof Integer) {
        		// Login has two stages. The uuid is sent only after the CONNECTION request
        		// answers with Integer ERROR_NONE. Any other reply, null or a wrong type ends with
        		// isSuccess false and the login flag unchanged.
        		if(((Integer)result).intValue() == MsgTypeConstantIF.ERROR_NONE) {
        			//로그인
		        	interaction = new Interaction();
					// The uuid string in the platform default charset, fitted to 36 bytes by
					// formatByte.
					byte[] sendData = UtlByte.formatByte(GameApplication.getInstance().getUuid().getBytes(), 36);
					interaction.setRequest(sendData);
					DataComposer.getInstance().setRequest(MsgTypeConstantIF.LOG_IN, interaction);
					Object loginResult = interaction.getResponse(10000);
		        	if (loginResult != null && loginResult instanceof int[]) {
		        		// The reply must hold at least 15 ints. Index 0 is users, 1 and 2 are all
		        		// and ready rooms, then come total and ready pairs per level: level n from
		        		// 0 to 4 at 3+2n and 4+2n, and level 99 at 13 and 14. Example: level 2
		        		// reads indexes 7 and 8.
		        		userCount = String.valueOf(((int[])loginResult)[0]);
		        		totalRoomCount = String.valueOf(((int[])loginResult)[1]);
		        		readyRoomCount = String.valueOf(((int[])loginResult)[2]);
		        		lv0TotalRoomCount = String.valueOf(((int[])loginResult)[3]);
		        		lv0ReadyRoomCount = String.valueOf(((int[])loginResult)[4]);
		        		lv1TotalRoomCount = String.valueOf(((int[])loginResult)[5]);
		        		lv1ReadyRoomCount = String.valueOf(((int[])loginResult)[6]);
		        		lv2TotalRoomCount = String.valueOf(((int[])loginResult)[7]);
		        		lv2ReadyRoomCount = String.valueOf(((int[])loginResult)[8]);
		        		lv3TotalRoomCount = String.valueOf(((int[])loginResult)[9]);
		        		lv3ReadyRoomCount = String.valueOf(((int[])loginResult)[10]);
		        		lv4TotalRoomCount = String.valueOf(((int[])loginResult)[11]);
		        		lv4ReadyRoomCount = String.valueOf(((int[])loginResult)[12]);
		        		lv99TotalRoomCount = String.valueOf(((int[])loginResult)[13]);
		        		lv99ReadyRoomCount = String.valueOf(((int[])loginResult)[14]);
		        		
		        		// The handler runs later on the main thread and reads the fields written
		        		// just above, so they must be set before this post.
		        		repaintHandler.sendEmptyMessage(0);
		        		GameApplication.getInstance().setLogin(true);
		        		isSuccess = true;
		        	}
        		}
        	}
        	
            return isSuccess;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(OnlineGameRoom.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setCancelable(false);
            mProgress.setMessage("서버연결 중입니다...");
            // Always returns false, so no key on the spinner cancels the login. Together with
            // setCancelable(false), it stays up until onPostExecute.
            mProgress.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return false;
					}
				});
            mProgress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	super.onPostExecute(result);
            // A failed login only shows a toast. The screen stays open, and because the login flag
            // is still false the next onResume tries again.
            if(!result) {
            	CommonFunc.customToast(OnlineGameRoom.this, "네트워크 상태 확인 후 다시 시도해 주세요");
            }
            try {
            	if(mProgress != null) {
            		mProgress.dismiss();
            	}
            } catch(Exception e) {}
        }
        
        private void release() {
        	try {
	        	if(mProgress != null) {
	        		mProgress.dismiss();
	        	}
	        } catch(Exception e) {}
        }
        
        /**
         * Same pattern as the search task's cancel, with no shared name to clear.
         */
        public void cancel(String msg) {
            super.cancel(true);
            if(msg != null) {
            	CommonFunc.customToast(getApplicationContext(), msg);
            }
            System.gc();
            release();
        }
	}
	
	/**
	 * Fetches fresh counts with SERVER_ROOM_INFO and a null request. The reply uses the same
	 * 15-int layout as the login reply.
	 */
	class RefreshGameServerTask extends AsyncTask<Void, Boolean, Boolean> {
        public Context mContext;
        public ProgressDialog mProgress;
        /**
         * When true, back on the spinner cancels and menu is swallowed. When false, every key is
         * left to the dialog, which cannot be cancelled.
         */
        private boolean isCancel = true;

        public RefreshGameServerTask(Context context) {
            mContext = context;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
        	boolean isSuccess = false;
        	
        	Interaction interaction = new Interaction();
			interaction.setRequest(null);
			DataComposer.getInstance().setRequest(MsgTypeConstantIF.SERVER_ROOM_INFO, interaction);
			Object result = interaction.getResponse(10000);
        	if (result != null && result instanceof int[]) {
        		userCount = String.valueOf(((int[])result)[0]);
        		totalRoomCount = String.valueOf(((int[])result)[1]);
        		readyRoomCount = String.valueOf(((int[])result)[2]);
        		lv0TotalRoomCount = String.valueOf(((int[])result)[3]);
        		lv0ReadyRoomCount = String.valueOf(((int[])result)[4]);
        		lv1TotalRoomCount = String.valueOf(((int[])result)[5]);
        		lv1ReadyRoomCount = String.valueOf(((int[])result)[6]);
        		lv2TotalRoomCount = String.valueOf(((int[])result)[7]);
        		lv2ReadyRoomCount = String.valueOf(((int[])result)[8]);
        		lv3TotalRoomCount = String.valueOf(((int[])result)[9]);
        		lv3ReadyRoomCount = String.valueOf(((int[])result)[10]);
        		lv4TotalRoomCount = String.valueOf(((int[])result)[11]);
        		lv4ReadyRoomCount = String.valueOf(((int[])result)[12]);
        		lv99TotalRoomCount = String.valueOf(((int[])result)[13]);
        		lv99ReadyRoomCount = String.valueOf(((int[])result)[14]);
        		
        		repaintHandler.sendEmptyMessage(0);
        		isSuccess = true;
        	}
        	
            return isSuccess;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(OnlineGameRoom.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setCancelable(false);
            mProgress.setMessage("서버연결 중입니다...");
            mProgress.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						if(isCancel) {
							if(keyCode == KeyEvent.KEYCODE_MENU) {
								ret = true;
							} else if(keyCode == KeyEvent.KEYCODE_BACK) {
								OnlineGameRoom.this.cancelRefreshGameServer("서버연결을 취소했습니다.");
							}
						}
						return ret;
					}
				});
            mProgress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	super.onPostExecute(result);
            if(!result) {
            	CommonFunc.customToast(OnlineGameRoom.this, "네트워크 상태 확인 후 다시 시도해 주세요");
            }
            try {
            	if(mProgress != null) {
            		mProgress.dismiss();
            	}
            } catch(Exception e) {}
        }
        
        private void release() {
        	try {
	        	if(mProgress != null) {
	        		mProgress.dismiss();
	        	}
	        } catch(Exception e) {}
        }
        
        public void cancel(String msg) {
            super.cancel(true);
            if(msg != null) {
            	CommonFunc.customToast(getApplicationContext(), msg);
            }
            System.gc();
            release();
        }

		public boolean isCancel() {
			return isCancel;
		}

		public void setCancel(boolean isCancel) {
			this.isCancel = isCancel;
		}
	}
	
	/**
	 * Creates a room by sending the 2-byte level under the given type: ROOM_MAKE for levels 0 to 4
	 * or SEARCH_ROOM_MAKE for 99. Only an Integer reply equal to ERROR_NONE counts as success.
	 */
	class RoomMakeGameServerTask extends AsyncTask<Void, Boolean, Boolean> {
        public Context mContext;
        public ProgressDialog mProgress;
        private int msgType;
        private int roomLevel;

        public RoomMakeGameServerTask(Context context, int msgType, int roomLevel) {
            mContext = context;
            this.msgType = msgType;
            this.roomLevel = roomLevel;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
        	
        	Interaction interaction = new Interaction();
			byte[] roomlevelData = UtlByte.int2binary(roomLevel, 2);
        	interaction.setRequest(roomlevelData);
			DataComposer.getInstance().setRequest(msgType, interaction);
			Object result = interaction.getResponse(10000);
			boolean isSuccess = false;
        	if (result != null && result instanceof Integer) {
        		if(((Integer)result).intValue() == MsgTypeConstantIF.ERROR_NONE) {
        			isSuccess = true;
        		}
        	}
            return isSuccess;
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(OnlineGameRoom.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setCancelable(false);
            mProgress.setMessage("서버연결 중입니다...");
            mProgress.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						if(keyCode == KeyEvent.KEYCODE_MENU) {
							ret = true;
						} else if(keyCode == KeyEvent.KEYCODE_BACK) {
							OnlineGameRoom.this.cancelRoomMakeGameServer("서버연결을 취소했습니다.");
						}
						return ret;
					}
				});
            mProgress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	super.onPostExecute(result);
            if(result) {
            	CommonFunc.customToast(OnlineGameRoom.this, "방이 만들어 졌습니다.");
            	// The maker opens the game screen with roommaker true and no roomname extra.
            	Intent intent = new Intent(OnlineGameRoom.this, AndroidOmokOnlineGame.class);
        		intent.putExtra("roommaker", true);
		    	startActivity(intent);
            } else {
            	CommonFunc.customToast(OnlineGameRoom.this, "네트워크 상태 확인 후 다시 시도해 주세요");
            }
            try {
            	if(mProgress != null) {
            		mProgress.dismiss();
            	}
            } catch(Exception e) {}
        }
        
        private void release() {
        	try {
	        	if(mProgress != null) {
	        		mProgress.dismiss();
	        	}
	        } catch(Exception e) {}
        }
        
        /**
         * cancel(true) keeps onPostExecute from running, so the toast and the spinner dismissal
         * happen here. System.gc only requests a collection.
         */
        public void cancel(String msg) {
            super.cancel(true);
            if(msg != null) {
            	CommonFunc.customToast(getApplicationContext(), msg);
            }
            System.gc();
            release();
        }
	}
}
