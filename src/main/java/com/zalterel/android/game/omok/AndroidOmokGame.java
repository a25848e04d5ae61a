/*
 * Main game screen. onCreate stores the activity in static fields, chooses a layout by screen
 * height, restores saved win counts from a text file, and wires the new game, clear score and undo
 * buttons to the OmokGameView. Score views, buttons and counters are public static, and setMessage
 * shows toasts through the stored context, so both rely on onCreate having run. ProgressHandler
 * opens CustomProgressBar on SHOW_PROGRESS and closes it on DISMISS_PROGRESS; scrollHandler
 * scrolls the horizontal view.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterel.android.game.omok.online.CommonFunc;

public class AndroidOmokGame extends Activity {
    public static final int SHOW_PROGRESS = 1;
    public static final int DISMISS_PROGRESS = 2;
    private  static AndroidOmokGame sSingleton;
    private static Context mContext;
    private OmokGameView gameView;
    public static int blackVictoryCount = 0;
    public static int whiteVictoryCount = 0;
    public static TextView whiteWins;
    public static TextView blackWins;
    public static Button newGame;
    public static Button clearScore;
    public static Button undo;
    private View.OnClickListener newGameL;
    private View.OnClickListener clearScoreL;
    private View.OnClickListener undoL;
    
    public HorizontalScrollView hScrollView = null;
    
    public Handler  scrollHandler;
    
    /**
     * Null until onCreate runs, afterwards the most recently created instance.
     */
    public static AndroidOmokGame getInstance() {
        return sSingleton;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sSingleton  = this;
        mContext    = this;
        
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        int width = display.getWidth();
        int height = display.getHeight();
        
        Log.d(OmokGameView.TAG, "######### width:"+width);
        Log.d(OmokGameView.TAG, "######### height:"+height);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Heights are raw pixels: exactly 480 picks main2, above 1000 picks main and sets
        // OmokGameView.isTab, and anything else picks main. Example: 800 gives main with isTab
        // left as it was.
        if(height==480) {
            setContentView(R.layout.main2);
        } else if(height>1000) {
            setContentView(R.layout.main);
            OmokGameView.isTab = true;
        } else
            setContentView(R.layout.main);
        hScrollView = (HorizontalScrollView) findViewById(R.id.hScroll);
        // The message's what value is used as the x scroll offset and y stays put;
        // sendEmptyMessage(300) scrolls to x = 300.
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hScrollView.scrollTo(msg.what,hScrollView.getScrollY());
            }
        };

        gameView = (OmokGameView) findViewById(R.id.OmokGame);
        if(OmokGameView.isTab) {
            // Square board 110 pixels shorter than the screen height; a height of 1280 gives 1170
            // by 1170.
            LinearLayout.LayoutParams glp=new LinearLayout.LayoutParams(height-110,height-110);
            gameView.setLayoutParams(glp);
        }
        
        whiteWins  = (TextView) findViewById(R.id.whiteWins);
        blackWins = (TextView) findViewById(R.id.blackWins);
        
        // The file holds "black,white", so "3,5" sets black to 3 and white to 5. "12," splits into
        // one element, because split drops trailing empty strings, so both counts stay unchanged.
        // A non-numeric part is caught and logged, but if only the second part fails, black's
        // count has already been set.
        if(UtilFile.isExistFile("/sdcard/omokgame/hiscore.txt")) {
            byte[] hiScore = UtilFile.readFile("/sdcard/omokgame/hiscore.txt");
            String hiScoreStr = new String(hiScore);
            Log.d(OmokGameView.TAG, "######### hiScoreStr read:"+hiScoreStr);
            
            if((hiScoreStr.indexOf(',')>-1)  &&  hiScoreStr.length()>2) {
                String[] scores = hiScoreStr.split(",");
                try {
                    Log.d(OmokGameView.TAG, "######### hiScoreStr scores.len:"+scores.length+" , scores:"+scores);
                    if (scores != null && scores.length == 2) {
                        blackVictoryCount  = Integer.parseInt(scores[0]);
                        whiteVictoryCount  = Integer.parseInt(scores[1]);
                    }
                } catch(Exception e) {
                    Log.d(OmokGameView.TAG, "######### hiScoreStr scores error:"+e);
                }
            }
        }
        else {
            Log.d(OmokGameView.TAG, "######### hiScoreStr None !!!");
        }
        
        blackWins.setText(" "+String.valueOf(blackVictoryCount)+"   WINS");
        whiteWins.setText(" "+String.valueOf(whiteVictoryCount)+"   WINS");
        
        
        newGame = (Button) findViewById(R.id.newgame);
        clearScore = (Button) findViewById(R.id.clearscore);
        undo = (Button) findViewById(R.id.undo);
        
        newGameL = new View.OnClickListener() {
            public void onClick(View v) {
                gameView.newGame();
            }
        };
        clearScoreL = new View.OnClickListener() {
            public void onClick(View v) {
                gameView.clearScore();
            }
        };
        undoL = new View.OnClickListener() {
            public void onClick(View v) {
                gameView.undo();
            }
        };
        newGame.setOnClickListener(newGameL);
        clearScore.setOnClickListener(clearScoreL);
        undo.setOnClickListener(undoL);

        // In multi mode a toast names the side that moves first, chosen by gameView.isBlack.
        if(gameView.isMultiMode()) {
        	if (gameView.isBlack)
        		setMessage(getString(R.string.blackfirst));
        	else 
        		setMessage(getString(R.string.whitefirst));
        }

    }
    
    public static void setMessage(String message) {
        // Null or empty messages are ignored; mContext must already have been set by onCreate.
        if (message != null && message.length() > 0) {
            CommonFunc.customToast(mContext, message);
        }
    }
    /**
     * Created with the activity on the main thread, so its messages are handled on that thread.
     */
    public ProgressHandler mThemeProgressHandler = new ProgressHandler();
    
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    Log.d(OmokGameView.TAG, "######### SHOW_PROGRESS");
                    Intent intent = new Intent(AndroidOmokGame.this, CustomProgressBar.class);
                    // Request code 99 is what finishActivity(99) below uses to close this same
                    // activity.
                    startActivityForResult(intent, 99);
                    break;

                case DISMISS_PROGRESS:
                    Log.d(OmokGameView.TAG, "######### SHOW_PROGRESS dismiss");
                    finishActivity(99);
                    break;

            }
        }
    }
}
