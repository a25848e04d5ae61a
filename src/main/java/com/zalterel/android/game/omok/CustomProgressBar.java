/*
 * Progress screen with no title that consumes every key except volume up and down, so back can't
 * close it; AndroidOmokGame ends it with finishActivity(99).
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public class CustomProgressBar extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.progressbar);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks all other keys as handled.
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            return super.onKeyDown(keyCode, event);

        default:
            Log.d(OmokGameView.TAG, "######### onKeyDown !!!");

            return true;
        }
    }
}
