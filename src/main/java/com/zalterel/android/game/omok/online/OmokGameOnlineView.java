/*
 * Shows the 19x19 omok board for an online match, turns the local player's taps into moves, and
 * places the opponent's moves received from the server. A tap goes through onTouchEvent to
 * touchProcess, which checks the double-three rule with isSamSam, records the stone in pos and the
 * coupX/coupY history, and then either sends the move and waits or ends the game through
 * isFiveStone, isBoardFull and openDialog. Opponent stones come in through response, which does
 * the same bookkeeping. Two snapshot sets, one taken before each side's stone, support undo and
 * otherUndo. Redraws are requested through rePaintHandler, which wakes the OmokGameOnlineThread
 * that surfaceCreated starts and surfaceDestroyed joins.
 */
package com.zalterel.android.game.omok.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zalterel.android.game.omok.AndroidOmokOnlineGame;
import com.zalterel.android.game.omok.CustomProgressBarOnline;
import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.LoseDialog;
import com.zalterel.android.game.omok.R;
import com.zalterel.android.game.omok.SoundManager;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

import java.util.ArrayList;

/**
 * GAME_UNDO, GAME_WIN, GAME_WIN_CLOSE, GAME_DRAW and POINT_UNIT are used without qualification and
 * no static imports are present, so they come from the implemented MsgTypeConstantIF.
 */
public class OmokGameOnlineView extends SurfaceView implements SurfaceHolder.Callback, MsgTypeConstantIF {

    public static String TAG = OmokGameOnlineView.class.getSimpleName();
    //게임보드타입 현재미사용
    public static int GameBoardType;

    //게임모드
    public static int GameMode;

    //게임레벨
    public static int GameLevel = 1;

    //사운드여부
    public static boolean isSoundOn = false;

    public static boolean isTab = false;

    //삼삼체크여부
    public static boolean isSamSamCheck = true;

    //거리삼삼허용여부
    public static boolean isDistanceSamSamOk = false;

    //패배자선여부
    public static boolean isLoserFirst = true;
    /**
     * Full stone images, plus "Check" variants that drawOmok uses for the two most recent moves;
     * all are rescaled to one cell in onSizeChanged.
     */
    private Bitmap black, blackCheck;
    /**
     * Half-see-through preview stone, drawn at the pending cell in double-click mode.
     */
    private Bitmap black_translate;
    private Bitmap white, whiteCheck;
    private Bitmap white_translate;


    /**
     * Screen width in pixels read in init; response uses half of it to centre the scroll on an
     * incoming stone.
     */
    private int width;

    /**
     * Square play area set in onSizeChanged; its height bounds accepted touches, and drawBoard
     * derives the cell size from it.
     */
    private Rect gameRect = new Rect();


    /**
     * These hold the same numbers as STONETYPE_BLACK and STONETYPE_WHITE, so myStoneType can be
     * written straight into pos and drawOmok still tells the colours apart.
     */
    private final int ONLINE_STONETYPE_BLACK = 1;
    private final int ONLINE_STONETYPE_WHITE = 2;
    /**
     * The room maker starts as black and the other player as white; loserStoneTypeSetting and
     * newGameWinner swap them between games.
     */
    private int myStoneType = ONLINE_STONETYPE_BLACK;
    private int yourStoneType = ONLINE_STONETYPE_WHITE;


    private final int STONETYPE_NONE = 0;
    private final int STONETYPE_BLACK = 1;
    private final int STONETYPE_WHITE = 2;

    /**
     * Number of moves in coupX/coupY and the index of the next free slot; drawOmok draws exactly
     * this many stones, and undo restores it together with the board.
     */
    private int currentStoneCount = 0; //현재 돌 놓은 개수
    private int xLineCount = 19; //선의 개수.
    private int yLineCount = 19; //선의 개수.

    /**
     * Move history in play order, one slot per intersection (19*19 = 361), so isBoardFull treats a
     * full history as a full board.
     */
    private int[] coupX = new int[xLineCount * yLineCount]; // 착수 X좌표
    private int[] coupY = new int[xLineCount * yLineCount]; // 착수 Y좌표


    /**
     * Indexed [x][y]; 0 is empty, 1 black, 2 white.
     */
    private int[][] pos = new int[xLineCount][yLineCount]; // 바둑판 데이터
    private int[][] note = new int[xLineCount][yLineCount]; // 노트

    /**
     * Set on every drawBoard call, so touch mapping and stone placement always use the sizes of
     * the last frame drawn.
     */
    private int cellHeight; // 칸의 세로 크기
    private int cellWidth; // 칸의 가로 크기

    /**
     * Half of the pixels left over when the area width or height is divided by 19, which centres
     * the grid in gameRect.
     */
    private int dX;
    private int dY;
    /**
     * Cell of the pending preview stone for each colour; -1 means no preview is pending.
     */
    private int white_translate_x, white_translate_y;
    private int black_translate_x, black_translate_y;

    /**
     * Every message this handler receives calls gameThread.GameNotify(), so sending a message is
     * how this class asks for a redraw.
     */
    private Handler rePaintHandler;
    private OmokGameOnlineThread gameThread;
    Context context;


    private boolean isGameOver = false;


    public SoundManager mSoundManager;

    /**
     * Becomes the starting existCount in isSamSam: 1 when isDistanceSamSamOk is false and 0 when
     * it is true. An empty cell costs 1 and an opponent stone costs 2, and a scan keeps going
     * while the budget is still at least 0.
     */
    private int samsamAllowCount = 1;
    public boolean isBlack = true;

    ArrayList<SamSamPoint> samsamList = new ArrayList<SamSamPoint>();

    //undo Data
    private int[][] backPos = new int[xLineCount][yLineCount]; // 바둑판 데이터
    /**
     * With backPos above, a deep snapshot of board, history and count taken by backupInfo just
     * before the local player's stone; undo restores it.
     */
    private int[][] backNote = new int[xLineCount][yLineCount]; // 노트
    private int[] backCoupX = new int[xLineCount * yLineCount]; //좌표저장
    private int[] backCoupY = new int[xLineCount * yLineCount]; //좌표저장
    private int backStoneCount = 0;

    //상대방의 undo를위한 백업내역
    private int[][] backPosOther = new int[xLineCount][yLineCount]; // 바둑판 데이터
    /**
     * Snapshot taken by backupOtherInfo just before an opponent stone is placed in response;
     * otherUndo restores it.
     */
    private int[][] backNoteOther = new int[xLineCount][yLineCount]; // 노트
    private int[] backCoupXOther = new int[xLineCount * yLineCount]; //좌표저장
    private int[] backCoupYOther = new int[xLineCount * yLineCount]; //좌표저장
    private int backStoneCountOther = 0;

    /**
     * Only touched in surfaceCreated, which closes it when a new surface appears.
     */
    public LoseDialog dialog; // 진행상황식별



    public OmokGameOnlineView(Context context) {
        super(context);
        init(context);
    }

    public OmokGameOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OmokGameOnlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared set-up for all three constructors. It registers this view for surface callbacks and
     * loads four sounds (ids 1 stone, 2 stone, 3 win, 4 lose; playSound uses 1, 3 and 4). It
     * decodes the stone bitmaps at source size, allocates fresh board, history and snapshot
     * arrays, and picks colours by room role.
     */
    public void init(Context context) {
        Log.d(TAG, "init .. GameLevel:" + GameLevel);
        this.context = context;
        setFocusable(true);
        getHolder().addCallback(this);
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();

        //SoundManager 초기화
        this.mSoundManager = new SoundManager();
        // The ids added here are the numbers later passed to playSound.
        mSoundManager.initSounds(context);
        mSoundManager.addSound(1, R.raw.stone_1);
        mSoundManager.addSound(2, R.raw.stone_2);
        mSoundManager.addSound(3, R.raw.win);
        mSoundManager.addSound(4, R.raw.lose);


        //배경 화면 이미지 로딩
        black = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.black128);
        // Decoded at full resource size here; onSizeChanged replaces each one with a copy scaled
        // to a single cell.
        black_translate = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.black128t);
        blackCheck = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.black128_point);
        white = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.white128);
        white_translate = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.white128t);
        whiteCheck = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.white128_point);
        // Fresh arrays, so board and history start empty no matter what the field initialisers
        // held.
        coupX = new int[xLineCount * yLineCount]; //좌표저장
        coupY = new int[xLineCount * yLineCount]; //좌표저장
        pos = new int[xLineCount][yLineCount];
        note = new int[xLineCount][yLineCount];

        //undo
        backPos = new int[xLineCount][yLineCount];
        backNote = new int[xLineCount][yLineCount];
        backCoupX = new int[xLineCount * yLineCount];
        backCoupY = new int[xLineCount * yLineCount];

        backPosOther = new int[xLineCount][yLineCount];
        backNoteOther = new int[xLineCount][yLineCount];
        backCoupXOther = new int[xLineCount * yLineCount];
        backCoupYOther = new int[xLineCount * yLineCount];


        white_translate_x = -1;
        white_translate_y = -1;

        black_translate_x = -1;
        black_translate_y = -1;

        // Created on the constructing thread; surfaceCreated starts gameThread and sends a first
        // delayed message, so a redraw is normally requested only after the thread exists.
        rePaintHandler = new Handler() {

            public void handleMessage(Message msg) {
                gameThread.GameNotify();
            }
        };
        // The room maker plays black and starts with waiting set, so onTouchEvent ignores taps
        // until that flag is cleared elsewhere.
        if (AndroidOmokOnlineGame.getInstance().isRoomMaker()) {
            myStoneType = ONLINE_STONETYPE_BLACK;
            yourStoneType = ONLINE_STONETYPE_WHITE;
            AndroidOmokOnlineGame.getInstance().setWaiting(true);
        } else {
            myStoneType = ONLINE_STONETYPE_WHITE;
            yourStoneType = ONLINE_STONETYPE_BLACK;
        }
        // For example, with isDistanceSamSamOk false the budget is 1, so a scan in isSamSam may
        // cross one empty gap in a line.
        if(isDistanceSamSamOk)
            samsamAllowCount = 0;
        else
            samsamAllowCount = 1;

    }

    /**
     * Fills the local player's panel from GameApplication. The stone icons follow myStoneType, and
     * the score line reads as "wins 승 losses 패 (승률 rate %)", with the rate from
     * CommonFunc.getWinRate.
     */
    public void myInfoUpdate() {
        if (myStoneType == ONLINE_STONETYPE_BLACK) {
            AndroidOmokOnlineGame.getInstance().my_stone.setImageResource(R.drawable.black36);
            AndroidOmokOnlineGame.getInstance().your_stone.setImageResource(R.drawable.white36);
        } else {
            AndroidOmokOnlineGame.getInstance().my_stone.setImageResource(R.drawable.white36);
            AndroidOmokOnlineGame.getInstance().your_stone.setImageResource(R.drawable.black36);
        }

        AndroidOmokOnlineGame.getInstance().my_nickname.setText(GameApplication.getInstance().getNickName());
        AndroidOmokOnlineGame.getInstance().my_point.setText(GameApplication.getInstance().getPoint() + " " + POINT_UNIT);
        String rate = CommonFunc.getWinRate(GameApplication.getInstance().getWin(), GameApplication.getInstance().getLose());
        AndroidOmokOnlineGame.getInstance().my_score.setText(GameApplication.getInstance().getWin() + " 승 " + GameApplication.getInstance().getLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().my_level.setText("Lv. " + GameApplication.getInstance().getLevel());
    }

    /**
     * Same layout as myInfoUpdate for the opponent's panel, but it leaves the stone icons alone.
     */
    public void yourInfoUpdate() {
        AndroidOmokOnlineGame.getInstance().your_nickname.setText(GameApplication.getInstance().getOtherNickName());
        AndroidOmokOnlineGame.getInstance().your_point.setText(GameApplication.getInstance().getOtherPoint() + " " + POINT_UNIT);

        String rate = CommonFunc.getWinRate(GameApplication.getInstance().getOtherWin(), GameApplication.getInstance().getOtherLose());

        AndroidOmokOnlineGame.getInstance().your_score.setText(GameApplication.getInstance().getOtherWin() + " 승 " + GameApplication.getInstance().getOtherLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().your_level.setText("Lv. " + GameApplication.getInstance().getOtherLevel());
    }


    /**
     * Refreshes both panels after a win. It sets the local icon to white and the opponent's to
     * black, matching newGameWinner, where the winner plays white in the next game.
     */
    public void winnerUpdate() {
        AndroidOmokOnlineGame.getInstance().my_stone.setImageResource(R.drawable.white36);
        AndroidOmokOnlineGame.getInstance().your_stone.setImageResource(R.drawable.black36);

        AndroidOmokOnlineGame.getInstance().my_nickname.setText(GameApplication.getInstance().getNickName());
        AndroidOmokOnlineGame.getInstance().my_point.setText(GameApplication.getInstance().getPoint() + " " + POINT_UNIT);
        String rate = CommonFunc.getWinRate(GameApplication.getInstance().getWin(), GameApplication.getInstance().getLose());
        AndroidOmokOnlineGame.getInstance().my_score.setText(GameApplication.getInstance().getWin() + " 승 " + GameApplication.getInstance().getLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().my_level.setText("Lv. " + GameApplication.getInstance().getLevel());

        AndroidOmokOnlineGame.getInstance().your_nickname.setText(GameApplication.getInstance().getOtherNickName());
        AndroidOmokOnlineGame.getInstance().your_point.setText(GameApplication.getInstance().getOtherPoint() + " " + POINT_UNIT);
        rate = CommonFunc.getWinRate(GameApplication.getInstance().getOtherWin(), GameApplication.getInstance().getOtherLose());
        AndroidOmokOnlineGame.getInstance().your_score.setText(GameApplication.getInstance().getOtherWin() + " 승 " + GameApplication.getInstance().getOtherLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().your_level.setText("Lv. " + GameApplication.getInstance().getOtherLevel());


    }

    /**
     * Mirror of winnerUpdate for the player who lost: black icon for the local player, as set by
     * loserStoneTypeSetting.
     */
    public void loserUpdate() {
        AndroidOmokOnlineGame.getInstance().my_stone.setImageResource(R.drawable.black36);
        AndroidOmokOnlineGame.getInstance().your_stone.setImageResource(R.drawable.white36);

        AndroidOmokOnlineGame.getInstance().my_nickname.setText(GameApplication.getInstance().getNickName());
        AndroidOmokOnlineGame.getInstance().my_point.setText(GameApplication.getInstance().getPoint() + " " + POINT_UNIT);
        String rate = CommonFunc.getWinRate(GameApplication.getInstance().getWin(), GameApplication.getInstance().getLose());
        AndroidOmokOnlineGame.getInstance().my_score.setText(GameApplication.getInstance().getWin() + " 승 " + GameApplication.getInstance().getLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().my_level.setText("Lv. " + GameApplication.getInstance().getLevel());

        AndroidOmokOnlineGame.getInstance().your_nickname.setText(GameApplication.getInstance().getOtherNickName());
        AndroidOmokOnlineGame.getInstance().your_point.setText(GameApplication.getInstance().getOtherPoint() + " " + POINT_UNIT);
        rate = CommonFunc.getWinRate(GameApplication.getInstance().getOtherWin(), GameApplication.getInstance().getOtherLose());
        AndroidOmokOnlineGame.getInstance().your_score.setText(GameApplication.getInstance().getOtherWin() + " 승 " + GameApplication.getInstance().getOtherLose()
                + " 패" + " (승률 " + rate + " %)");
        AndroidOmokOnlineGame.getInstance().your_level.setText("Lv. " + GameApplication.getInstance().getOtherLevel());

    }

    /**
     * Makes the play area a w-by-w square and scales every stone bitmap to w/19 pixels. For
     * example w = 1080 gives 1080/19 = 56 pixels per stone, matching cellWidth in drawBoard.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.d(TAG, "onSizeChanged ### w:" + w + " , h:" + h);
        // Height is taken from the width too, because the view's height follows the screen rather
        // than the board.
        gameRect = new Rect(0, 0, w, w); //높이가 스크린기준이라서.


        // The result replaces the source bitmap, so a later size change scales the already scaled
        // image.
        black = Bitmap.createScaledBitmap(black, w / xLineCount, w / xLineCount, false);
        black_translate = Bitmap.createScaledBitmap(black_translate, w / xLineCount, w / xLineCount, false);
        blackCheck = Bitmap.createScaledBitmap(blackCheck, w / xLineCount, w / xLineCount, false);
        white = Bitmap.createScaledBitmap(white, w / xLineCount, w / xLineCount, false);
        white_translate = Bitmap.createScaledBitmap(white_translate, w / xLineCount, w / xLineCount, false);
        whiteCheck = Bitmap.createScaledBitmap(whiteCheck, w / xLineCount, w / xLineCount, false);
    }


    /**
     * Turns a finger lift into a board cell. Taps are ignored while the game is over, while
     * waiting for the opponent, or before the drawing thread exists. The handler returns true in
     * every case, so the view keeps receiving the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isGameOver) {
            return true;
        } else if (AndroidOmokOnlineGame.getInstance().isWaiting()) {
            return true;//기다리는중..
        }
        int evX = 0, evY = 0;
        if (gameThread == null) {
            return true;
        }
        // Locks the holder the drawing thread exposes, so the board is not changed in the middle
        // of a frame that uses the same lock.
        synchronized (gameThread.getSurfaceholder()) {
            Log.d(TAG, "onTouchEvent 22 ###");
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Both coordinates are moved 4 pixels up and left before the cell is worked
                    // out.
                    evX = (int) event.getX() - 4;
                    evY = (int) event.getY() - 4;
                    // Touches below the square board area are dropped.
                    if (evY < gameRect.height()) {
                        rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
                        // Integer division picks the cell. With dX = 8 and cellWidth = 56, a raw x
                        // of 300 gives evX 296 and (296 - 8) / 56 = 5, so column 5. Java division
                        // truncates toward zero, so a tap in the left margin, such as evX -4
                        // giving -12 / 56, maps to column 0.
                        touchProcess((evX - dX) / cellWidth, (evY - dY) / cellHeight);
                        return true;
                    }
            }
        }
        return true;
    }

    /**
     * Deep copy: the outer clone alone would share row arrays with pos and note, so each row is
     * cloned as well. The loop variable walks the first index, which is x.
     */
    private void backupInfo() {
        backPos = pos.clone();
        backNote = note.clone();
        for (int y = 0; y < pos.length; y++) {
            backPos[y] = pos[y].clone();
            backNote[y] = note[y].clone();
        }
        backCoupX = coupX.clone();
        backCoupY = coupY.clone();
        backStoneCount = currentStoneCount;
    }

    /**
     * Same deep copy as backupInfo, written to the opponent's snapshot set; response calls it just
     * before placing an opponent stone.
     */
    private void backupOtherInfo() {
        backPosOther = pos.clone();
        backNoteOther = note.clone();
        for (int y = 0; y < pos.length; y++) {
            backPosOther[y] = pos[y].clone();
            backNoteOther[y] = note[y].clone();
        }
        backCoupXOther = coupX.clone();
        backCoupYOther = coupY.clone();
        backStoneCountOther = currentStoneCount;
    }




    /**
     * Puts the board back to the snapshot from before the last opponent stone, which also drops
     * any stone placed after it. Rows are cloned again so that later moves do not write into the
     * snapshot.
     */
    public void otherUndo() {
        Log.d(TAG, "####33 coupCourant:" + currentStoneCount);
        pos = backPosOther.clone();
        note = backNoteOther.clone();
        for (int y = 0; y < pos.length; y++) {
            pos[y] = backPosOther[y].clone();
            note[y] = backNoteOther[y].clone();
        }
        coupX = backCoupXOther.clone();
        coupY = backCoupYOther.clone();
        currentStoneCount = backStoneCountOther;
        rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }

    /**
     * Goes back to the snapshot from before this player's last placement. Any opponent stone
     * placed after it goes too. The server is then sent GAME_UNDO.
     */
    public void undo() {
        Log.d(TAG, "##########################   UNDO ############# ");
        // The button goes off first; response turns it on again after the next opponent stone if
        // undo credit remains.
        AndroidOmokOnlineGame.getInstance().undo.setEnabled(false);
        if (!isGameOver) {
            // The credit drops only while it is above 0, but the board is restored whether or not
            // credit remained.
            if (GameApplication.getInstance().getUndo() > 0) {
                GameApplication.getInstance().setUndo(GameApplication.getInstance().getUndo() - 1);
                AndroidOmokOnlineGame.getInstance().undoUpdate();

            }
            Log.d(TAG, "####33 coupCourant:" + currentStoneCount);
            pos = backPos.clone();
            note = backNote.clone();
            // Row by row, so later moves do not change the backup.
            for (int y = 0; y < pos.length; y++) {
                pos[y] = backPos[y].clone();
                note[y] = backNote[y].clone();
            }
            coupX = backCoupX.clone();
            coupY = backCoupY.clone();
            // Restoring the count is what hides the newer history entries from drawOmok; the
            // arrays themselves are replaced by the snapshot copies.
            currentStoneCount = backStoneCount;
            AndroidOmokOnlineGame.getInstance().gameStateSendServer(GAME_UNDO, false, false);
            rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
        }

    }


    /**
     * Only asks for a redraw; no board or score state is changed here.
     */
    public void clearScore() {
        Log.d(TAG, "##########################   clearScore ############# ");
        rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }

    /**
     * Clears the board, the previews and the game-over flag. coupX/coupY keep old values, but with
     * currentStoneCount at 0 drawOmok reads none of them. The undo snapshots are left as they
     * were.
     */
    public void newGame() {
        isGameOver = false;

        white_translate_x = -1;
        white_translate_y = -1;

        black_translate_x = -1;
        black_translate_y = -1;

        currentStoneCount = 0;
        for (int x = 0; x < xLineCount; x++) {
            for (int y = 0; y < yLineCount; y++) {
                pos[x][y] = 0;
                note[x][y] = 0;
            }
        }
        rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }


    /**
     * Two-tap confirmation for double-click mode. It returns true only when the same cell is
     * tapped twice in a row for that colour, and then clears the preview. Any other tap moves the
     * preview there and returns false. For example, tap (3,4) gives a preview and false, a second
     * tap on (3,4) gives true, and a tap on (5,5) instead moves the preview.
     */
    private boolean isTranslateButton(int x, int y, boolean isBlack) {
        if (isBlack) {
            if (black_translate_x == x && black_translate_y == y) {
                black_translate_x = -1;
                black_translate_y = -1;
                return true;
            } else {
                black_translate_x = x;
                black_translate_y = y;
                return false;
            }
        } else {
            if (white_translate_x == x && white_translate_y == y) {
                white_translate_x = -1;
                white_translate_y = -1;
                return true;
            } else {
                white_translate_x = x;
                white_translate_y = y;
                return false;
            }
        }
    }


    /**
     * Handles a local move at cell (x, y). It checks the connection and whether the cell is empty,
     * places the stone on trial, and takes it back if it makes a forbidden double three. Otherwise
     * it records the stone and then ends the game on a draw or a five, or sends the move and hands
     * the turn over. Any exception is caught at the bottom and only printed.
     */
    private void touchProcess(int x, int y) {
        Log.d(TAG, "######### touchProcess x:" + x + " , y:" + y + " , coupCourant:" + currentStoneCount + " , isConnect:" + GameApplication.getInstance().isConnect());

        try {
            // Only the upper bounds are checked; onTouchEvent's mapping never produces a negative
            // index.
            if (x < pos.length && y < pos[x].length) {
                // When offline, no stone is placed: the turn timer is cancelled and the disconnect
                // dialog is shown.
                if (!GameApplication.getInstance().isConnect()) {
                    AndroidOmokOnlineGame.getInstance().timer2.cancel();
                    AndroidOmokOnlineGame.getInstance().showDialog(AndroidOmokOnlineGame.getInstance().DISCONNECT);

                } else {
                    Log.d(TAG, "######### postion pos[x][y]:" + pos[x][y]);
                    // Taps on an occupied cell fall through and do nothing.
                    if (pos[x][y] == STONETYPE_NONE) {
                        //두번클릭 모드에서는 첫 클릭 시 미리보기 돌만 표시
                        if (GameApplication.getInstance().isDoubleClick() && !isTranslateButton(x, y, (myStoneType == ONLINE_STONETYPE_BLACK))){
                            rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
                            AndroidOmokOnlineGame.getInstance().undo.setEnabled(false);
                            return;
                        }
                        // The backup is taken before the stone is placed, so undo() brings the
                        // board back to the moment before this move. The backup now holds the
                        // board as it is, so undo stays off until a stone is placed.
                        backupInfo();
                        // The stone must be in pos before isSamSam runs, because every scan there
                        // starts by requiring pos[x][y] to hold the player's colour.
                        AndroidOmokOnlineGame.getInstance().undo.setEnabled(false);
                        pos[x][y] = myStoneType;



                        // Only the local player's own stones are tested; opponent moves in
                        // response are never checked for this rule.
                        boolean isForbidden = isSamSam(x, y, myStoneType);

                        // A forbidden move removes the trial stone and leaves history and count
                        // untouched, but the snapshot taken just before has already been replaced.
                        if (isForbidden) {
                            AndroidOmokOnlineGame.setMessage(context.getString(R.string.samsam));
                            pos[x][y] = STONETYPE_NONE;
                        } else {
                            //undo
                            AndroidOmokOnlineGame.getInstance().undo.setEnabled(false);
                            if (isSoundOn) {
                                mSoundManager.playSound(1);
                            }
                            // The bound checks stop a write past slot 360, while the count itself
                            // still increases.
                            if (currentStoneCount < coupX.length)
                                coupX[currentStoneCount] = x;
                            if (currentStoneCount < coupY.length)
                                coupY[currentStoneCount] = y;
                            currentStoneCount++;

                            //무승부
                            if (isBoardFull() && !isFiveStone(x, y, myStoneType)) {
                                // Draw: all 361 slots are used and the last stone did not make
                                // exactly five.
                                Log.d(TAG, "Game Draw !!. NEW CHALLENGE ?");
                                isGameOver = true;
                                byte[] sendData = null;
                                try {
                                    // Move packet: the room name encoded as EUC-KR and passed
                                    // through formatByte with length 20, followed by x and y as 2
                                    // bytes each from int2binary. If encoding fails, sendData
                                    // stays null when it is combined.
                                    sendData = UtlByte.formatByte(AndroidOmokOnlineGame.getInstance().getRoomName().getBytes("euc-kr"), 20);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(x, 2));
                                sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(y, 2));
                                AndroidOmokOnlineGame.getInstance().gameDataSendServer(sendData);
                                rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
                                // Blocks this thread for 200 ms after asking for the redraw,
                                // before the result message is shown.
                                SystemClock.sleep(200);
                                openDialog(3);
                            } else {
                                // openDialog(1) reports the local win; the draw branch above
                                // passes 3.
                                boolean isOmok = isFiveStone(x, y, myStoneType);
                                if (isOmok) {
                                    Log.d(TAG, "YOU WIN !!!. AndroidOmokOnlineGame.getInstance().giveup2.isChecked():" + AndroidOmokOnlineGame.getInstance().giveup2.isChecked());
                                    isGameOver = true;
                                    byte[] sendData = null;
                                    try {
                                        sendData = UtlByte.formatByte(AndroidOmokOnlineGame.getInstance().getRoomName().getBytes("euc-kr"), 20);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(x, 2));
                                    sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(y, 2));
                                    AndroidOmokOnlineGame.getInstance().gameDataSendServer(sendData);
                                    rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
                                    SystemClock.sleep(200);
                                    openDialog(1);

                                } else {
                                    // Normal move: the progress indicator is shown and the turn is
                                    // handed to the opponent before the move is sent. This branch
                                    // has no inner try, so an encoding failure goes to the outer
                                    // catch and the move is not sent.
                                    AndroidOmokOnlineGame.getInstance().mThemeProgressHandler.sendEmptyMessage(AndroidOmokOnlineGame.SHOW_PROGRESS);
                                    AndroidOmokOnlineGame.getInstance().waitingOtherTurn();
                                    byte[] sendData = UtlByte.formatByte(AndroidOmokOnlineGame.getInstance().getRoomName().getBytes("euc-kr"), 20);
                                    sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(x, 2));
                                    sendData = UtlByte.combineByte(sendData, UtlByte.int2binary(y, 2));
                                    AndroidOmokOnlineGame.getInstance().gameDataSendServer(sendData);
                                }
                            }
                        }
                    }
                }
            } else {
                Log.d(TAG, "######### postion over !!!");
            }
        } catch (Exception e) {
            // Any failure here is only printed, so a tap that throws leaves the board in whatever
            // state it had reached.
            e.printStackTrace();
        }
    }


    /**
     * The count only grows through touchProcess and response, so reaching coupX.length (361) means
     * every intersection is used.
     */
    private boolean isBoardFull() {
        return currentStoneCount >= coupX.length;
    }

    /**
     * Double-three test for a stone already placed at (x, y). On each of four axes it walks both
     * ways counting the player's stones into jumped[i], stepping over gaps while the existCount
     * budget stays at least 0. The cell where each walk stops, stepped back by one, counts as an
     * open end in space[i] if it is empty. An axis with exactly 3 stones and 2 open ends is an
     * open three, and two such axes make the move forbidden. It always returns false when
     * isSamSamCheck is off.
     */
    private boolean isSamSam(int x, int y, int stoneType) {
        if (!isSamSamCheck) {
            return false;
        }
        int jumped[] = new int[4];
        int space[] = new int[4];
        int double3 = 0;

        // The same budget starts again for each of the eight walks.
        int samsamCount = samsamAllowCount; //1 or 0

        int tempx = x;
        int tempy = y;
        int existCount = samsamCount;
        //좌우체크
        while (tempx != -1 && pos[tempx][tempy] == stoneType && existCount >= 0) {
            // The start stone is counted by both walks on an axis, which is why jumped is reduced
            // by 1 once both are done. A gap cell is skipped by moving one extra step; an opponent
            // stone costs 2 and so ends the walk.
            jumped[0]++;
            tempx--;
            if (tempx != -1 && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != -1 && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx--;
                }
            }
        }
        // Steps back from the cell that stopped the walk, which after a crossed gap is that gap
        // itself. If that cell is empty, the line is open at this end.
        tempx++;//위에 감소된수 보정
        if (tempx < xLineCount) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[0]++;
        }

        tempx = x;
        tempy = y;
        existCount = samsamCount;
        while (tempx != xLineCount && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[0]++;
            tempx++;
            if (tempx != xLineCount && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != xLineCount && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx++;
                }
            }
        }
        tempx--;//위에 증가된수 보정
        if (tempx > -1) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[0]++;
        }
        // Worked case with budget 1: own stones at x = 4 and 5, the new stone at 6, and 2, 3, 7, 8
        // empty. The left walk counts 6, 5, 4 then spends the budget on 3 and stops at 2, and the
        // step back lands on 3, which is empty. The right walk counts 6, then crosses 7 and stops
        // at 8, and the step back lands on 7, which is empty. That gives jumped 4 - 1 = 3 and
        // space 2, an open three.
        jumped[0]--;
        //좌우체크 완료




        tempx = x;
        tempy = y;
        existCount = samsamCount;
        //우하 좌상 대각선 체크
        while (tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] == stoneType && existCount >= 0) {
            // The y bound is compared with xLineCount; this works only because the board is square
            // (19 by 19). The same holds for the other diagonal walks.
            jumped[1]++;
            tempx++;
            tempy++;
            if (tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx++;
                    tempy++;
                }
            }
        }
        tempx--;//위에 증가된수 보정
        tempy--;//위에 증가된수 보정
        if (tempx > -1 && tempy > -1) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[1]++;
        }


        tempx = x;
        tempy = y;
        existCount = samsamCount;
        while (tempx != -1 && tempy != -1 && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[1]++;
            tempx--;
            tempy--;
            if (tempx != -1 && tempy != -1 && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != -1 && tempy != -1 && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx--;
                    tempy--;
                }
            }
        }
        tempx++;//위에 감소된수 보정
        tempy++;//위에 감소된수 보정
        if (tempx < xLineCount && tempy < xLineCount) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[1]++;
        }
        // Each of the four axes (horizontal, this diagonal, vertical, anti-diagonal) ends with the
        // same correction for the doubly counted start stone.
        jumped[1]--;
        //우하 좌상 대각선체크 완료





        tempx = x;
        tempy = y;
        existCount = samsamCount;
        //상하 체크
        while (tempy != -1 && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[2]++;
            tempy--;
            if (tempy != -1 && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempy != -1 && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempy--;
                }
            }
        }
        tempy++;//위에 감소된수 보정
        if (tempy < xLineCount) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[2]++;
        }

        tempx = x;
        tempy = y;
        existCount = samsamCount;
        while (tempy != xLineCount && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[2]++;
            tempy++;
            if (tempy != xLineCount && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempy != xLineCount && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempy++;
                }
            }
        }
        tempy--;//위에 증가된수 보정
        if (tempy > -1) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[2]++;
        }
        jumped[2]--;
        //상하 체크 완료


        tempx = x;
        tempy = y;
        existCount = samsamCount;
        //상우 좌하 대각선 체크
        while (tempx != xLineCount && tempy != -1 && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[3]++;
            tempx++;
            tempy--;
            if (tempx != xLineCount && tempy != -1 && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != xLineCount && tempy != -1 && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx++;
                    tempy--;
                }
            }
        }
        tempx--;//위에 증가된수 보정
        tempy++;//위에 감소된수 보정
        if (tempx > -1 && tempy < xLineCount) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[3]++;
        }


        tempx = x;
        tempy = y;
        existCount = samsamCount;
        while (tempx != -1 && tempy != xLineCount && pos[tempx][tempy] == stoneType && existCount >= 0) {
            jumped[3]++;
            tempx--;
            tempy++;
            if (tempx != -1 && tempy != xLineCount && pos[tempx][tempy] != stoneType) { //비어있거나 다른 색이거나
                if (tempx != -1 && tempy != xLineCount && pos[tempx][tempy] != 0) //다른색
                    existCount -= 2;
                else {//빈칸
                    existCount--;
                    tempx--;
                    tempy++;
                }
            }
        }
        tempx++;//위에 감소된수 보정
        tempy--;//위에 증가된수 보정
        if (tempx < xLineCount && tempy > -1) { //맨 끝이 아니면
            if (pos[tempx][tempy] == 0) //공간이면
                space[3]++;
        }
        jumped[3]--;

        // Only axes with exactly 3 stones and both ends open count, so a closed or longer line
        // adds nothing.
        for (int i = 0; i < 4; i++) {
            if (jumped[i] == 3 && space[i] == 2) {
                double3++;
            }
        }
        Log.d(TAG, "SAM SAM COUNT !!! stoneType:" + stoneType + " , x:" + x + " , y:" + y + " , double3:" + double3);
        // A single open three is allowed; two or more are refused.
        if (double3 > 1) {
            Log.d(TAG, "SAM SAM NOT TOUCH !!! stoneType:" + stoneType + " , x:" + x + " , y:" + y);
            return true;
        }
        return false;
    }


    /**
     * 놓은 돌 기준으로 네 방향 중 하나라도 정확히 5개가 이어졌는지 확인
     *
     * @param x
     * @param y
     * @param stoneType
     * @return
     */
    private boolean isFiveStone(int x, int y, int stoneType) {
        // Each axis counts unbroken runs both ways from the placed stone, which counts that stone
        // twice. For example own stones at x = 3 to 7 with the new one at 5 give 3 + 3 - 1 = 5, a
        // win. A run of six gives 6 and does not win on that axis.
        int[] cnt = new int[4];
        int tempx = x;
        int tempy = y;

        // 좌우
        while (tempx != -1 && pos[tempx][tempy] == stoneType) {
            cnt[0]++;
            tempx--;
        }
        tempx = x;
        tempy = y;
        while (tempx != xLineCount && pos[tempx][tempy] == stoneType) {
            cnt[0]++;
            tempx++;
        }
        // Removes the second count of the starting stone.
        cnt[0]--;
        if (cnt[0] == 5) {
            return true;
        }

        // 대각선 왼쪽
        tempx = x;
        tempy = y;
        while (tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] == stoneType) {
            cnt[1]++;
            tempx++;
            tempy++;
        }
        tempx = x;
        tempy = y;
        while (tempx != -1 && tempy != -1 && pos[tempx][tempy] == stoneType) {
            cnt[1]++;
            tempx--;
            tempy--;
        }
        cnt[1]--;
        if (cnt[1] == 5) {
            return true;
        }

        // 상하
        tempx = x;
        tempy = y;
        while (tempy != -1 && pos[tempx][tempy] == stoneType) {
            cnt[2]++;
            tempy--;
        }
        tempx = x;
        tempy = y;
        while (tempy != xLineCount && pos[tempx][tempy] == stoneType) {
            cnt[2]++;
            tempy++;
        }
        cnt[2]--;
        if (cnt[2] == 5) {
            return true;
        }

        // 대각선 오른쪽
        tempx = x;
        tempy = y;
        while (tempx != xLineCount && tempy != -1 && pos[tempx][tempy] == stoneType) {
            cnt[3]++;
            tempx++;
            tempy--;
        }
        tempx = x;
        tempy = y;
        while (tempx != -1 && tempy != xLineCount && pos[tempx][tempy] == stoneType) {
            cnt[3]++;
            tempx--;
            tempy++;
        }
        cnt[3]--;
        if (cnt[3] == 5) {
            return true;
        }
        return false;

    }



    /**
     * Places an opponent stone received from the server. It skips cells that are out of range or
     * already taken, takes the opponent snapshot first, records the move, scrolls the board
     * towards the stone, may re-enable undo, and asks for a redraw.
     */
    public void response(int x, int y) {
        // A duplicate or out-of-range move only logs and returns, so neither the board nor the
        // history changes.
        if (x < 0 || x >= pos.length || y < 0 || y >= pos[x].length || pos[x][y] != STONETYPE_NONE) {
            Log.d(TAG, "######### response postion invalid x:" + x + " , y:" + y);
            return;
        }
        if (isSoundOn)
            mSoundManager.playSound(1);
        // The snapshot has to be taken before the stone is set so that otherUndo removes this
        // stone.
        backupOtherInfo();
        pos[x][y] = yourStoneType;
        if (currentStoneCount < coupX.length)
            coupX[currentStoneCount] = x;
        if (currentStoneCount < coupY.length)
            coupY[currentStoneCount] = y;
        currentStoneCount++;
        try {
            // Left edge of the stone in pixels.
            int stoneX = (cellWidth * x + dX);
            int centerX = width / 2;
            // gameRect.bottom equals the board width w from onSizeChanged, so this is the last
            // stone position that can still be centred.
            int endPoint = gameRect.bottom - centerX;

            int xPos = 0;
            // The scroll is clamped to the board. With a 1080-pixel screen and a 1600-pixel board,
            // centerX is 540 and endPoint 1060. A stone at 800 gives 800 - 540 = 260, a stone at
            // 1200 gives 1600 - 1080 = 520, and a stone at 300 gives 0.
            if (stoneX <= centerX) {
                xPos = 0;
            } else if (stoneX >= endPoint) {
                xPos = gameRect.bottom - width;
            } else {
                xPos = stoneX - centerX;
            }
            Log.d(TAG, "############ SCROLL X:" + xPos);
            Log.d(TAG, "############ SCROLL stoneX X:" + stoneX);
            // The offset travels as the message's what value.
            AndroidOmokOnlineGame.getInstance().scrollHandler.sendEmptyMessage(xPos);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Undo becomes available only with remaining credit and at least two stones on the board.
        if (GameApplication.getInstance().getUndo() > 0 && currentStoneCount > 1) {
            AndroidOmokOnlineGame.getInstance().undo.setEnabled(true);
        }
        rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }

    /**
     * The loser plays black in the next game; this only sets colours and does not clear the board.
     */
    public void loserStoneTypeSetting(){
        myStoneType = ONLINE_STONETYPE_BLACK;
        yourStoneType = ONLINE_STONETYPE_WHITE;
    }

    /**
     * The winner plays white in the next game, so the board is cleared and the turn goes to the
     * opponent first.
     */
    public void newGameWinner(){
        myStoneType = ONLINE_STONETYPE_WHITE;
        yourStoneType = ONLINE_STONETYPE_BLACK;
        newGame();
        AndroidOmokOnlineGame.getInstance().waitingOtherTurn();
    }


    /**
     * Ends the game for the local player. touchProcess passes 1 for a win and 3 for a draw; any
     * value other than 1 or 2 is handled as a draw. The undo button is turned off in every case.
     */
    private void openDialog(int player) {
        AndroidOmokOnlineGame.getInstance().undo.setEnabled(false);
        //사용자가 나
        if (player == 1) {
            // Sound 3 is the win sound loaded in init.
            if (isSoundOn) {
                mSoundManager.playSound(3);
            }
            AndroidOmokOnlineGame.setMessage("당신이 이겼습니다. 상대방먼저 다시 시작합니다.");

            AndroidOmokOnlineGame.getInstance().mThemeProgressHandler.sendEmptyMessage(AndroidOmokOnlineGame.SHOW_PROGRESS);

            // Both players' records are updated locally before the server is told of the result.
            GameApplication.getInstance().calcUserRecord(true);
            GameApplication.getInstance().calcOtherRecord(false);
            AndroidOmokOnlineGame.getInstance().startRecordUpdate();
            // A win is sent as GAME_WIN_CLOSE when giveup2 is checked, and GAME_WIN otherwise. A
            // draw is sent as GAME_DRAW.
            if (AndroidOmokOnlineGame.getInstance().giveup2.isChecked())
                AndroidOmokOnlineGame.getInstance().gameStateSendServer(GAME_WIN_CLOSE);
            else
                AndroidOmokOnlineGame.getInstance().gameStateSendServer(GAME_WIN);
            winnerUpdate();
            GameApplication.getInstance().setWin(true);
            // Opens the online progress screen with request code 100; the result comes back to
            // AndroidOmokOnlineGame.
            Intent intent = new Intent(AndroidOmokOnlineGame.getInstance(), CustomProgressBarOnline.class);
            AndroidOmokOnlineGame.getInstance().startActivityForResult(intent, 100);


        } else if (player == 2) {
            // Sound 4 is the lose sound; this branch only plays it and shows the loss message, and
            // sends nothing to the server.
            if (isSoundOn) {
                mSoundManager.playSound(4);
            }
            AndroidOmokOnlineGame.setMessage(context.getString(R.string.youlose));
        } else {
            // A draw also plays the lose sound.
            if (isSoundOn) {
                mSoundManager.playSound(4);
            }
            AndroidOmokOnlineGame.setMessage(context.getString(R.string.gamedraw));
            AndroidOmokOnlineGame.getInstance().gameStateSendServer(GAME_DRAW);
        }
    }

    /**
     * Draws in layers: the background fill first, then the grid on top of it, then the stones and
     * previews last so they cover the lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackGround(canvas);
        drawBoard(canvas);
        drawOmok(canvas);
    }

    /**
     * Fills only gameRect, which is the square board area.
     */
    private void drawBackGround(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(0xFFFFEAA0); //RGB(255, 234, 160)
        canvas.drawRect(gameRect, p);
    }

    /**
     * Recomputes cell size and centring offsets, then draws a short horizontal and vertical
     * segment through the centre of each cell. It then paints background colour over the parts
     * outside the first and last centres, so lines end at the outer intersections. For example a
     * 1080-pixel square gives cells of 56 pixels and a margin of 1080 % 19 / 2 = 8.
     */
    private void drawBoard(Canvas canvas) { // 판을 그린다.
        Paint paint = new Paint();
        cellHeight = (gameRect.height() / (xLineCount));
        cellWidth = ((gameRect.width()) / (yLineCount));
        // Height uses xLineCount and width uses yLineCount; both are 19.
        dY = ((gameRect.height()) % xLineCount) / 2; //세로 폭도 반으로 나눠서 사용
        dX = ((gameRect.width()) % yLineCount) / 2;
        for (int x = 0; x < xLineCount; x++) {
            for (int y = 0; y < yLineCount; y++) {
                paint.setColor(Color.BLACK);
                canvas.drawLine(cellWidth * x + dX - 1, cellHeight * y + (cellHeight / 2 - 1) + dY, cellWidth * x + (cellWidth - 1) + dX, cellHeight * y + (cellHeight / 2 - 1) + dY, paint); //가로줄
                canvas.drawLine(cellWidth * x + (cellWidth / 2 - 1) + dX, cellHeight * y + dY - 1, cellWidth * x + (cellWidth / 2 - 1) + dX, cellHeight * y + (cellHeight - 1) + dY, paint); //세로줄

                // These four segments cover the stubs to the left of the first column, to the
                // right of the last column, above the first row and below the last row.
                paint.setColor(0xFFFFEAA0);
                canvas.drawLine(dX - 1, cellHeight * y + (cellHeight / 2 - 1) + dY, cellWidth / 2 - 1 + dX, cellHeight * y + (cellHeight / 2 - 1) + dY, paint); //첫좌표의 전줄
                canvas.drawLine(cellWidth * (xLineCount - 1) + (cellWidth / 2 - 1) + dX + 1, cellHeight * y + (cellHeight / 2 - 1) + dY, cellWidth * xLineCount + dX, cellHeight * y + (cellHeight / 2 - 1) + dY, paint); //끝좌표후줄

                canvas.drawLine(cellWidth * x + (cellWidth / 2 - 1) + dX, dY - 1, cellWidth * x + (cellWidth / 2 - 1) + dX, cellHeight / 2 - 1 + dY, paint); //첫좌표의위줄 x,y
                canvas.drawLine(cellWidth * x + (cellWidth / 2 - 1) + dX, (xLineCount - 1) * cellHeight + (cellHeight / 2 - 1) + dY + 1, cellWidth * x + (cellWidth / 2 - 1) + dX, (xLineCount - 1) * cellHeight + (cellHeight - 1) + dY, paint); //끝좌표 밑줄x,y
            }
        }
    }


    /**
     * Draws stones in history order, taking each colour from pos at the recorded cell. Each
     * bitmap's top-left corner is placed at the cell's corner.
     */
    private void drawOmok(Canvas canvas) {
        boolean isCheck = false;
        for (int x = 0; x < currentStoneCount; x++) {
            // Only the last two moves (normally one per side) get the marked bitmap; isCheck is
            // never reset, but it turns true only at those last two indices.
            if (x == currentStoneCount - 1 || x == currentStoneCount - 2) {
                isCheck = true;
            }
            // An entry whose cell is empty in pos is only logged and not drawn.
            if (pos[coupX[x]][coupY[x]] == STONETYPE_WHITE) {
                if (isCheck) {
                    canvas.drawBitmap(whiteCheck, coupX[x] * cellWidth + dX, coupY[x] * cellHeight + dY, null);
                } else {
                    canvas.drawBitmap(white, coupX[x] * cellWidth + dX, coupY[x] * cellHeight + dY, null);
                }
            } else if (pos[coupX[x]][coupY[x]] == STONETYPE_BLACK) {
                if (isCheck) {
                    canvas.drawBitmap(blackCheck, coupX[x] * cellWidth + dX, coupY[x] * cellHeight + dY, null);
                } else {
                    canvas.drawBitmap(black, coupX[x] * cellWidth + dX, coupY[x] * cellHeight + dY, null);
                }
            } else { // 그러면 안되는디 -_-;;
                Log.d(TAG, "oh my god!!!");
            }
        }

        //두번클릭모드 일 때 표시
        if (GameApplication.getInstance().isDoubleClick()) {
            // Previews are drawn over the stones, and only in double-click mode.
            if (white_translate_x > -1 && white_translate_y > -1)
                canvas.drawBitmap(white_translate, white_translate_x * cellWidth + dX, white_translate_y * cellHeight + dY, null);
            if (black_translate_x > -1 && black_translate_y > -1)
                canvas.drawBitmap(black_translate, black_translate_x * cellWidth + dX, black_translate_y * cellHeight + dY, null);
        }

    }


    /**
     * The surface size changes are not used here; layout comes from onSizeChanged.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "surfaceChanged");

    }


    /**
     * A new thread object is created each time the surface appears, since a Java thread cannot be
     * started twice.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");

        gameThread = new OmokGameOnlineThread(getHolder(), this);
        gameThread.setRunning(true);
        gameThread.start();


        // The first redraw request is delayed by 1000 ms after the thread starts.
        rePaintHandler.sendMessageDelayed(rePaintHandler.obtainMessage(), 1000);
        if (dialog != null) {
            dialog.setVisibleClosed();
        }
    }


    /**
     * Stops the drawing thread and blocks until it has ended, so nothing draws on a surface that
     * is being destroyed.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed start");
        boolean retry = true;

        // Join은 그 쓰레드가 종료할 때까지 대기하는 것 이므로 쓰레드를 계속 동작 시키기 위해서는 SetRunning을 종료시켜야만 한다.
        gameThread.setRunning(false);
        // The running flag is cleared before this wake-up, so the thread reads false when it next
        // checks the flag.
        gameThread.GameNotify();
        Log.d(TAG, "surfaceDestroyed 222");

        // 쓰레드가 완전히 종료될때까지 기다림
        Log.d(TAG, "surfaceDestroyed 333");

        Log.d(TAG, "surfaceDestroyed 444");

        // join is retried after any exception until it returns normally.
        while (retry) {
            try {
                Log.d(TAG, "surfaceDestroyed 555 thread end ready !!!");
                gameThread.join();
                Log.d(TAG, "surfaceDestroyed 666 thread end done !!!");
                retry = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "surfaceDestroyed end");
    }


    /**
     * Board coordinate pair that counts as equal to another SamSamPoint with the same x and y.
     */
    class SamSamPoint {

        int x;
        int y;

        SamSamPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Equal only to another SamSamPoint with the same x and y; any other object, including
         * null, gives false.
         */
        public boolean equals(Object obj) {
            try {
                if (obj instanceof SamSamPoint) {
                    SamSamPoint other = (SamSamPoint)obj;
                    if (other.x == x && other.y == y)
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Gives x and y joined by an underscore, for example "3_4".
         */
        public String toString() {
            return x + "_" + y;
        }
    }
}
