/*
 * An Activity that runs only the base onCreate and sets no layout, and its static mContext and
 * logHandler start null and are not assigned in this class.
 */
package com.zalterel.android.game.omok.online.tcp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

/**
 * The activity to test KeepAliveService.
 */
public class TestKeepAlive extends Activity {
    public static final String TAG = "TestKeepAlive";
    private EditText editText;

    public static Context mContext = null;
    public static Handler logHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
