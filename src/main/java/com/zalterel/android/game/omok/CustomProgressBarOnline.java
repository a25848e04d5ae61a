/*
 * Shows the online game result for four seconds. The text depends on GameApplication.isWin and
 * slides sideways in an endlessly repeating animation, while all keys but volume are swallowed.
 * The animation is built in onCreate but started only when the window gains focus. A runnable
 * posted 4000 ms after creation sets RESULT_OK and finishes the activity.
 */
package com.zalterel.android.game.omok;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class CustomProgressBarOnline extends Activity {
    private View targetParent;
    private TextView target;
    private Animation animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.progressbar_gameresult);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        target = (TextView)findViewById(R.id.target);

        // A win says the opponent starts the next game; a loss says the player starts it.
        boolean isWin = GameApplication.getInstance().isWin();

        if(isWin) {
            target.setText("당신이 이겼습니다.새로운 게임은 상대방 먼저 시작합니다.");
        }
        else {
            target.setText("당신이 지셨습니다.새로운 게임은 당신이 먼저 시작합니다.");
        }

        targetParent = (View)target.getParent();
        // Slides along x from 0 by the parent's width minus the text's width and the parent's left
        // and right padding, with y fixed.
        animation = new TranslateAnimation(0.0f, targetParent.getWidth() - target.getWidth() - targetParent.getPaddingLeft() - targetParent.getPaddingRight(), 0.0f, 0.0f);

        // Each pass lasts 1000 ms after a 300 ms offset and restarts from x = 0 without end.
        animation.setDuration(1000);
        animation.setStartOffset(300);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);

        // The local value picks the easing curve; 0 selects the accelerate interpolator.
        int interpolator = 0;
        switch (interpolator) {
            case 0:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
                break;
            case 1:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
                break;
            case 2:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this,
                        android.R.anim.accelerate_decelerate_interpolator));
                break;
            case 3:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.anticipate_interpolator));
                break;
            case 4:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
                break;
            case 5:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this,
                        android.R.anim.anticipate_overshoot_interpolator));
                break;
            case 6:
                animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
                break;
        }

        // mHandler and the runnable are field initializers, which run before onCreate, so both
        // exist here; the timer runs whether or not the animation has started.
        mHandler.postDelayed(mPendingLauncherRunnable, 4000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Every regain of focus restarts the animation from the beginning.
        if (hasFocus) {
            target.startAnimation(animation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);

            default:
                return true;
        }
    }

    private final Handler mHandler = new Handler();
    private final Runnable mPendingLauncherRunnable = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };
}
