/*
 * Runs a game of omok on a square grid of 12, 15 or 19 lines. It draws the board and stones, turns
 * touches into moves, applies the double-three restriction, detects exactly-five wins and
 * full-board draws, and in single mode answers each human (white) move with a computer (black)
 * move. The board lives in pos and the move history in coupX/coupY, with currentStoneCount as its
 * length; touch handling, the computer search and drawing all share them. A human move passes
 * through touchProcess, a backupInfo snapshot and the rule checks, then calcHandler 100 ms later,
 * then the response search, then comResultCheck, while rePaintHandler wakes gameThread through
 * GameNotify. Board size, search settings and gap allowance are fixed in init from static fields,
 * so those must be set before the view is constructed.
 */
package com.zalterel.android.game.omok;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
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

import java.io.File;
import java.util.ArrayList;

public class OmokGameView extends SurfaceView implements SurfaceHolder.Callback {

	public static String TAG = OmokGameView.class.getSimpleName();
	
	/**
	 * Chooses the board size in init: 1 gives 12 lines, 2 gives 15 and anything else 19.
	 * responseFirst also reads it to pick the opening point.
	 */
	public static int GameBoardType;
	Context context;
	private OmokGameThread gameThread;
	private Rect gameRect = new Rect();
	private int cellWidth;
	private int cellHeight;
	private int dX;
	private int dY;
	/**
	 * These values are stored in pos. The move generator instead weighs a white stone as -10, so a
	 * five-cell sum tells pure black, pure white and mixed windows apart.
	 */
	private final int STONETYPE_NONE=0;
	private final int STONETYPE_BLACK=1;
	private final int STONETYPE_WHITE=2;
	private Bitmap black;
	private Bitmap black_translate;
	private Bitmap blackCheck;
	private Bitmap white;
	private Bitmap white_translate;
	private Bitmap whiteCheck;
	private int width;
	private Handler rePaintHandler;
	private Handler openDialogHandler;
	/**
	 * Only feeds the level 5 keep count: 3 + (1*7)/100 is 3 in integer division.
	 */
	private int timeFactor = 1;
	public static int GameMode;
	// 1..6, sets the search depth and breadth of the computer player
	public static int GameLevel = 1;
	/**
	 * Number of ranked candidate moves the search tries at each depth, indexed by depth.
	 */
	private int[] coupsGardes = new int[7];
	/**
	 * Search depth in plies. A node at this depth is scored with evaluation() instead of being
	 * expanded.
	 */
	private int niveauMax = 5;
	/**
	 * Cutoff flag raised by comparaisonScore. The search then skips the remaining siblings of the
	 * level above and clears the flag.
	 */
	private boolean elagage = false;
	/**
	 * Running best score per depth. Even depths (black, computer to move) start at
	 * Integer.MIN_VALUE and take the maximum; odd depths start at Integer.MAX_VALUE and take the
	 * minimum.
	 */
	private int[] score = new int[8];
	/**
	 * Ranked candidates as [rank][0 x, 1 y, 2 note][depth], sorted by note with the highest at
	 * rank 0.
	 */
	private int[][][] listeMeilleursCoups = new int[30][3][7];
	/**
	 * Index of the candidate currently being tried at each depth. listeIndex[0] walks the
	 * computer's root moves.
	 */
	private int[] listeIndex = new int[7];
	private int currentStoneCount = 0;
	/**
	 * Defaults only. init replaces the counts and reallocates every board-sized array below.
	 */
	private int xLineCount = 15;
	private int yLineCount = 15;
	/**
	 * Move history: entry i holds the cell of the i-th stone placed. Its length equals the number
	 * of cells, and isBoardFull compares against it.
	 */
	private int[] coupX = new int[xLineCount*yLineCount];
	private int[] coupY = new int[xLineCount*yLineCount];
	/**
	 * Board cells indexed [x][y], each holding one of the STONETYPE values.
	 */
	private int[][] pos = new int[xLineCount][yLineCount];
	/**
	 * Per-cell heuristic, rebuilt by generationCoups from the five-cell windows that cover the
	 * cell.
	 */
	private int[][] note = new int[xLineCount][yLineCount];
	public static boolean isSoundOn = false;
	public static boolean isTab = false;
	private Handler calcHandler;
	private Handler calcHandlerFirst;
	public static boolean isSamSamCheck = true;
	public static boolean isDistanceSamSamOk = false;
	/**
	 * Window weights used by evalQuintet2. oooo is also the threshold at or above which response
	 * and comResultCheck treat a candidate as decisive.
	 */
	private int vide = 1;
	private int x = 3;
	private int xx = 8;
	private int xxx = 20;
	private int xxxx = 200;
	private int o = 5;
	private int oo = 10;
	private int ooo = 25;
	private int oooo = 1000;
	private boolean isGameOver = false;
	/**
	 * Number of empty gaps isSamSam may bridge inside a line. init sets it to 0 when
	 * isDistanceSamSamOk is on, else to 1.
	 */
	private int samsamAllowCount = 1;

	public LoseDialog dialog;
	public Handler removeMessageHandler;
	/**
	 * Snapshot taken by backupInfo before each human move and restored by undo.
	 */
	private int[] backCoupX;
	private int[] backCoupY;
	/**
	 * Cell of the computer's most recent stone. responseFirst and response write it, and
	 * comResultCheck reads it.
	 */
	private int comCurrX;
	private int comCurrY;
	/**
	 * Rank at depth 0 of the move the search picked. It is set whenever a depth-1 score raises the
	 * root score.
	 */
	private int meilleurCoup;
	private int backStoneCount;
	private int[][] backPos;
	private int[][] backNote;
	private int[][][] backListeMeilleursCoups;
	private int[] backListeIndex;
	/**
	 * Current search depth. generationCoups also reads it to pick its slot column, and
	 * evalQuintet2 reads it to decide whose patterns weigh more, so it must be set before either
	 * runs.
	 */
	private int profondeur;
	
	/**
	 * Winner of the last decided game, set by openDialog. Together with isLoserFirst it decides
	 * whether the computer opens the next single-mode game.
	 */
	private int finalWinStone = STONETYPE_BLACK;

	private final int SINGLE_MODE = 1;
	private final int MULTI_MODE = 2;

	/**
	 * Cell of the pending preview stone in double-click mode, or -1 when there is none.
	 */
	private int black_translate_x;
	private int black_translate_y;
	private int white_translate_x;
	private int white_translate_y;
	public static boolean isLoserFirst = true;
	private SoundManager mSoundManager;

	/**
	 * Side to move in two-player mode. It is flipped after each accepted move and by undo.
	 */
	public boolean isBlack = true;
	
    public OmokGameView(Context context) {
        super(context);
        init(context);
    }
    
    public OmokGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OmokGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void init(Context context){
    	Log.d(TAG, "init .. GameLevel:"+GameLevel);
    	this.context = context;
    	setFocusable(true); // make sure we get key events
    	getHolder().addCallback(this);
    	
    	WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = w.getDefaultDisplay();

		width = display.getWidth();
		
		// Sound ids 1 to 4 are the ones playSound receives below: 1 for a stone, 3 for a win, 4
		// for a loss or a draw.
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(context);
		mSoundManager.addSound(1, R.raw.stone_1);
		mSoundManager.addSound(2, R.raw.stone_2);
		mSoundManager.addSound(3, R.raw.win);
		mSoundManager.addSound(4, R.raw.lose);
		
		removeMessageHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			switch(msg.what) {
    			default:
    			}
    		}
    	};
		
		// The size must be fixed here, before the arrays below are reallocated, because the field
		// initializers used 15 lines.
		if(GameBoardType ==1){
			xLineCount = 12;  
			yLineCount = 12;
		}else if(GameBoardType ==2){
			xLineCount = 15;  
			yLineCount = 15;
		}else{
			xLineCount = 19;  
			yLineCount = 19;
		}

        // Bitmaps are loaded at full size and scaled to the cell size in onSizeChanged.
        black=BitmapFactory.decodeResource(context.getResources(), R.drawable.black128);
        black_translate=BitmapFactory.decodeResource(context.getResources(), R.drawable.black128t);
        blackCheck=BitmapFactory.decodeResource(context.getResources(), R.drawable.black128_point);
        white=BitmapFactory.decodeResource(context.getResources(), R.drawable.white128);
        white_translate=BitmapFactory.decodeResource(context.getResources(), R.drawable.white128t);
        whiteCheck=BitmapFactory.decodeResource(context.getResources(), R.drawable.white128_point);
        coupX = new int[xLineCount*yLineCount];
        coupY = new int[xLineCount*yLineCount];
        pos = new int[xLineCount][yLineCount];
    	note = new int[xLineCount][yLineCount];
    	backPos = new int[xLineCount][yLineCount];
    	backNote = new int[xLineCount][yLineCount];
        backCoupX = new int[xLineCount*yLineCount];
    	backCoupY = new int[xLineCount*yLineCount];

    	// Level table. Level 1 searches one ply over the 10 best-noted cells, and level 4 searches
    	// five plies keeping 5, 5, 5, 6 and 6. Levels 5 and 6 search seven plies: level 5 keeps 3
    	// per ply for five plies, then 4 and 5; level 6 keeps 4, then 5 and 6.
    	if (GameLevel == 1) {
    		coupsGardes[0] = 10;
    		niveauMax = 1;
    	}
    	else if (GameLevel == 2) {
    		coupsGardes[0] = 10;
    		coupsGardes[1] = 10;
    		niveauMax = 2;
    	}
    	else if (GameLevel == 3) {
    		coupsGardes[0] = 10;
    		coupsGardes[1] = 10;
    		coupsGardes[2] = 10;
    		niveauMax = 3;
    	}
    	else if (GameLevel == 4) {
    		coupsGardes[0] = 5;
    		coupsGardes[1] = 5;
    		coupsGardes[2] = 5;
    		coupsGardes[3] = 6;
    		coupsGardes[4] = 6;
    		niveauMax = 5;
    	}
    	else if (GameLevel == 5) {
    		coupsGardes[0] = 3 + (timeFactor*7)/100;
    		coupsGardes[1] = coupsGardes[0];
    		coupsGardes[2] = coupsGardes[1];
    		coupsGardes[3] = coupsGardes[1];
    		coupsGardes[4] = coupsGardes[1];
    		coupsGardes[5] = coupsGardes[1]+1;
    		coupsGardes[6] = coupsGardes[1]+2;
    		niveauMax = 7;
    	}
    	else if (GameLevel == 6) {
    		coupsGardes[0] = 4;
    		coupsGardes[1] = coupsGardes[0];
    		coupsGardes[2] = coupsGardes[1];
    		coupsGardes[3] = coupsGardes[1];
    		coupsGardes[4] = coupsGardes[1];
    		coupsGardes[5] = coupsGardes[1]+1;
    		coupsGardes[6] = coupsGardes[1]+2;
    		niveauMax = 7;
    	}
    	white_translate_x = -1;
    	white_translate_y = -1;
    	black_translate_x = -1;
    	black_translate_y = -1;
    	// A repaint request only calls GameNotify on the drawing thread, so any path can request a
    	// repaint by posting a message.
    	rePaintHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			gameThread.GameNotify();
    		}
    	};
    	
    	openDialogHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			openDialog(msg.what);
    		}
    	};
    	
    	// Runs the computer's reply. Above level 5 the search runs in an AsyncTask with the
    	// progress indicator shown, and the repaint and result check wait for onPostExecute.
    	// Otherwise the search runs inline on the handler's thread. In both cases comResultCheck
    	// runs only after response has placed the stone, because it reads comCurrX, comCurrY and
    	// meilleurCoup.
    	calcHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			if(GameLevel >5){
    				AndroidOmokGame.getInstance().mThemeProgressHandler.sendEmptyMessage(AndroidOmokGame.SHOW_PROGRESS);
    				(new AsyncTask<Void, Void, Void>(){
    					@Override
    					protected Void doInBackground(Void... voids) {
    						response();
    						return null;
    					}

    					@Override
    					protected void onPostExecute(Void result) {
    						if(GameLevel >5){
    				    		AndroidOmokGame.getInstance().mThemeProgressHandler.sendEmptyMessage(AndroidOmokGame.DISMISS_PROGRESS);
    				    		rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    				    		comResultCheck();
    				    	}
    					}
    				}).execute();
    			}else{
    				response();
    				rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    				comResultCheck();
    			}
    		}
    	};
    	
    	calcHandlerFirst = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			responseFirst();
    			if(isSoundOn){
    				mSoundManager.playSound(1);
    			}
    		}
    	};
    	
    	// With isDistanceSamSamOk on, no gap is bridged, so only unbroken threes count toward a
    	// double three.
    	if(isDistanceSamSamOk){
    		samsamAllowCount = 0;
    	}else{
    		samsamAllowCount = 1;
    	}

    }
    
    /**
     * Judges the position after the computer's stone. A full board without a black five is a draw.
     * Otherwise undo is re-enabled, since the snapshot now covers both moves. A five is checked
     * only when the chosen candidate's note is at least oooo. The note can reach 1000 without a
     * five, for example from five windows of four white stones at 200 each, so isFiveStone makes
     * the decision. The loss dialog is posted 100 ms later through openDialogHandler.
     */
    private void comResultCheck(){
    	if(isBoardFull() && !isFiveStone(comCurrX, comCurrY, STONETYPE_BLACK)){
    		Log.d(TAG, "Game Draw !!. NEW CHALLENGE ?");
    		isGameOver = true;
    		openDialog(3);
    	}else{
    		AndroidOmokGame.undo.setEnabled(true);
    		if(isSoundOn){
				mSoundManager.playSound(1);
			}
    		if(listeMeilleursCoups[meilleurCoup][2][0] >= oooo){
        		boolean isOmok = isFiveStone(comCurrX, comCurrY, STONETYPE_BLACK);
        		if(isOmok){
        			AndroidOmokGame.blackVictoryCount++;
        			AndroidOmokGame.blackWins.setText(" "+String.valueOf(AndroidOmokGame.blackVictoryCount)+" WINS");
        			Log.d(TAG, "YOU LOSE !!!.");
        			isGameOver = true;
        			openDialogHandler.sendEmptyMessageDelayed(2, 100);
        		}
        	}
    	}
    }
    
    private void removeMessage(long delay){
    	removeMessageHandler.sendEmptyMessageDelayed(-1, delay);
    }
    
    /**
     * Makes the play area a square as wide as the view. For example, w = 720 on 15 lines gives 48
     * px stones.
     */
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(TAG, "onSizeChanged ### w:"+w+" , h:"+h);
		gameRect = new Rect(0, 0, w, w);
		black = Bitmap.createScaledBitmap(black, w/xLineCount, w/xLineCount, false);  
        black_translate = Bitmap.createScaledBitmap(black_translate, w/xLineCount, w/xLineCount, false);  
        blackCheck = Bitmap.createScaledBitmap(blackCheck, w/xLineCount, w/xLineCount, false); 
        white = Bitmap.createScaledBitmap(white, w/xLineCount, w/xLineCount, false);
        white_translate = Bitmap.createScaledBitmap(white_translate, w/xLineCount, w/xLineCount, false);  
        whiteCheck = Bitmap.createScaledBitmap(whiteCheck, w/xLineCount, w/xLineCount, false);
	}
    
    private boolean isSingleMode(){
    	return GameMode == SINGLE_MODE;
    }

    public boolean isMultiMode(){
    	return GameMode == MULTI_MODE;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
    	if(isGameOver){
    		return true;
    	}
    	// In single mode the human is white, and touches are ignored while it is the computer's
    	// turn, judged by the parity of the stone count. If the computer opened (loser first after
    	// a white win), the human moves on odd counts. Otherwise the human moves on even counts,
    	// which also blocks touches during the 100 ms before the computer's reply. An empty board
    	// never blocks.
    	if(isSingleMode()){
    		if(currentStoneCount != 0){
    			if(isLoserFirst){
    				if(finalWinStone == STONETYPE_WHITE){
    					if(currentStoneCount%2 == 0){
    						return true;
    					}
    				}else{
    					if(currentStoneCount%2 == 1){
    						return true;
    					}
    				}
    			}else{
    				if(currentStoneCount%2 == 1){
						return true;
					}
    			}
    		}
    	}
    	
    	// cellWidth and cellHeight are set only by drawBoard, so touches are ignored until the board
    	// has been drawn once.
    	if(gameThread == null || cellWidth == 0 || cellHeight == 0){
    		return true;
    	}
    	
    	// Board updates happen while holding the lock of the surface holder returned by
    	// gameThread.
    	synchronized (gameThread.getSurfaceholder())
    	{
	    	switch (ev.getAction())
	    	{
	    		case MotionEvent.ACTION_UP:{
	    			// Taps are shifted 4 px up and left, then divided by the cell size, with
	    			// integer division truncating toward zero. With dX at 0 and 48 px cells, a tap
	    			// at x 100 gives (96 - 0) / 48 = column 2. Taps below the square fall through
	    			// to default.
	    			int x = ((int) ev.getX())-4;
	    			int y = ((int) ev.getY())-4;
	    			if (y < gameRect.height())
	    			{
	    				// The repaint is only queued here, so it runs after touchProcess has
	    				// updated the board.
	    				rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
	    				touchProcess((x - dX) / cellWidth, (y - dY) / cellHeight);
	    				if(currentStoneCount < 2){
	    					AndroidOmokGame.setMessage("");
	    				}
	    				break;
	    			}
	    		}
	    		default:
	    		break;
	    	}
    	}
    	return true;
    }
    
    /**
     * Copies the board and note grids row by row, so later moves do not write into the snapshot.
     * The history arrays and search lists are copied with clone().
     */
    private void backupInfo(){
		backPos = pos.clone();
		backNote = note.clone();
		for(int i=0;i<pos.length;i++){
			backPos[i] = pos[i].clone();
			backNote[i] = note[i].clone();
		}
        backCoupX = coupX.clone();
    	backCoupY = coupY.clone();
		backListeMeilleursCoups = listeMeilleursCoups.clone();
		backListeIndex = listeIndex.clone();
		backStoneCount = currentStoneCount;
    }
    
    /**
     * Restores the snapshot taken before the last human move. In single mode that removes the
     * human stone and the computer's reply together, so it needs more than one stone. In
     * two-player mode it removes one stone and hands the turn back. The button is disabled first
     * and stays off until the next stone is placed, so only one step can be undone.
     */
    public void undo(){
    	Log.d(TAG, "##########################   UNDO ############# ");
    	AndroidOmokGame.undo.setEnabled(false);
    	if(isGameOver){
    		return;
    	}
    	if(isSingleMode()){
    		Log.d(TAG, "####33 coupCourant:"+currentStoneCount);
    		if(currentStoneCount>1){
    			pos = backPos.clone();
    			note = backNote.clone();
    			coupX = backCoupX.clone();
    			coupY = backCoupY.clone();

    			listeMeilleursCoups = backListeMeilleursCoups.clone();
    			listeIndex = backListeIndex.clone();
    			currentStoneCount = backStoneCount;
    			profondeur = 0;
    		}
    	}else{
    		if(currentStoneCount>0){
    			pos = backPos.clone();
    			note = backNote.clone();
    			coupX = backCoupX.clone();
    			coupY = backCoupY.clone();

    			listeMeilleursCoups = backListeMeilleursCoups.clone();
    			listeIndex = backListeIndex.clone();
    			currentStoneCount = backStoneCount;
    			profondeur = 0;
    			isBlack = !isBlack;
    		}
    	}
    	rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }
    
    public void clearScore(){
    	Log.d(TAG, "##########################   clearScore ############# ");
    	AndroidOmokGame.whiteVictoryCount = 0;
		AndroidOmokGame.blackVictoryCount = 0;
		AndroidOmokGame.whiteWins.setText(" "+String.valueOf(AndroidOmokGame.whiteVictoryCount)+" WINS       ");
		AndroidOmokGame.blackWins.setText(" "+String.valueOf(AndroidOmokGame.blackVictoryCount)+" WINS");
    	rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }
    
    /**
     * Clears the board and history but keeps the victory counts and finalWinStone. In single mode
     * with isLoserFirst, a human (white) win in the last game makes the computer open, so the
     * human then moves on odd stone counts.
     */
    public void newGame(){
    	isGameOver = false;
		white_translate_x = -1;
    	white_translate_y = -1;
		black_translate_x = -1;
    	black_translate_y = -1;
    	
    	currentStoneCount = 0;
		
		for(int x=0;x<xLineCount;x++) {
			for(int y=0;y<yLineCount;y++) {
				pos[x][y] = STONETYPE_NONE;
				note[x][y] = STONETYPE_NONE;
			}
		}
		
		if(isMultiMode()){
			if(isBlack){
				AndroidOmokGame.setMessage(context.getString(R.string.blackfirst));
			}else{
				AndroidOmokGame.setMessage(context.getString(R.string.whitefirst));
			}
		}else{
			if(isLoserFirst){
				if(finalWinStone == STONETYPE_WHITE){
					responseFirst();
	    			if(isSoundOn){
	    				mSoundManager.playSound(1);
	    			}
					rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
				}
			}
		}
		
		rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
    }
    
    /**
     * Two-tap confirmation. When the tap repeats the stored preview cell, it clears the preview
     * and returns true. Otherwise it moves the preview there and returns false, and the caller
     * stops after a repaint. For example, taps on (3,4), (5,5) and (5,5) show a preview twice and
     * place the stone on the third tap.
     */
    private boolean isTranslateButton(int x, int y, boolean isBlack){
    	boolean result = true;
    	if(isBlack){
    		if(black_translate_x == x && black_translate_y == y){
    			black_translate_x = -1;
    			black_translate_y = -1;
    		}else{
    			result = false;
    			black_translate_x = x;
    			black_translate_y = y;
    		}
    	}else{
    		if(white_translate_x == x && white_translate_y == y){
    			white_translate_x = -1;
    			white_translate_y = -1;
    		}else{
    			result = false;
    			white_translate_x = x;
    			white_translate_y = y;
    		}
    	}
    	return result;
    }
    
    /**
     * Places the current player's stone at a cell index and ignores occupied cells. A forbidden
     * double three is taken back after the tentative placement and a message is shown. An accepted
     * stone is appended to the history. Then a full board without a five ends in a draw and a five
     * ends the game; otherwise, in single mode, the computer's reply is scheduled.
     */
    private void touchProcess(int x, int y){
    	try{
	    	if (x < pos.length && y < pos[x].length)
	    	{
		    	if (pos[x][y] == STONETYPE_NONE)
		    	{
		    		// The backup is taken before this move. In single mode the computer answers
		    		// 100 ms later, so undo removes both the human move and the reply.
		    		// The backup now holds the board as it is, so undo stays off until a stone is placed.
		    		backupInfo();
		    		AndroidOmokGame.undo.setEnabled(false);
		    		if(isSingleMode()){
		    			if(GameApplication.getInstance().isDoubleClick() && !isTranslateButton(x, y, false)){
		    				rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
			    			AndroidOmokGame.undo.setEnabled(false);
		    				return;
		    			}
		    			// The stone is set before isSamSam because the scan starts from the placed
		    			// cell and counts it.
		    			pos[x][y] = STONETYPE_WHITE;
			    		boolean isSamSam = isSamSam(x, y, STONETYPE_WHITE);
			    		if(isSamSam){
			    			AndroidOmokGame.setMessage(context.getString(R.string.samsam));
							removeMessage(5000);
			    			pos[x][y] = STONETYPE_NONE;
			    			return;
			    		}
			    		AndroidOmokGame.undo.setEnabled(false);
		    		}else{
		    			if(isBlack){
		    				if(GameApplication.getInstance().isDoubleClick() && !isTranslateButton(x, y, true)){
		    	    			rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
		    	    			AndroidOmokGame.undo.setEnabled(false);
		    	    			return;
		    	    		}
		    				pos[x][y] = STONETYPE_BLACK;
		    				boolean isSamSam = isSamSam(x, y, STONETYPE_BLACK);
		    	    		if(isSamSam){
		    	    			AndroidOmokGame.setMessage(context.getString(R.string.samsam));
			    				removeMessage(5000);
		    	    			pos[x][y] = STONETYPE_NONE;
		    	    			return;
		    	    		}
		    	    		// isBlack flips here, so the five check below reads !isBlack as
		    	    		// meaning black just moved.
		    	    		isBlack = false;
		    			}else{
		    				if(GameApplication.getInstance().isDoubleClick() && !isTranslateButton(x, y, false)){
		    	    			rePaintHandler.sendMessage(rePaintHandler.obtainMessage());
		    	    			AndroidOmokGame.undo.setEnabled(false);
		    	    			return;
		    	    		}
		    				pos[x][y] = STONETYPE_WHITE;
		    				boolean isSamSam = isSamSam(x, y, STONETYPE_WHITE);
			    	    	if(isSamSam){
			    	    		AndroidOmokGame.setMessage(context.getString(R.string.samsam));
			    				removeMessage(5000);
			    	    		pos[x][y] = STONETYPE_NONE;
			    	    		return;
			    	    	}
			    	    	isBlack = true;
		    			}
		    			// In two-player mode undo is available at once. In single mode
		    			// comResultCheck enables it after the reply.
		    			AndroidOmokGame.undo.setEnabled(true);
		    		}
		    		if(isSoundOn){
	    				mSoundManager.playSound(1);
	    			}
		    		if(currentStoneCount < coupX.length){
		    			coupX[currentStoneCount] = x;
		    		}
		    		
		    		if(currentStoneCount < coupY.length){
		    			coupY[currentStoneCount] = y;
		    		}
		    		currentStoneCount++;

		    		profondeur = 0;
		    		// The draw test passes the stone just placed, so a full board that also
		    		// completes a five is scored as a win instead.
		    		if(isBoardFull() && !isFiveStone(x, y, pos[x][y])){
		    			Log.d(TAG, "Game Draw !!. NEW CHALLENGE ?");
		    			isGameOver = true;
		    			openDialog(3);
		    		}else{
		    			if(isSingleMode()){
		    				boolean isOmok = isFiveStone(x, y, STONETYPE_WHITE);
				    		if(isOmok){
				    			AndroidOmokGame.whiteVictoryCount++;
				    			AndroidOmokGame.whiteWins.setText(" "+String.valueOf(AndroidOmokGame.whiteVictoryCount)+" WINS       ");
				    			Log.d(TAG, "YOU WIN !!!.");
				    			isGameOver = true;
				    			openDialog(1);
				    		}else{
				    			calcHandler.sendMessageDelayed(calcHandler.obtainMessage(), 100);
				    		}
		    			}else{
		    				if(!isBlack){
		    					boolean isOmok = isFiveStone(x, y, STONETYPE_BLACK);
		    					if(isOmok){
					    			AndroidOmokGame.blackVictoryCount++;
					    			AndroidOmokGame.blackWins.setText(" "+String.valueOf(AndroidOmokGame.blackVictoryCount)+" WINS");
					    			Log.d(TAG, "BLACK WIN !!!.");
					    			isGameOver = true;
					    			openDialog(2);
					    		}
		    				}else{
		    					boolean isOmok = isFiveStone(x, y, STONETYPE_WHITE);
			    				if(isOmok){
					    			AndroidOmokGame.whiteVictoryCount++;
					    			AndroidOmokGame.whiteWins.setText(" "+String.valueOf(AndroidOmokGame.whiteVictoryCount)+" WINS       ");
					    			Log.d(TAG, "WHITE WIN !!!.");
					    			isGameOver = true;
					    			openDialog(1);
					    		}
		    				}
		    			}
		    		}
		    	}
	    	}else{
	    		Log.d(TAG, "######### postion over !!!");
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    }
    
    /**
     * True once the history holds one stone per cell, for example 225 stones on 15 lines.
     */
    private boolean isBoardFull(){
    	return currentStoneCount>=coupX.length;
    }
    
    /**
     * In each of the four line directions, counts how many stones of stoneType run through (x,y)
     * while bridging at most samsamAllowCount empty cells, and whether both ends of that run are
     * empty. Returns false at once when the rule is off. Example with one gap allowed: stones sit
     * at columns 5 and 6, columns 3, 4, 8 and 9 are empty, and the stone goes on 7. The left walk
     * counts 7, 6 and 5, spends the allowance on 4, stops at 3 and finds 4 empty. The right walk
     * counts 7 again and finds 8 empty. That gives 4 stones, 3 after the shared centre, and 2 open
     * ends.
     */
    private boolean isSamSam(int x, int y, int stoneType){
    	if(!isSamSamCheck){
    		return false;
    	}
    	int[] jumped = new int[4];
    	int[] jspace = new int[4];
		int double3 = 0;
		int samsamAllowCount = this.samsamAllowCount;
		int tempx = x;
		int tempy = y;
		// hang horizontal
		int allow = samsamAllowCount;
    	// An opposing stone costs 2, so the walk stops there. An empty cell costs 1 and is stepped
    	// over, so the walk continues only if the allowance is still non-negative and the cell
    	// beyond holds a stone of stoneType.
    	while(tempx != -1 && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[0]++;
    		tempx--;
    		if(tempx != -1 && pos[tempx][tempy] != stoneType){
				if(tempx != -1 && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx--;
				}
			}
    	}
    	// Step back to the last cell examined, which is either the run's end or the bridged gap,
    	// and count that end as open if it is empty.
    	tempx++;
		if(tempx < xLineCount && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[0]++;
		}

    	 // hang horizontal
		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempx != xLineCount && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[0]++;
    		tempx++;
    		if(tempx != xLineCount && pos[tempx][tempy] != stoneType){
				if(tempx != xLineCount && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx++;
				}
			}
    	}
    	tempx--;
		if(tempx > -1 && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[0]++;
		}
		// The placed cell was counted by both walks.
		jumped[0]--;
		// ------------------------------------------------------------------------------

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	// The diagonal and vertical walks bound y by xLineCount as well, which holds because the
    	// board is square.
    	while(tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[1]++;
			tempx++;
			tempy++;
    		if(tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] != stoneType){
				if(tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx++;
					tempy++;
				}
			}
    	}
    	tempx--;
    	tempy--;
		if(tempx > -1 && tempy > -1 && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[1]++;
		}

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempx != -1 && tempy != -1 && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[1]++;
    		tempx--;
    		tempy--;
    		if(tempx != -1 && tempy != -1 && pos[tempx][tempy] != stoneType){
				if(tempx != -1 && tempy != -1 && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx--;
		    		tempy--;
				}
			}
    	}
    	tempx++;
    	tempy++;
		if(tempx < xLineCount && tempy < xLineCount && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[1]++;
		}
		jumped[1]--;
		// ------------------------------------------------------------------------------

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempy != -1 && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[2]++;
    		tempy--;
    		if(tempy != -1 && pos[tempx][tempy] != stoneType){
				if(tempy != -1 && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempy--;
				}
			}
    	}
    	tempy++;
		if(tempy < xLineCount && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[2]++;
		}

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempy != xLineCount && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[2]++;
    		tempy++;
    		if(tempy != xLineCount && pos[tempx][tempy] != stoneType){
				if(tempy != xLineCount && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempy++;
				}
			}
    	}
    	tempy--;
		if(tempy > -1 && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[2]++;
		}
		jumped[2]--;
		// ------------------------------------------------------------------------------

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempx != xLineCount && tempy != -1 && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[3]++;
    		tempx++;
    		tempy--;
    		if(tempx != xLineCount && tempy != -1 && pos[tempx][tempy] != stoneType){
				if(tempx != xLineCount && tempy != -1 && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx++;
		    		tempy--;
				}
			}
    	}
    	tempx--;
    	tempy++;
		if(tempx > -1 && tempy < xLineCount && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[3]++;
		}

		tempx = x;
		tempy = y;
		allow = samsamAllowCount;
    	while(tempx != -1 && tempy != xLineCount && pos[tempx][tempy] == stoneType && allow >= 0){
    		jumped[3]++;
    		tempx--;
    		tempy++;
    		if(tempx != -1 && tempy != xLineCount && pos[tempx][tempy] != stoneType){
				if(tempx != -1 && tempy != xLineCount && pos[tempx][tempy] != STONETYPE_NONE){
					allow-=2;
				}else{
					allow--;
					tempx--;
		    		tempy++;
				}
			}
    	}
    	tempx++;
    	tempy--;
		if(tempx < xLineCount && tempy > -1 && pos[tempx][tempy] == STONETYPE_NONE){
			jspace[3]++;
		}
		jumped[3]--;
		// ------------------------------------------------------------------------------
		
    	for(int i=0;i<4;i++){
			// Only runs of exactly three stones with both ends empty count. Four stones, or a
			// closed end, do not; two such directions make the placement forbidden.
			if(jumped[i] == 3 && jspace[i] == 2){
				double3++;
			}
		}

		Log.d(TAG, "SAM SAM COUNT !!! stoneType:"+stoneType+" , x:"+x+" , y:"+y+" , double3:"+double3);
		if(double3>1){
			Log.d(TAG, "SAM SAM NOT TOUCH !!! stoneType:"+stoneType+" , x:"+x+" , y:"+y);
			return true;
		}
		
    	return false;
    }
    
    /**
     * Counts unbroken stones of stoneType through (x,y) in each direction, with the centre counted
     * twice and subtracted once. Only a count of exactly 5 wins, so a line of six returns false
     * for that direction.
     */
    private boolean isFiveStone(int x, int y, int stoneType){
    	int[] cnt = new int[4];
    	// hang horizontal
		int tempx = x;
		int tempy = y;
    	while(tempx != -1 && pos[tempx][tempy] == stoneType){
    		cnt[0]++;
    		tempx--;
    	}
    	tempx = x;
    	tempy = y;
    	while(tempx != xLineCount && pos[tempx][tempy] == stoneType){
    		cnt[0]++;
    		tempx++;
    	}
    	cnt[0]--;
    	if(cnt[0] == 5){
    		return true;
    	}
		// diagonal scending
    	tempx = x;
    	tempy = y;
    	while(tempx != xLineCount && tempy != xLineCount && pos[tempx][tempy] == stoneType){
    		cnt[1]++;
    		tempx++;
    		tempy++;
    	}
    	tempx = x;
    	tempy = y;
    	while(tempx != -1 && tempy != -1 && pos[tempx][tempy] == stoneType){
    		cnt[1]++;
    		tempx--;
    		tempy--;
    	}
    	cnt[1]--;
    	if(cnt[1] == 5){
    		return true;
    	}
		// hand vertical
    	tempx = x;
    	tempy = y;
    	while(tempy != -1 && pos[tempx][tempy] == stoneType){
    		cnt[2]++;
    		tempy--;
    	}
    	tempx = x;
    	tempy = y;
    	while(tempy != xLineCount && pos[tempx][tempy] == stoneType){
    		cnt[2]++;
    		tempy++;
    	}
    	cnt[2]--;
    	if(cnt[2] == 5){
    		return true;
    	}
		// diagonal decending
    	tempx = x;
    	tempy = y;
    	while(tempx != xLineCount && tempy != -1 && pos[tempx][tempy] == stoneType){
    		cnt[3]++;
    		tempx++;
    		tempy--;
    	}
    	tempx = x;
    	tempy = y;
    	while(tempx != -1 && tempy != xLineCount && pos[tempx][tempy] == stoneType){
    		cnt[3]++;
    		tempx--;
    		tempy++;
    	}
    	cnt[3]--;
    	if(cnt[3] == 5){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Opens with a black stone at a fixed point per board size: (5,5) on 12 lines, (6,6) on 15 and
     * (9,9) on 19. No search and no rule check is done.
     */
    private void responseFirst(){
    	if(GameBoardType ==1){
			comCurrX = 5;
			comCurrY = 5;
		}else if(GameBoardType ==2){
			comCurrX = 6;
			comCurrY = 6;
		}else{
			comCurrX = 9;
			comCurrY = 9;
		}
		pos[comCurrX][comCurrY] = STONETYPE_BLACK;
		coupX[currentStoneCount] = comCurrX;
		coupY[currentStoneCount] = comCurrY;
		currentStoneCount++;
    }
    
    /**
     * Chooses and plays the computer's black stone with a depth-first minimax search, run as
     * explicit loops over listeIndex and profondeur. Each depth tries only its coupsGardes
     * best-noted candidates from generationCoups. Moves are made with simuleCoup and taken back
     * with reprendCoup, so pos is back at the real position when the search ends. Scores flow
     * upward through comparaisonScore, and meilleurCoup records the root candidate behind the best
     * score. At level 1, for example, each of the 10 root candidates is placed, the board is
     * evaluated, and the highest total wins.
     */
    private void response(){
    	listeIndex[0] = 0;
    	score[0] = Integer.MIN_VALUE;
    	profondeur = 0;
    	elagage = false;
    	generationCoups(coupsGardes[0], 0);
    	// A root candidate noted at least oooo is played without searching. Setting listeIndex[0]
    	// to the keep count stops the loop below from running.
    	if(listeMeilleursCoups[0][2][0] >= oooo){
    		meilleurCoup = 0;
    		listeIndex[0] = coupsGardes[0];
    	}

    	while (listeIndex[0] < coupsGardes[profondeur]){
    		while (listeIndex[profondeur] < coupsGardes[profondeur]){
    			while (profondeur < niveauMax){
    				simuleCoup(listeIndex[profondeur], profondeur);
    				profondeur++;
    				if (profondeur < niveauMax){
    					generationCoups(coupsGardes[profondeur], profondeur);
    					// If the side to move at the new depth has a candidate noted at least
    					// oooo, descent stops, and the branch is stepped over without a leaf
    					// score.
    					if (listeMeilleursCoups[0][2][profondeur] >= oooo){
    						break;
    					}
    					// Even depths are black's turn and maximize; odd depths are white's turn
    					// and minimize.
    					if (profondeur%2 == 0){
    						score[profondeur] = Integer.MIN_VALUE;
    					}else{
    						score[profondeur] = Integer.MAX_VALUE;
    					}
    				}
    			}
    			// Reached only after the early stop above: back up one level and try the next
    			// sibling.
    			if (profondeur != niveauMax){
    				profondeur--;
    				reprendCoup(listeIndex[profondeur], profondeur);
    				listeIndex[profondeur]++;
    				elagage = false;
    			}
    			else{
    				// Leaf: score the whole board and merge the value into the parent.
    				score[profondeur] = evaluation();
    				comparaisonScore(profondeur);
    				profondeur--;
    				reprendCoup(listeIndex[profondeur], profondeur);
    				// A cutoff here skips the rest of this level, as below for a finished level.
    				if (elagage){
    					listeIndex[profondeur] = coupsGardes[profondeur];
    					// A cutoff means the level two up already exceeds a real score, so setting
    					// this minimizing level to -2147483647 (Integer.MIN_VALUE + 1) keeps it
    					// from raising that ancestor.
    					score[profondeur] = -2147483647;
    					elagage = false;
    				}
    				listeIndex[profondeur]++;
    			}
    		}
			// Every root candidate has been tried, so the search is over.
			if (listeIndex[0] >= coupsGardes[0]){
				break;
			}
    		// Every candidate at this depth is done, so its final score is passed up before
    		// backing out.
    		comparaisonScore(profondeur);
    		listeIndex[profondeur] = 0;
    		profondeur--;
    		reprendCoup(listeIndex[profondeur], profondeur);
    		if (elagage){
    			listeIndex[profondeur] = coupsGardes[profondeur];
    			score[profondeur] = -2147483647;
    			elagage = false;
    		}
    		listeIndex[profondeur]++;
    	}
    	comCurrX = listeMeilleursCoups[meilleurCoup][0][0];
    	comCurrY = listeMeilleursCoups[meilleurCoup][1][0];
    	pos[comCurrX][comCurrY] = STONETYPE_BLACK;
    	Log.d(TAG, "###### COM 222 comCurrX:"+comCurrX+" , comCurrY:"+comCurrY);
    	// The chosen move may itself be a forbidden double three for black. In that case it is
    	// taken back and added to samsamList, which makes generationCoups skip it, and the whole
    	// search runs again. The list is cleared once a legal move is found.
    	boolean isSamSam = isSamSam(comCurrX, comCurrY, STONETYPE_BLACK);
		if(isSamSam){
			pos[comCurrX][comCurrY] = STONETYPE_NONE;
			samsamList.add(new SamSamPoint(comCurrX, comCurrY));
			response();
			return;
		}else{
			samsamList.clear();
		}
    	
    	coupX[currentStoneCount] = comCurrX;
    	coupY[currentStoneCount] = comCurrY;
		currentStoneCount++;
    }
    
    /**
     * Ends the game display: type 1 means white won, 2 means black won, and anything else is a
     * draw. The winner goes to finalWinStone, which decides who opens next in single mode; a draw
     * leaves it unchanged. On a single-mode loss, unless isNoAd reports true, the calling thread
     * sleeps 500 ms before LoseDialog is started.
     */
    private void openDialog(int type){
    	AndroidOmokGame.undo.setEnabled(false);
    	if(type == 1){ // win
    		finalWinStone = STONETYPE_WHITE;
    		if(isSingleMode()){
    			AndroidOmokGame.setMessage(context.getString(R.string.youwin));
    		}else{
    			AndroidOmokGame.setMessage(context.getString(R.string.whitewin));
    		}
    		if(isSoundOn){
    			mSoundManager.playSound(3);
			}
    	}else if(type == 2){ // lose
    		finalWinStone = STONETYPE_BLACK;
    		if(isSoundOn){
    			mSoundManager.playSound(4);
			}
    		if(isSingleMode()){
    			AndroidOmokGame.setMessage(context.getString(R.string.youlose));
    			
    			if(!GameApplication.getInstance().isNoAd()){
    				SystemClock.sleep(500);
    				Intent rokongra = new Intent(context, LoseDialog.class);
    				context.startActivity(rokongra);
    			}
    		}else{
    			AndroidOmokGame.setMessage(context.getString(R.string.blackwin));
    		}
    	}else{  // draw
    		if(isSoundOn){
    			mSoundManager.playSound(4);
			}
    		AndroidOmokGame.setMessage(context.getString(R.string.gamedraw));
    	}
    }
    
    /**
     * Puts the candidate of rank numero at depth profondeur on the board, black on even depths and
     * white on odd ones. reprendCoup below clears the same cell.
     */
    private void simuleCoup(int numero, int profondeur){
    	if(profondeur%2 == 0){
    		pos[listeMeilleursCoups[numero][0][profondeur]][listeMeilleursCoups[numero][1][profondeur]] = STONETYPE_BLACK;
    	}else{
    		pos[listeMeilleursCoups[numero][0][profondeur]][listeMeilleursCoups[numero][1][profondeur]] = STONETYPE_WHITE;
    	}
    }
    
    private void reprendCoup(int numero, int profondeur){
    	pos[listeMeilleursCoups[numero][0][profondeur]][listeMeilleursCoups[numero][1][profondeur]] = STONETYPE_NONE;
    }
    
    /**
     * Merges a finished depth's score into its parent. At an odd depth the parent maximizes, and
     * an improvement at depth 1 also records listeIndex[0] as the best root move. At an even depth
     * the parent minimizes. If the score is already below the maximizer two levels up, the parent
     * cannot matter, so elagage is set instead. For example, with score[0] at 50 and score[2] at
     * 30, the remaining depth-1 candidates are skipped. Even depths arriving here are at least 2,
     * so score[profondeur - 2] exists.
     */
    private void comparaisonScore(int profondeur){
    	if(profondeur%2 == 0){
			if (score[profondeur] < score[profondeur - 2]){
				elagage = true;
			}
			else if (score[profondeur] < score[profondeur - 1]){
				score[profondeur - 1] = score[profondeur];
			}
		}
		else if (score[profondeur] > score[profondeur - 1]){
			if (profondeur == 1){
				meilleurCoup = listeIndex[0];
			}
			score[profondeur - 1] = score[profondeur];
		}
    }
    
    /**
     * Ranks empty cells for the side to move at depth profondeur. Every five-cell window along
     * rows, columns and both diagonals is summed with black as 1 and white as -10; four white and
     * one empty give -40. The window's weight from evalQuintet2 is then added to each of its five
     * cells. Finally the coupsGardes[profondeur] highest-noted empty cells not in samsamList are
     * kept in rank order. Callers pass profondeur as niveau, and max equals the keep count.
     */
    private void generationCoups(int max, int niveau){
    	for(int x = 0; x < xLineCount; x++){
    		for(int y = 0; y < yLineCount; y++){
    			note[x][y] = 0;
    		}
    	}

		for (int x = 0; x < max; x++){
			listeMeilleursCoups[x][0][profondeur] = 0;
			listeMeilleursCoups[x][1][profondeur] = 0;
			// Slot notes start at -1, so any empty cell, whose note is at least 0, can take a
			// slot.
			listeMeilleursCoups[x][2][profondeur] = -1;
		}

		for (int x = 0; x < xLineCount-4; x++){
			for (int y = 0; y < yLineCount; y++){
				int quintet = 0;
				for (int z = 0; z < 5; z++){
					int zz = pos[x + z][y];
					// A mixed window, such as one black and one white stone summing to -9, is
					// weighted 0 by evalQuintet2.
					if (zz == STONETYPE_WHITE){ zz = -10; }
					quintet += zz;
				}
				int eval = evalQuintet2(quintet);
				for (int z = 0; z < 5; z++){
					note[x + z][y] += eval;
				}
			}
		}
		
		for (int x = 0; x < xLineCount; x++){
			for (int y = 0; y < yLineCount-4; y++){
				int quintet = 0;
				for (int z = 0; z < 5; z++){
					int zz = pos[x][y + z];
					if (zz == STONETYPE_WHITE){ zz = -10; }
					quintet += zz;
				}
				int eval = evalQuintet2(quintet);
				for (int z = 0; z < 5; z++){
					note[x][y + z] += eval;
				}
			}
		}

		for (int x = 0; x < xLineCount - 4; x++){
			for (int y = 0; y < yLineCount - 4; y++){
				int quintet = 0;
				for (int z = 0; z < 5; z++){
					int zz = pos[x + z][y + z];
					if (zz == STONETYPE_WHITE){ zz = -10; }
					quintet += zz;
				}
				int eval = evalQuintet2(quintet);
				for (int z = 0; z < 5; z++){
					note[x + z][y + z] += eval;
				}
			}
		}
		
		for (int x = 4; x < xLineCount; x++){
			for (int y = 0; y < yLineCount - 4; y++){
				int quintet = 0;
				for (int z = 0; z < 5; z++){
					int zz = pos[x - z][y + z];
					if (zz == STONETYPE_WHITE){ zz = -10; }
					quintet += zz;
				}
				int eval = evalQuintet2(quintet);
				for (int z = 0; z < 5; z++){
					note[x - z][y + z] += eval;
				}
			}
		}
		
		for (int x = 0; x < xLineCount; x++){
			for (int y = 0; y < yLineCount; y++){
				int coups = 0;
				while (coups < coupsGardes[profondeur]){
					// Cells rejected earlier as the computer's double three never enter the
					// ranking.
					if(isSamSamPoint(new SamSamPoint(x, y))){
						break;
					}
					if (pos[x][y] == STONETYPE_NONE){
						// Insertion: the first slot this cell beats is freed by shifting the lower
						// slots down one, which drops the last. Equal notes do not displace, so
						// the earlier cell in x-then-y order wins a tie.
						if (note[x][y] > listeMeilleursCoups[coups][2][profondeur]){
							for (int z = coupsGardes[profondeur] - 2; z >= coups; z--){
								listeMeilleursCoups[z + 1][0][profondeur] = listeMeilleursCoups[z][0][profondeur];
								listeMeilleursCoups[z + 1][1][profondeur] = listeMeilleursCoups[z][1][profondeur];
								listeMeilleursCoups[z + 1][2][profondeur] = listeMeilleursCoups[z][2][profondeur];
							}
							listeMeilleursCoups[coups][0][profondeur] = x;
							listeMeilleursCoups[coups][1][profondeur] = y;
							listeMeilleursCoups[coups][2][profondeur] = note[x][y];
							break;
						}
					}
				coups++;
				}
			}
		}
    }
    
    /**
     * Static value of the board for black. From every occupied cell, it reads the five cells in
     * each of eight directions where they fit. It encodes them as decimal digits with the start
     * cell as the units digit (cell z weighted 10^z, stones as 1 or 2) and sums evalQuintet of
     * each code. For example, black, black, empty, black, empty going right gives 1 + 10 + 0 +
     * 1000 + 0 = 1011. Each line is read in both directions, so a window is scored from either end
     * that holds a stone.
     */
    private int evaluation(){
    	int position = 0;
    	for (int x = 0; x < xLineCount - 4; x++){
    		for (int y = 0; y < yLineCount; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x + z][y];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	for (int x = 4; x < xLineCount; x++){
    		for (int y = 0; y < yLineCount; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x - z][y];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}

    	for (int x = 0; x < xLineCount; x++){
    		for (int y = 0; y < yLineCount - 4; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++){
    					int temp = pos[x][y +z];
    					quintet += temp*zz;
    					zz *= 10;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	
    	for (int x = 0; x < xLineCount; x++){
    		for (int y = 4; y < yLineCount; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x][y - z];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	
    	for (int x = 0; x < xLineCount - 4; x++){
    		for (int y = 0; y < yLineCount - 4; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x + z][y + z];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	for (int x = 4; x < xLineCount; x++){
    		for (int y = 4; y < yLineCount; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x - z][y - z];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	for (int x = 4; x < xLineCount; x++){
    		for (int y = 0; y < yLineCount - 4; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x - z][y + z];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}
    	for (int x = 0; x < xLineCount - 4; x++){
    		for (int y = 4; y < yLineCount; y++){
    			if(pos[x][y] != STONETYPE_NONE){
    				int quintet = 0;
    				int zz = 1;
    				for (int z = 0; z < 5; z++, zz *= 10){
    					int temp = pos[x + z][y - z];
    					quintet += temp*zz;
    				}
    				position += evalQuintet(quintet);
    			}
    		}
    	}

    	return position;
    }
    
    /**
     * Weight of a pure window, from the sum built in generationCoups. Inside this method x is the
     * field, which is 3. On even depths (black to move), four black stones give oooo = 1000 while
     * four white give xxxx = 200. Odd depths swap the two tables, so the side to move again weighs
     * its own lines more. Mixed sums and five-stone sums give 0.
     */
    private int evalQuintet2(int quintet){
    	int i = 0;
	    if (profondeur % 2 == 0){
			switch (quintet){
			   case -40:
				  i= xxxx;
				  break;
			   case -30:
				   i= xxx;
				   break;
			   case -20:
				   i = xx;
				   break;
			   case -10:
				   i = x;
				   break;
			   case 0:
				   i = vide;
				   break;
			   case 1:
				   i = o;
				   break;
			   case 2:
				   i = oo;
				   break;
			   case 3:
				   i = ooo;
				   break;
			   case 4:
				   i = oooo;
				   break;
			   default:
				 break;
		     }
		}
		else{
			switch (quintet)
			{
			case -40:
				i = oooo;
				break;
			case -30:
				i = ooo;
				break;
			case -20:
				i = oo;
				break;
			case -10:
				i = o;
				break;
			case 0:
				i = vide;
				break;
			case 1:
				i = x;
				break;
			case 2:
				i = xx;
				break;
			case 3:
				i = xxx;
				break;
			case 4:
				i = xxxx;
				break;
			default:
				 break;
			}
		}
    	return i;
    }
    
    /**
     * Maps a window code from evaluation to a score: positive for black-only patterns and negative
     * for white-only ones. Five black give 100000000 and five white give -10000000. Mixed codes
     * fall to default and give 0, while codes 1011 and 1101 keep the starting value of 32.
     */
    private int evalQuintet(int quintet){
    	int i = 32;
		switch (quintet){
		   case 0:
			   i = 1;
			   break;
		   case 1:
			   i = 10;
			   break;
		   case 2:
			   i = -15;
			   break;
		   case 11:
			   i = 21;
			   break;
		   case 22:
			   i = -30;
			   break;
		   case 101:
			   i = 16;
			   break;
		   case 111:
			   i = 42;
			   break;
		   case 202:
			   i = -25;
			   break;
		   case 222:
			   i = -62;
			   break;
		   case 1001:
			   i = 12;
			   break;
		   case 1011:
		   case 1101:
			   break;
		   case 1111:
			   i = 80;
			   break;
		   case 2002:
			   i = -18;
			   break;
		   case 2022:
			   i = -50;
			   break;
		   case 2202:
			   i = -50;
			   break;
		   case 2222:
			   i = -1000;
			   break;
		   case 10001:
			   i = 11;
			   break;
		   case 10011:
			   i = 28;
			   break;
		   case 10101:
			   i = 15;
			   break;
		   case 11001:
			   i = 28;
			   break;
		   case 11011:
			   i = 40;
			   break;
		   case 11101:
			   i = 60;
			   break;
		   case 11111:
			   i = 100000000;
			   break;
		   case 20002:
			   i = -16;
			   break;
		   case 20022:
			   i = -46;
			   break;
		   case 20202:
			   i = -26;
			   break;
		   case 22002:
			   i = -46;
			   break;
		   case 22022:
			   i = -1000;
			   break;
		   case 22202:
			   i = -1000;
			   break;
		   case 22222:
			   i = -10000000;
			   break;
		   default:
			   i = 0;
			   break;
		}
    	return i;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    		super.onDraw(canvas);
    		drawBackGround(canvas);
    		drawBoard(canvas);
    		drawOmok(canvas);
    }
    
    /**
     * Fills the play square with the board colour, the same colour drawBoard uses to paint over
     * line stubs.
     */
    private void drawBackGround(Canvas canvas){

    	Paint p = new Paint();
    	p.setColor(0xffffeaa0);
    	canvas.drawRect(gameRect, p);
    }
    
    /**
     * The cell size and margins set here are also read by onTouchEvent and drawOmok. Leftover
     * pixels are split as a margin: a 700 px square on 15 lines gives 46 px cells and dX = dY = 10
     * / 2 = 5.
     */
    private void drawBoard(Canvas canvas){
		int x, y;
		Paint paint = new Paint();
		
		cellHeight = gameRect.height() / xLineCount;
		cellWidth = gameRect.width() / yLineCount;

		dY = (gameRect.height() % xLineCount) / 2;
		dX = (gameRect.width() % yLineCount) / 2;

		// Each cell gets a horizontal and a vertical segment through its centre. The
		// board-coloured strokes then paint over the half segments outside the outermost lines, so
		// the grid stops at its border lines.
		for (x = 0; x < xLineCount; x++){
			for (y = 0; y < yLineCount; y++){
				// Draw horizontal line
				paint.setColor(0xff000000);
				canvas.drawLine(cellWidth * x + dX -1, cellHeight * y + cellHeight / 2-1 + dY, cellWidth * x
						+ cellWidth-1 + dX, cellHeight * y + cellHeight / 2-1 + dY, paint);

				// Draw ligne verticale
				canvas.drawLine(cellWidth * x + cellWidth / 2 -1 + dX, cellHeight * y -1 + dY, cellWidth
						* x + cellWidth / 2 -1 + dX, cellHeight * y + cellHeight-1 + dY, paint);

				// Draw border
				paint.setColor(0xffffeaa0);
				canvas.drawLine(0 -1 + dX, cellHeight * y + (cellHeight / 2-1 ) + dY, cellWidth / 2
						+ 0-1 + dX, cellHeight * y + cellHeight / 2 -1 + dY, paint);
				canvas.drawLine(cellWidth * (xLineCount - 1) + (cellWidth / 2 -1 ) + dX + 1,
						cellHeight * y + cellHeight / 2 -1 + dY, cellWidth * xLineCount +0 + dX,
						cellHeight * y + cellHeight / 2 -1 + dY, paint);

				canvas.drawLine(cellWidth * x + cellWidth / 2 -1 + dX, 0 -1 + dY, cellWidth * x
						+ cellWidth / 2 -1 + dX, cellHeight / 2 -1 + dY, paint);
				canvas.drawLine(cellWidth * x + cellWidth / 2 -1 + dX, cellHeight * (xLineCount - 1) +
						(cellHeight/2 -1)+dY+1, cellWidth * x + 
						cellWidth/2-1+dX, cellHeight * (xLineCount - 1) + cellHeight-1+dY, paint);
			}
		}
    }
    
    /**
     * Draws stones in move order from the history, using the marked bitmaps for the two most
     * recent stones. Each bitmap is drawn with its top-left at the cell's corner, so a cell-sized
     * bitmap fills the cell.
     */
    private void drawOmok(Canvas canvas){
    	boolean isCheck = false;
		for(int x=0;x<currentStoneCount;x++){
			if(x == currentStoneCount-1 || x == currentStoneCount-2){
				isCheck = true;
			}else{
				isCheck = false;
			}
			if(pos[coupX[x]][coupY[x]] == STONETYPE_WHITE){
				if(isCheck){
					canvas.drawBitmap(whiteCheck, coupX[x]*cellWidth+dX, coupY[x]*cellHeight+dY, null);
				}else{
					canvas.drawBitmap(white, coupX[x]*cellWidth+dX, coupY[x]*cellHeight+dY, null);
				}
			}else if(pos[coupX[x]][coupY[x]] == STONETYPE_BLACK){
				if(isCheck){
					canvas.drawBitmap(blackCheck, coupX[x]*cellWidth+dX, coupY[x]*cellHeight+dY, null);
				}else{
					canvas.drawBitmap(black, coupX[x]*cellWidth+dX, coupY[x]*cellHeight+dY, null);
				}
			}else{
				Log.d(TAG, "oh my god!!!");
			}
		}
		
		// Pending previews are drawn over the placed stones, and only in double-click mode.
		if(GameApplication.getInstance().isDoubleClick()){
			if(white_translate_x > -1 && white_translate_y > -1){
				canvas.drawBitmap(white_translate, white_translate_x*cellWidth+dX, white_translate_y*cellHeight+dY, null);
			}
			if(black_translate_x > -1 && black_translate_y > -1){
				canvas.drawBitmap(black_translate, black_translate_x*cellWidth+dX, black_translate_y*cellHeight+dY, null);
			}
		}
    }
    
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged");
	}

	/**
	 * A new drawing thread is started for each created surface, and the first repaint is posted 1
	 * s later.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
    	
		gameThread = new OmokGameThread(getHolder(), this);
    	gameThread.setRunning(true);
    	gameThread.start();
    	
    	rePaintHandler.sendMessageDelayed(rePaintHandler.obtainMessage(), 1000);
    	
    	if(dialog != null){
    		dialog.setVisibleClosed();
    	}
	}

	/**
	 * Clears the running flag, calls GameNotify and joins the drawing thread, retrying until the
	 * join returns. It then saves the victory counts as text in the form black,white, for example
	 * 3,5. A failed save is only logged.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed start");
		boolean retry = true;
        gameThread.setRunning(false);
        gameThread.GameNotify();
        Log.d(TAG, "surfaceDestroyed 222");
        Log.d(TAG, "surfaceDestroyed 333");
        Log.d(TAG, "surfaceDestroyed 444");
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
        
        try{
	        boolean isMkDir = UtilFile.mkDir(new File("/sdcard/omokgame/"));
	    	Log.d(TAG, "######### hiScoreStr write isMkDir:"+isMkDir);
	    	String saveValue = new StringBuilder(String.valueOf(AndroidOmokGame.blackVictoryCount)).append(",").append(AndroidOmokGame.whiteVictoryCount).toString();
	    	UtilFile.write(new File("/sdcard/omokgame/hiscore.txt"), saveValue.getBytes());
	    }catch(Exception e){
	    	Log.d(TAG, "############ HISCORE SAVE ERROR e:"+e);
	    	e.printStackTrace();
	    }
        Log.d(TAG, "surfaceDestroyed end");
	}
	
	/**
	 * Cells found to be forbidden double threes for the computer during the current reply. The
	 * list is cleared once a legal reply is played.
	 */
	ArrayList<SamSamPoint> samsamList = new ArrayList<OmokGameView.SamSamPoint>();
	private boolean isSamSamPoint(SamSamPoint point){
		for(int i=0;i<samsamList.size();i++){
			if(samsamList.get(i).equals(point)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A board cell compared by coordinates in equals; isSamSamPoint scans the list linearly with
	 * it.
	 */
	class SamSamPoint{
		SamSamPoint(int x, int y){
			this.x = x;
			this.y = y;
		}
		int x;
		int y;
		@Override
		public boolean equals(Object o) {
			try{
				if(o instanceof SamSamPoint){
					SamSamPoint temp = (SamSamPoint)o;
					if(temp.x == this.x && temp.y == this.y){
						return true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
		@Override
		public String toString() {
			return new StringBuilder(String.valueOf(x)).append("_").append(y).toString();
		}
		
	}

}
