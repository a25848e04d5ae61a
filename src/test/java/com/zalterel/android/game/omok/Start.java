/*
 * Each step of the press property is matched to a view by id in three places in turn: the showing
 * dialog under the android package, the activity under the app's package, then the latest dialog
 * under the app's package. The view is clicked, or typed into when the step has text. The screen
 * is then pumped until it records an activity start; if one does, that activity becomes the
 * current screen and gets about a second more of pumping. print walks the decor view tree depth
 * first.
 */
package com.zalterel.android.game.omok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command of the README (not a test): starts the game-server stand-in on 127.0.0.1,
 * opens the launcher activity under Robolectric and prints what the screen shows.
 * -Dpress=start2,userid=name,login,... presses those views (by id; "button1".."button3" are a
 * dialog's buttons) or types into them (id=text) in turn, printing each screen it comes to.
 */
@RunWith(OmokTestRunner.class)
public class Start {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.setupActivity(OmokMenuActivity.class);
        print(screen);
        // With no press property the split gives one empty step, which is skipped, so only the
        // first screen is printed.
        for (String step : System.getProperty("press", "").split(",")) {
            if (step.isEmpty()) continue;
            // The limit of 2 lets the typed text contain '=': "userid=a=b" types "a=b" into
            // userid.
            String[] idText = step.split("=", 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing()
                    ? dialog.findViewById(screen.getResources().getIdentifier(idText[0], "id", "android")) : null;
            if (view == null) view = screen.findViewById(screen.getResources().getIdentifier(idText[0], "id", screen.getPackageName()));
            if (view == null && dialog != null) view = dialog.findViewById(screen.getResources().getIdentifier(idText[0], "id", screen.getPackageName()));
            if (idText.length > 1) ((TextView) view).setText(idText[1]);
            else view.performClick();
            // Up to 100 rounds of 20 ms, about 2 s. peek leaves the start in place for the get
            // below.
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                rule.pump();
                Thread.sleep(20);
            }
            // getNextStartedActivity takes the start off the queue, so the next step waits for a
            // new one.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // About 1 s of pumping gives the new screen time to receive server replies before
                // it is printed.
                for (int i = 0; i < 50; i++) {
                    rule.pump();
                    Thread.sleep(20);
                }
            }
            print(screen);
        }
    }

    static void print(Activity screen) {
        // A screen that has finished itself is still printed, marked as closed.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("-- toast: " + ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText());
        }
    }

    static void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable texts are printed in brackets, and each level of nesting adds two spaces
            // of indent.
            System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
