/*
 * Process-wide state for the game. The constructor stores the instance so getInstance works from
 * startup, and fields hold the player's and opponent's online records, session flags and the
 * ad-free expiry. onCreate creates the ErrorHandler and loads the ad-free value from the
 * Installation file; isNoAd interprets that value and saveNoAdTime writes it back. calcUserRecord
 * and calcOtherRecord move points by levelPoint, so no points change until setLevelPoint has been
 * called.
 */
package com.zalterel.android.game.omok;

import android.app.Application;
import android.util.Log;

import com.zalterel.android.game.omok.online.ErrorHandler;

import java.io.IOException;

public class GameApplication extends Application {
    private static GameApplication sSingleton;
    private String nickName;
    private int win;
    private int lose;
    private long point;
    private int level;
    private String uuid;

    /**
     *  boolean variable
     */
    private boolean isOnline = false;
    private boolean isDoubleClick = true;


    private boolean isPlaying;
    private boolean isConnect;
    private boolean isLogin;
    private boolean isWin;

    private String otherNickName;
    private int otherPoint;
    private int otherWin;
    private int otherLose;
    private int otherLevel;

    private int undo;
    private int levelPoint;

    private String noAdDate;
    /**
     * -1 means none, 999 means permanent, and any other value is an expiry time in epoch
     * milliseconds, shown through noAdDate.
     */
    private long noAdTime = -1;                                                                         // 광고해제 날짜

    public static GameApplication getInstance() {
    return sSingleton;
    }
    
    public GameApplication() {
        sSingleton = this;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Server error codes are shown as toasts on the main thread.
        ErrorHandler.createHandler();

    	// Any failure while reading or parsing, such as file content "abc", lands in the catch and
    	// resets the value to -1 with the "없음" label.
    	try {
			String noAdtimeStr = Installation.readInstallationFile(getApplicationContext());

			noAdTime = Long.parseLong(noAdtimeStr);

			if(noAdTime == -1) {
				noAdDate = "없음";
			}
			else if (noAdTime == 999) {
				noAdDate = "평생";
			}
			else {
				noAdDate = UtlDate.getTimeString(UtlDate.dateTimeFormat2, noAdTime);
			}

		}
		catch (Exception e) {
			noAdTime = -1;
			noAdDate = "없음";
		}

		Log.d("", "########## onCreate noAdTime:"+noAdTime);
		Log.d("", "########## onCreate noAdDate:"+noAdDate);

	}

	public boolean isNoAd() {
		boolean isNoAd = false;

		Log.d("", "########## isNoAd noAdTime:"+noAdTime);

		// Values from 0 to 998 are neither marker, so they are read as long-past times and fail
		// the gap test. Example: an expiry of now plus 3,600,000 gives true for an hour.
		if (noAdTime == 999) {
			isNoAd = true;
		}
		else if (noAdTime <0) {
			isNoAd = false;
		}
		else {
			long nowtime = System.currentTimeMillis();
			long gap = (noAdTime - nowtime);

			Log.d("", "########## isNoAd gap:"+gap);

			if (gap > 0) {
				isNoAd = true;
			}
			else {
				// An expired time is cleared only in memory; the file keeps it, so each new
				// process reloads it and clears it again here.
				noAdTime = -1;
				noAdDate = "없음";
				isNoAd = false;
			}
		}

		Log.d("", "########## isNoAd isNoAd:"+isNoAd);

		return isNoAd;

	}

	public void saveNoAdTime(long noAdTime) {

		// The memory value is set before the write, so an IOException leaves it active for this
		// process but not saved, with noAdDate unchanged.
		this.noAdTime = noAdTime;

		try {
			Installation.writeInstallationFile(getApplicationContext(), String.valueOf(noAdTime));

			Log.d("", "########## saveNoAdTime noAdTime:"+noAdTime);

			if (noAdTime == 999) {
				noAdDate = "평생";
			}
			else {
				noAdDate = UtlDate.getTimeString(UtlDate.dateTimeFormat2, noAdTime);
			}

			Log.d("", "########## saveNoAdTime noAdDate:"+noAdDate);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getNoAdDate() {
		return noAdDate;
	}

	public void calcUserRecord(boolean isWin) {
	    if(isWin) {
	        ++win;
	        point = point + levelPoint;
	    }
	    else {
            ++lose;
            // Losses clamp the player's points at 0: 30 points minus a levelPoint of 50 gives 0,
            // not -20.
            point = point - levelPoint;

            if(point<0) {
                point = 0;
            }
	    }
	}

    public void calcOtherRecord(boolean isWin) {
        if(isWin) {
            ++otherWin;
            otherPoint = otherPoint + levelPoint;
        }
        else {
            ++otherLose;
            // Unlike the player's points, the opponent's are not clamped, so 30 - 50 leaves -20.
            otherPoint = otherPoint - levelPoint;
        }
    }

    /**
     * Adds with no lower bound, so a negative argument can push points below 0.
     */
    public void addPoint(int nowTotalPoint) {
        point += nowTotalPoint;
    }

    public void addUndo(int nowUndo) {
        undo += nowUndo;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getLose() {
        return lose;
    }

    public void setLose(int lose) {
        this.lose = lose;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isWin() {
        return isWin;
    }

    /**
     * Overload of setWin(int): this one sets the last-game result read by isWin and
     * CustomProgressBarOnline, while the int one sets the win count.
     */
    public void setWin(boolean win) {
        isWin = win;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    public int getOtherPoint() {
        return otherPoint;
    }

    public void setOtherPoint(int otherPoint) {
        this.otherPoint = otherPoint;
    }

    public int getOtherWin() {
        return otherWin;
    }

    public void setOtherWin(int otherWin) {
        this.otherWin = otherWin;
    }

    public int getOtherLose() {
        return otherLose;
    }

    public void setOtherLose(int otherLose) {
        this.otherLose = otherLose;
    }

    public int getOtherLevel() {
        return otherLevel;
    }

    public void setOtherLevel(int otherLevel) {
        this.otherLevel = otherLevel;
    }

    public int getUndo() {
        return undo;
    }

    public void setUndo(int undo) {
        this.undo = undo;
    }

    public int getLevelPoint() {
        return levelPoint;
    }

    public void setLevelPoint(int levelPoint) {
        this.levelPoint = levelPoint;
    }

    public boolean isOnline()
    {
        return isOnline;
    }

    public boolean isDoubleClick() {
        return isDoubleClick;
    }

    public void setDoubleClick(boolean doubleClick) {
        isDoubleClick = doubleClick;
    }
}
