package com.zalterel.android.game.omok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command of the README (not a test): opens the launcher activity under Robolectric and
 * prints what the screen shows. -Dpress=start,undo presses those buttons in turn, printing each
 * screen it comes to.
 */
@RunWith(OmokTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.setupActivity(OmokMenuActivity.class);
        print(screen);
        for (String name : System.getProperty("press", "").split(",")) {
            if (name.isEmpty()) continue;
            screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(screen);
        }
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
