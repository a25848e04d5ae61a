/*
 * Runs one online Omok match screen. It joins or waits in a room, alternates turns under two
 * countdown timers that each count from 30, and reacts to server events. Server events arrive on
 * dataReceiveHandler as a Bundle whose "action" value picks the branch. An opponent's move is
 * drawn on the board view and then startMyTurn hands the turn back. Outgoing state goes through
 * gameStateSendServer, which wraps the room name into a GameSenderAsyncTask, and move bytes go
 * through gameDataSendServer and GameDataTask. Win and loss outcomes first change the totals held
 * in the GameApplication singleton, and startRecordUpdate then uploads them.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalterel.android.game.omok.online.CommonFunc;
import com.zalterel.android.game.omok.online.GameSenderAsyncTask;
import com.zalterel.android.game.omok.online.Interaction;
import com.zalterel.android.game.omok.online.OmokGameOnlineView;
import com.zalterel.android.game.omok.online.ResponseObject;
import com.zalterel.android.game.omok.online.UserInfo;
import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.composer.DataComposer;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;
import com.zalterel.android.game.omok.preference.GamePreferenceManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Keeps the most recently created instance in sSingleton, which getInstance() returns; setMessage
 * and the GAME_WIN branch rely on that instance.
 */
public class AndroidOmokOnlineGame extends Activity {
	/**
	 * Set at the start of onCreate, so getInstance() returns null until the first onCreate has
	 * begun.
	 */
	private static AndroidOmokOnlineGame sSingleton = null;
	private OmokGameOnlineView gameView;

	public HorizontalScrollView hScrollView = null;
	/**
	 * Receives SHOW_PROGRESS and DISMISS_PROGRESS; its handleMessage only logs, so posting these
	 * messages shows or hides nothing.
	 */
	public ProgressHandler mThemeProgressHandler = new ProgressHandler();
	/**
	 * Read from the "roommaker" intent extra; it decides who moves first and whether this side
	 * waits in its own room or joins another.
	 */
	private boolean isRoomMaker = false;
	/**
	 * Room name sent with every state message: the maker's own nickname, or for a guest first the
	 * intent's "roomname" and later the opponent's nickname once GAME_START_OTHER_INFO arrives.
	 */
	private String roomName;
	private String searchRoomName;

	/**
	 * Each task field holds only the latest task; a new send replaces the reference without
	 * cancelling or waiting for the earlier task.
	 */
	private GameSenderAsyncTask mGameStateDataTask;
	private GameDataTask mGameDataTask;
	private EmptyRoomSearchTask mEmptyRoomSearchTask;
	private RecordUpdateTask mRecordUpdateTask;

	/**
	 * Dialog ids for showDialog and onCreateDialog: GIVE_UP confirms surrender mid-game, ROOM_OUT
	 * confirms leaving a waiting room, DISCONNECT reports a lost server link and GIVE_UP2 reports
	 * a loss on timeout.
	 */
	private final int GIVE_UP = 1;
	private final int ROOM_OUT = 2;
	public final int DISCONNECT = 3;
	public final int GIVE_UP2 = 4;
	/**
	 * Static copy of the current activity, used as the context for RecordUpdateTask and
	 * UserInfoAsyncTask.
	 */
	private static Context mContext;

	public ImageView my_stone;
	public TextView my_nickname;
	public TextView my_point;
	public TextView my_score;
	public TextView my_level;

	public ImageView your_stone;
	public TextView your_nickname;
	public TextView your_point;
	public TextView your_score;
	public TextView your_level;

	public Button giveup;
	public ToggleButton giveup2;
	public Button undo;

	private LinearLayout layout1;
	private RelativeLayout layout2;

	private TextView chronometer1;
	public TextView chronometer2;

	/**
	 * True while the opponent is to move; waitingOtherTurn sets it and startMyTurn clears it.
	 */
	private boolean isWaiting;

	/**
	 * timer1 counts the opponent's turn into chronometer1; timer2 counts this player's turn into
	 * chronometer2.
	 */
	private CountDownTimer timer1;
	public CountDownTimer timer2;

	/**
	 * Each handler is created in onCreate on the UI thread, so posting to it runs the work there;
	 * scrollHandler reads msg.what as a horizontal scroll position and gameStateSendHandler reads
	 * it as the state code to send.
	 */
	public Handler scrollHandler;
	public Handler gameStateSendHandler;
	public Handler dataReceiveHandler;

	/**
	 * Seconds shown on the two countdowns; each starts at 30, stops at 0, and goes back to 30 when
	 * its timer is cancelled or finishes.
	 */
	private int count1 = 30;
	private int count2 = 30;

	public static AndroidOmokOnlineGame getInstance() {
		return sSingleton;
	}

	/**
	 * Hands the move to this player: swaps the panels, stops the opponent's countdown and starts
	 * the turn timer, whose expiry is scored as a loss.
	 */
	public void startMyTurn() {
		isWaiting = false;

		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.INVISIBLE);

		// count1 is reset here because a cancelled timer1 never reaches the onFinish that would
		// reset it.
		timer1.cancel();
		count1 = 30;
		chronometer2.setVisibility(View.VISIBLE);
		timer2.start();
	}

	/**
	 * Reverse of startMyTurn: shows the waiting panel, starts timer1 for the opponent, and stops
	 * and hides this player's countdown.
	 */
	public void waitingOtherTurn() {
		isWaiting = true;

		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.VISIBLE);

		timer1.start();
		timer2.cancel();
		// Reset now so the next startMyTurn shows 30 again.
		count2 = 30;
		chronometer2.setVisibility(View.GONE);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The timers and handlers are built before the wait or join at the end of this method, so
		// they exist by the time any turn change or server event uses them.
		super.onCreate(savedInstanceState);
		// 환경변수를 먼저 설정한다
		sSingleton = this;
		mContext = this;
		// Must run before setContentView, which comes later in this method; Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display mDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();

		Log.d(OmokGameView.TAG, "######### width:" + width);
		Log.d(OmokGameView.TAG, "######### height:" + height);

		// Ties the hardware volume keys to the music stream; onKeyDown passes only those keys on
		// to the default handling.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = getIntent();
		isRoomMaker = intent.getBooleanExtra("roommaker", false);

		// All three branches load the same layout; only a height above 1000 pixels changes
		// anything, by setting the tablet flag that sizes the board further down.
		if (height == 480) {
			setContentView(R.layout.main_online);
		} else if (height > 1000) {
			setContentView(R.layout.main_online);
			OmokGameView.isTab = true;
		} else {
			setContentView(R.layout.main_online);
		}
		hScrollView = (HorizontalScrollView) findViewById(R.id.hScroll);

		layout1 = (LinearLayout) findViewById(R.id.linear3);
		layout2 = (RelativeLayout) findViewById(R.id.linear2);
		chronometer1 = (TextView) findViewById(R.id.chronometer1);
		chronometer2 = (TextView) findViewById(R.id.chronometer2);

		// Runs 36 seconds in one-second ticks, a margin over the 30 counts shown; every tick also
		// checks the connection and opens the DISCONNECT dialog if it has dropped.
		timer1 = new CountDownTimer(36000L, 1000L) {
			public void onTick(long millisUntilFinished) {
				chronometer1.setText(new StringBuilder().append(count1)
						.toString());
				// Clamped so the display stops at 0 even when ticks outlast the count.
				if (count1 > 0) {
					count1--;
				}
				if (!GameApplication.getInstance().isConnect()) {
					timer1.cancel();
					count1 = 30;
					showDialog(DISCONNECT);
				}

			}

			public void onFinish() {
				// The opponent's time ran out without a move, so the server is sent
				// GAME_DISCONNECT_CHECK for this room, with no progress indicator.
				count1 = 30;
				// 게임종료를 서버로 알림
				gameStateSendServer(MsgTypeConstantIF.GAME_DISCONNECT_CHECK, false);
			}
		};

		// Runs 31 seconds for this player's turn and, like timer1, checks the connection on every
		// tick.
		timer2 = new CountDownTimer(31000L, 1000L) {
			public void onTick(long millisUntilFinished) {
				chronometer2.setText(new StringBuilder().append(count2)
						.toString());
				if (count2 > 0) {
					count2--;
				}
				if (!GameApplication.getInstance().isConnect()) {
					timer2.cancel();
					count2 = 30;
					showDialog(DISCONNECT);
				}
			}

			public void onFinish() {
				// Expiry counts as a loss: while connected, the loss is recorded, uploaded and
				// sent as GAME_GIVE_UP with progress and the finish flag both off. The timeout
				// dialog shows in either case, and its button closes the screen.
				chronometer2.setText("0");
				// 게임종료를 서버로 알림
				if (GameApplication.getInstance().isConnect()) {
					GameApplication.getInstance().calcUserRecord(false);
					startRecordUpdate();
					gameStateSendServer(MsgTypeConstantIF.GAME_GIVE_UP, false,
							false);
				}
				count2 = 30;
				showDialog(GIVE_UP2);
			}
		};

		scrollHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The x offset comes from msg.what and the current y offset is kept, so only the
				// horizontal scroll changes.
				hScrollView.scrollTo(msg.what, hScrollView.getScrollY());
			}

		};

		gameStateSendHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				gameStateSendServer(msg.what);
			}

		};

		// Moves also carry "gamedata_x" and "gamedata_y", and the start event carries
		// "othernickname". Every branch except GAME_START_OTHER_INFO first posts DISMISS_PROGRESS,
		// and unknown action values are ignored.
		dataReceiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bundle data = msg.getData();
				int action = data.getInt("action");
				switch (action) {
				// ROOM_OUT and GAME_GIVE_UP are handled alike: a toast, a win added locally, the
				// record uploaded, and the screen closed.
				case MsgTypeConstantIF.ROOM_OUT:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);

					CommonFunc
							.customToast(
									AndroidOmokOnlineGame.this,
									"상대편이 게임을 포기했습니다. 1승이 추가 되셨습니다.");

					GameApplication.getInstance().calcUserRecord(true);
					startRecordUpdate();
					finish();
					break;
				case MsgTypeConstantIF.GAME_GIVE_UP:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					CommonFunc
							.customToast(
									AndroidOmokOnlineGame.this,
									"상대편이 게임을 포기했습니다. 1승이 추가 되셨습니다.");

					GameApplication.getInstance().calcUserRecord(true);
					startRecordUpdate();
					finish();
					break;

				case MsgTypeConstantIF.GAME_DISCONNECT:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					CommonFunc.customToast(AndroidOmokOnlineGame.this,
							"상대편과의 연결이 끊겼습니다.");
					finish();
					break;
				// Opponent's move: the board applies it at (x, y), then the turn passes to this
				// player and timer2 starts.
				case MsgTypeConstantIF.GAME_DATA:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					int x = msg.getData().getInt("gamedata_x");
					int y = msg.getData().getInt("gamedata_y");

					gameView.response(x, y);
					startMyTurn();

					break;
				// Opponent won: a loss is recorded for this player and a win for the opponent, and
				// the board is updated for the loser. CustomProgressBarOnline then opens with
				// request code 101, and onActivityResult chooses between a rematch and leaving.
				case MsgTypeConstantIF.GAME_WIN:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					// 사운드
					if (OmokGameOnlineView.isSoundOn)
						gameView.mSoundManager.playSound(4);
					CommonFunc
							.customToast(AndroidOmokOnlineGame.this,
									"당신이 지셨습니다. 1패가 추가 되셨습니다. 당신먼저 다시 시작 하세요.");
					GameApplication.getInstance().calcUserRecord(false);
					startRecordUpdate();
					GameApplication.getInstance().calcOtherRecord(true);
					gameView.loserUpdate();
					GameApplication.getInstance().setWin(false);

					Intent myIntent = new Intent(
							AndroidOmokOnlineGame.getInstance(),
							CustomProgressBarOnline.class);
					AndroidOmokOnlineGame.getInstance().startActivityForResult(
							myIntent, 101);
					break;
				// Game start: the maker moves first and keeps its own nickname as room name; the
				// guest waits with SHOW_PROGRESS and uses the opponent's nickname as room name.
				// Both sides then fetch the opponent's record and mark the game as playing.
				case MsgTypeConstantIF.GAME_START_OTHER_INFO:
					String otherNickName = msg.getData().getString(
							"othernickname");
					Log.d("", "######## otherNickName:" + otherNickName);
					// 게임시작
					GameApplication.getInstance().setOtherNickName(
							otherNickName);

					// 선공 결정
					if (isRoomMaker) {
						CommonFunc.customToast(AndroidOmokOnlineGame.this,
								"방장 먼저 시작하세요");
						mThemeProgressHandler
								.sendEmptyMessage(DISMISS_PROGRESS);

						startMyTurn();
						roomName = GamePreferenceManager.getString("nickname");

					} else {
						roomName = GameApplication.getInstance()
								.getOtherNickName();
						// 손님은 기다리도록 한다
						CommonFunc.customToast(AndroidOmokOnlineGame.this,
								"방장 먼저 시작합니다.");
						waitingOtherTurn();
						mThemeProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
					startUserInfo(GameApplication.getInstance()
							.getOtherNickName());

					GameApplication.getInstance().setPlaying(true);

					break;
				// The board view takes back the opponent's last move; the local undo count is not
				// changed in this branch.
				case MsgTypeConstantIF.GAME_UNDO:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					CommonFunc.customToast(AndroidOmokOnlineGame.this,
							"상대편이 한수 물리기를 사용하였습니다.");
					gameView.otherUndo();
					break;
				// Like GAME_DRAW below and GAME_DISCONNECT above, this branch closes the screen
				// without changing any record.
				case MsgTypeConstantIF.GAME_LOSE_CLOSE:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					CommonFunc.customToast(AndroidOmokOnlineGame.this,
							"상대편이 게임을 나갔습니다.");
					finish();
					break;
				case MsgTypeConstantIF.GAME_DRAW:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					CommonFunc.customToast(AndroidOmokOnlineGame.this,
							"게임이 비겼습니다.");
					finish();
					break;
				// Same loss handling as GAME_WIN but with request code 102, whose result always
				// closes the screen.
				case MsgTypeConstantIF.GAME_WIN_CLOSE:
					mThemeProgressHandler
							.sendEmptyMessage(DISMISS_PROGRESS);
					// 사운드
					if (OmokGameOnlineView.isSoundOn)
						gameView.mSoundManager.playSound(4);
					CommonFunc
							.customToast(AndroidOmokOnlineGame.this,
									"당신이 지셨습니다. 1패가 추가 되셨습니다. 당신먼저 다시 시작 하세요.");
					GameApplication.getInstance().calcUserRecord(false);
					startRecordUpdate();
					GameApplication.getInstance().calcOtherRecord(true);
					gameView.loserUpdate();
					GameApplication.getInstance().setWin(false);

					Intent myIntent2 = new Intent(
							AndroidOmokOnlineGame.getInstance(),
							CustomProgressBarOnline.class);
					AndroidOmokOnlineGame.getInstance().startActivityForResult(
							myIntent2, 102);
					break;
				}
			}
		};

		gameView = (OmokGameOnlineView) findViewById(R.id.OmokGame);

		if (OmokGameView.isTab) {
			// Tablet sizing makes the board a square of the display height minus 110 pixels, for
			// example 1170 by 1170 on a display 1280 pixels high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height - 110,
					height - 110); // 가로 - 세로
			gameView.setLayoutParams(params);
		}

		// 스톤, 닉네임, 승패...
		my_stone = (ImageView) findViewById(R.id.my_stone);
		my_nickname = (TextView) findViewById(R.id.my_nickname);
		my_point = (TextView) findViewById(R.id.my_point);
		my_score = (TextView) findViewById(R.id.my_score);
		my_level = (TextView) findViewById(R.id.my_level);

		your_stone = (ImageView) findViewById(R.id.your_stone);
		your_nickname = (TextView) findViewById(R.id.your_nickname);
		your_point = (TextView) findViewById(R.id.your_point);
		your_score = (TextView) findViewById(R.id.your_score);
		your_level = (TextView) findViewById(R.id.your_level);

		// Fills this player's panel now; the opponent's panel is filled later by
		// UserInfoAsyncTask.
		gameView.myInfoUpdate();

		giveup = (Button) findViewById(R.id.giveup);
		giveup2 = (ToggleButton) findViewById(R.id.giveup2);
		undo = (Button) findViewById(R.id.undo);

		// The toggle only logs here; its checked state is read in onActivityResult as a leave
		// request to act on once the current game ends.
		giveup2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log
								.d(OmokGameView.TAG, "######### isChecked:"
										+ isChecked);
					}
				});

		// The maker waits in its own room until GAME_START_OTHER_INFO arrives; a guest sends
		// ROOM_JOIN for the chosen room straight away.
		if (isRoomMaker) {
			roomName = GamePreferenceManager.getString("nickname");
			mThemeProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
		} else {
			Intent roomintent = getIntent();
			searchRoomName = roomintent.getStringExtra("roomname");
			roomName = searchRoomName;
			loginGameServer();
		}

		undoUpdate();

	}

	/**
	 * Writes the undo button as its label followed by the remaining count in parentheses, for
	 * example "(3)" when three undos remain; call it again whenever that count changes.
	 */
	public void undoUpdate() {
		undo.setText(getString(R.string.undo) + "("
				+ GameApplication.getInstance().getUndo() + ")");
	}

	/**
	 * Starts a rematch after a loss: the board switches the loser's stone type, resets, and the
	 * loser moves first.
	 */
	public void newGameLoser() {
		gameView.loserStoneTypeSetting();
		gameView.newGame();
		startMyTurn();
	}

	private void loginGameServer() {
		mEmptyRoomSearchTask = new EmptyRoomSearchTask(this);
		mEmptyRoomSearchTask.execute();

	}

	/**
	 * Static so code without a reference can show a toast; it depends on getInstance() having been
	 * set by onCreate.
	 */
	public static void setMessage(String msg) {
		CommonFunc.customToast(getInstance(), msg);
	}

	/**
	 * Sends encoded move bytes on a background task; a failed send closes the match screen.
	 */
	public void gameDataSendServer(byte[] gameSendData) {
		mGameDataTask = new GameDataTask(this);
		mGameDataTask.execute(gameSendData);
	}

	public String getRoomName() {
		return roomName;
	}

	public boolean isRoomMaker() {
		return isRoomMaker;
	}

	/**
	 * The room name is encoded as EUC-KR and passed through UtlByte.formatByte with length 20;
	 * this overload always asks the task to show progress.
	 */
	public void gameStateSendServer(int state) {

		byte[] roomNameData = null;
		try {
			roomNameData = UtlByte.formatByte(roomName.getBytes("euc-kr"), 20);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mGameStateDataTask = new GameSenderAsyncTask(this, true, state, roomNameData,
				"", "네트워크 상태 확인 후 다시 시도해 주세요.", "서버연결을 취소했습니다.");

		mGameStateDataTask.execute();

	}

	/**
	 * Same as the one-argument form, but the caller chooses whether progress shows; both timers
	 * pass false.
	 */
	public void gameStateSendServer(int state, boolean isProgress) {

		byte[] roomNameData = null;
		try {
			roomNameData = UtlByte.formatByte(roomName.getBytes("euc-kr"), 20);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mGameStateDataTask = new GameSenderAsyncTask(this, isProgress, state,
				roomNameData, "", "네트워크 상태 확인 후 다시 시도해 주세요.", "서버연결을 취소했습니다.");

		mGameStateDataTask.execute();

	}

	/**
	 * Also hands isFinish to the task through setFinish before execute, so the flag is set by the
	 * time the task runs.
	 */
	public void gameStateSendServer(int state, boolean isProgress,
			boolean isFinish) {

		byte[] roomNameData = null;
		try {
			roomNameData = UtlByte.formatByte(roomName.getBytes("euc-kr"), 20);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mGameStateDataTask = new GameSenderAsyncTask(this, isProgress, state,
				roomNameData, "", "네트워크 상태 확인 후 다시 시도해 주세요.", "서버연결을 취소했습니다.");
		mGameStateDataTask.setFinish(isFinish);

		mGameStateDataTask.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys go on to the default handling. Back asks to give up during a game, or to
		// leave the room otherwise. Back and every other key are consumed by returning true.
		switch (keyCode) {

		// 소리 볼륨 조절 기능 사용
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return super.onKeyDown(keyCode, event);

			// 뒤로 가기 버튼
		case KeyEvent.KEYCODE_BACK:
			if (GameApplication.getInstance().isPlaying()) {
				showDialog(GIVE_UP);
			} else {
				showDialog(ROOM_OUT);
			}
			break;

		}
		Log.d(OmokGameView.TAG, "######### onKeyDown !!!");
		return true;
	}

	/**
	 * Android calls this once per id and reuses the AlertDialog it returns on later showDialog
	 * calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		CharSequence title;
		switch (id) {

		case GIVE_UP:
			title = "게임포기";

			builder = new AlertDialog.Builder(this);
			builder
					.setTitle(title)
					.setMessage("진행중인 게임을 포기하시겠습니까? 게임을 포기하시면 1패가 추가됩니다.")
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The loss is recorded locally before the connection check;
									// only a connected client uploads it and sends GAME_GIVE_UP,
									// and otherwise the screen just closes.
									GameApplication.getInstance().calcUserRecord(false);

									if (GameApplication.getInstance()
											.isConnect()) {
										startRecordUpdate();
										gameStateSendHandler
												.sendEmptyMessage(MsgTypeConstantIF.GAME_GIVE_UP);
									} else {
										finish();
									}
								}
							})
					.setNeutralButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});

			alertDialog = builder.create();
			return alertDialog;

		case ROOM_OUT:

			title = "방나가기";

			builder = new AlertDialog.Builder(this);
			builder
					.setTitle(title)
					.setMessage("대기중인 방에서 나가시겠습니까?")
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Leaving a waiting room changes no record; offline, the
									// screen simply closes.
									if (GameApplication.getInstance()
											.isConnect()) {
										gameStateSendHandler
												.sendEmptyMessage(MsgTypeConstantIF.ROOM_OUT);
									} else {
										finish();
									}
								}
							})
					.setNeutralButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});

			alertDialog = builder.create();
			return alertDialog;
		case DISCONNECT:

			title = "연결끊김";

			builder = new AlertDialog.Builder(this);
			builder
					.setTitle(title)
					.setMessage("서버와 연결이 끊겼습니다. 네트웍 상태를 확인해 보세요")
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});
			alertDialog = builder.create();
			return alertDialog;
		case GIVE_UP2:

			title = "제한시간 초과";

			builder = new AlertDialog.Builder(this);
			builder
					.setTitle(title)
					.setMessage("제한시간 30초가 경과되어서. 자동 패배를 하였습니다.")
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							});

			alertDialog = builder.create();
			return alertDialog;
		}

		// Unknown ids produce no dialog.
		return null;

	}

	/**
	 * Uploads the totals GameApplication holds at the moment of the call, so callers first change
	 * them, for example with calcUserRecord, to send the new values.
	 */
	public void startRecordUpdate() {
		mRecordUpdateTask = new RecordUpdateTask(mContext);
		mRecordUpdateTask.execute(GameApplication.getInstance().getNickName(),
				GameApplication.getInstance().getWin() + "",
				GameApplication.getInstance().getLose() + "",
				GameApplication.getInstance().getPoint() + "",
				GameApplication.getInstance().getLevel() + "",
				GameApplication.getInstance().getUndo() + "");
	}

	/**
	 * Fetches the opponent's record in the background and fills the opponent panel once it
	 * returns.
	 */
	private void startUserInfo(String nickName) {

		UserInfoAsyncTask mUserInfoAsyncTask = new UserInfoAsyncTask(mContext);
		mUserInfoAsyncTask.execute(nickName);
	}

	/**
	 * Runs on the background thread of UserInfoAsyncTask. It sends an OmokUserInfo GET with action
	 * yourinfo and returns the body decoded as UTF-8, or an empty string if a protocol or I/O
	 * error occurs.
	 */
	private String requestUserInfo(String nickName) {
		HttpResponse httpResp;
		DefaultHttpClient httpclient;
		String szResult = "";

		Log.d("", "=========== nickName:" + nickName);

		// The nickname passes through CommonFunc.urlEncoding and then URLEncoder.encode; the uuid
		// is appended without encoding.
		String mDownloadURL = CommonFunc.SERVLET_URL
				+ "OmokUserInfo?" + "action="
				+ "yourinfo" + "&" + "nickname="
				+ URLEncoder.encode(CommonFunc.urlEncoding(nickName)) + "&"
				+ "uuid=" + GameApplication.getInstance().getUuid();

		Log.d("", "=========== mDownloadURL:" + mDownloadURL);
		try {

			httpclient = new DefaultHttpClient();

			HttpGet getRequest = new HttpGet(mDownloadURL);

			httpResp = httpclient.execute(getRequest);

			// The whole entity is read into bytes before decoding, so the string holds the
			// complete reply.
			int count = 0;
			// 응답은 끝까지 읽는다
			szResult = new String(EntityUtils.toByteArray(httpResp.getEntity()), "UTF-8");
			Log.d("", count + "=========== szResult 999:" + szResult);
		}

		catch (IllegalArgumentException e) {
			// A bad URL is rethrown with the URL in its message instead of returning an empty
			// result.
			throw new IllegalArgumentException("Invalid URL : " + mDownloadURL);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return szResult;
	}

	/**
	 * Clears the playing flag held in GameApplication and cancels both timers, so no later tick or
	 * finish opens a dialog on a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 종료할때 isPlaying false
		GameApplication.getInstance().setPlaying(false);
		timer1.cancel();
		timer2.cancel();
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	/**
	 * Only requestCode is checked, never resultCode. For 100, a reserved leave closes the screen,
	 * and otherwise a new game starts as winner. For 101, after a loss, the player leaves with
	 * GAME_LOSE_CLOSE or starts a rematch as loser. For 102, the screen always closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (giveup2.isChecked()) {
				finish();
			} else {
				gameView.newGameWinner();
			}
		} else if (requestCode == 101) {
			if (giveup2.isChecked()) {
				// 방에서 나간다
				CommonFunc.customToast(mContext,
						"나가기 예약 했기 때문에 방에서 나갑니다.");
				gameStateSendHandler
						.sendEmptyMessage(MsgTypeConstantIF.GAME_LOSE_CLOSE);
			} else {
				// With zero points the loser leaves the room just as with a reserved leave.
				if (GameApplication.getInstance().getPoint() == 0) {
					// 방에서 나간다
					CommonFunc.customToast(mContext,
							"포인트가 없기 때문에 현재 방에서 나갑니다.");
					gameStateSendHandler
							.sendEmptyMessage(MsgTypeConstantIF.GAME_LOSE_CLOSE);
				} else {
					newGameLoser();
				}
			}
		} else if (requestCode == 102) {
			CommonFunc.customToast(mContext, "상대방이 방에서 나갔습니다.");
			finish();
		}
	}

	/**
	 * Dispatches clicks by view id; the give-up button behaves like the back key.
	 */
	public void gameClick(View v) {
		switch (v.getId()) {
		case R.id.undo:
			gameView.undo();
			break;
		case R.id.giveup:
			if (GameApplication.getInstance().isPlaying()) {
				showDialog(GIVE_UP);
			} else {
				showDialog(ROOM_OUT);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * what codes for mThemeProgressHandler.
	 */
	public final static int SHOW_PROGRESS = 1;
	public final static int DISMISS_PROGRESS = 2;

	public class ProgressHandler extends Handler {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_PROGRESS:

				Log.d(OmokGameView.TAG, "######### SHOW_PROGRESS");

				break;

			case DISMISS_PROGRESS:
				Log.d(OmokGameView.TAG, "######### SHOW_PROGRESS dismiss");
				break;
			}
		}

	};

	// 빈방 검색 AsyncTask
	class EmptyRoomSearchTask extends AsyncTask<Void, Boolean, Boolean> {

		public Context mContext;

		public EmptyRoomSearchTask(Context mContext) {
			this.mContext = mContext;
		}

		public void onPreExecute() {

		}

		/**
		 * Sends ROOM_JOIN with the searched room name run through formatByte with length 20 and
		 * waits up to 10 seconds for the reply. Only an Integer equal to ERROR_NONE counts as
		 * success.
		 */
		public Boolean doInBackground(Void... params) {

			Interaction interaction = new Interaction();

			try {
				interaction.setRequest(UtlByte.formatByte(
						searchRoomName.getBytes("euc-kr"), 20));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			DataComposer.getInstance().setRequest(
					MsgTypeConstantIF.ROOM_JOIN, interaction);
			Object obj = interaction.getResponse(10 * 1000);

			if (obj instanceof Integer) {
				int result = ((Integer) obj).intValue();
				if (result == MsgTypeConstantIF.ERROR_NONE) // 성공
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * On success nothing happens here; the game begins when GAME_START_OTHER_INFO reaches
		 * dataReceiveHandler.
		 */
		public void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result == true) {
			} else {
				CommonFunc.customToast(AndroidOmokOnlineGame.this,
						"빈방이 없습니다. 네트워크 상태 확인 후 다시 시도해 주세요");
				finish();
			}
		}

		/** Cancels the task and shows the error message. */
		public void cancel(String errorMsg) {
			// cancel(true) lets the running background work be interrupted before the toast and
			// the release call.
			super.cancel(true);
			if (errorMsg != null) {
				CommonFunc.customToast(getApplicationContext(), errorMsg);
			}

			System.gc();
			release();
		}

		private void release() {
		}
	}

	// 게임 데이터 AsyncTask
	class GameDataTask extends AsyncTask<byte[], Boolean, Boolean> {

		public Context mContext;

		public GameDataTask(Context mContext) {
			this.mContext = mContext;
		}

		public void onPreExecute() {

		}

		/**
		 * Checks the connection first and sends nothing when it is down; otherwise it sends the
		 * bytes as GAME_DATA and succeeds only if an Integer ERROR_NONE comes back within 10
		 * seconds.
		 */
		public Boolean doInBackground(byte[]... params) {

			boolean isConnect = GameApplication.getInstance().isConnect();

			if (!isConnect) {

				return false;
			} else {

				Interaction interaction = new Interaction();
				Log.d("", "######### gameSendData:" + params[0]);
				interaction.setRequest(params[0]);
				DataComposer.getInstance().setRequest(
						MsgTypeConstantIF.GAME_DATA, interaction);

				Object obj = interaction.getResponse(10 * 1000);
				if (obj instanceof Integer) {
					int result = ((Integer) obj).intValue();
					if (result == MsgTypeConstantIF.ERROR_NONE) // 성공
					{
						return true;
					}
				}

				return false;
			}
		}

		/**
		 * Any failure, including being offline, shows a toast and closes the match screen.
		 */
		public void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result == true) {

			} else {
				CommonFunc
						.customToast(AndroidOmokOnlineGame.this,
								"네트워크 상태 확인 후 다시 시도해 주세요");
				finish();
			}
		}

		/** Cancels the task and shows the error message. */
		public void cancel(String errorMsg) {
			super.cancel(true);
			if (errorMsg != null) {
				CommonFunc.customToast(getApplicationContext(), errorMsg);
			}

			System.gc();
			release();
		}

		private void release() {
		}
	}

	/**
	 * Loads the opponent's totals over HTTP and stores them in GameApplication for the opponent
	 * panel.
	 */
	class UserInfoAsyncTask extends AsyncTask<String, Boolean, Boolean> {
		public Context mContext;
		public ProgressDialog mProgress;

		public ResponseObject mResponse = new ResponseObject();

		public UserInfoAsyncTask(Context mContext) {
			this.mContext = mContext;
		}

		protected Boolean doInBackground(String... params) {
			String szResult = requestUserInfo(params[0]);
			Log.d("", "=========== szResult:" + szResult);
			// An empty body, which requestUserInfo returns on I/O failure, counts as a failed
			// load.
			if ((szResult != null) && (szResult != "")) {
				// String value의 key를 추출하고 그 값에 맞는 처리를 한다
				try {
					JSONObject receiveObject = new JSONObject(szResult);

					mResponse.result = receiveObject.getInt("result");
					mResponse.resultMsg = receiveObject.getString("resultMsg");
					// resultMsg arrives URL-encoded and is decoded as EUC-KR, while the body
					// itself was read as UTF-8.
					mResponse.resultMsg = URLDecoder.decode(
							mResponse.resultMsg, "euc-kr");

					// User fields are read only when result is 0; a missing key throws a
					// JSONException, caught below, and the task then fails.
					if (mResponse.result == 0) {
						mResponse.userInfo = new UserInfo();
						mResponse.userInfo.nickname = params[0];
						mResponse.userInfo.point = receiveObject.getInt("point");
						mResponse.userInfo.win = receiveObject.getInt("win");
						mResponse.userInfo.lose = receiveObject.getInt("lose");
						mResponse.userInfo.level = receiveObject
								.getInt("level");
						mResponse.userInfo.undo = receiveObject.getInt("undo");

					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			} else {
				return false;
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Only win, lose, point and level reach GameApplication, and the parsed undo count is
			// not stored; a nonzero result with a readable body shows nothing.
			if (result) {
				if (mResponse.result == 0) {

					GameApplication.getInstance().setOtherWin(
							mResponse.userInfo.win);
					GameApplication.getInstance().setOtherLose(
							mResponse.userInfo.lose);
					GameApplication.getInstance().setOtherPoint(
							mResponse.userInfo.point);
					GameApplication.getInstance().setOtherLevel(
							mResponse.userInfo.level);

					gameView.yourInfoUpdate();
				}

			} else {
				CommonFunc.customToast(getApplicationContext(),
						"네트워크 상태 확인 후 다시 시도해 주세요");
			}

		}

		/** Cancels the task and shows the error message. */
		public void cancel(String errorMsg) {
			super.cancel(true);
			if (errorMsg != null) {
				CommonFunc.customToast(getApplicationContext(), errorMsg);
			}

			System.gc();
			release();
		}

		private void release() {
		}
	}

	/**
	 * Sends the player's record to the server, as UserInfoAsyncTask asks for the other's. Static,
	 * so that it can also run without a game screen.
	 */
	public static class RecordUpdateTask extends AsyncTask<String, Boolean, Boolean> {
		public Context mContext;

		public ResponseObject mResponse = new ResponseObject();

		public RecordUpdateTask(Context mContext) {
			this.mContext = mContext;
		}

		/** params: nickname, win, lose, point, level, undo */
		protected Boolean doInBackground(String... params) {
			// Every value goes into the query string; only the nickname is URL-encoded, and the
			// numeric fields are sent as given.
			String mDownloadURL = CommonFunc.SERVLET_URL + "OmokUserInfo?"
					+ "action=" + "update" + "&" + "nickname="
					+ URLEncoder.encode(CommonFunc.urlEncoding(params[0])) + "&"
					+ "win=" + params[1] + "&" + "lose=" + params[2] + "&"
					+ "point=" + params[3] + "&" + "level=" + params[4] + "&"
					+ "undo=" + params[5] + "&"
					+ "uuid=" + GameApplication.getInstance().getUuid();

			Log.d("", "=========== mDownloadURL:" + mDownloadURL);
			try {
				HttpResponse httpResp = new DefaultHttpClient().execute(new HttpGet(mDownloadURL));
				// The update reply is decoded as EUC-KR, unlike the user-info reply read as UTF-8;
				// any network or JSON error returns false.
				JSONObject receiveObject = new JSONObject(EntityUtils.toString(httpResp.getEntity(), "euc-kr"));
				mResponse.result = receiveObject.getInt("result");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Success requires a result of exactly 0.
			return mResponse.result == 0;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only failures are reported, through the context that startRecordUpdate passed in.
			if (!result) {
				CommonFunc.customToast(mContext, "네트워크 상태 확인 후 다시 시도해 주세요");
			}
		}
	}

}
