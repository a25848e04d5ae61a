/*
 * Checks the screen shown after a loss and the ad-free state that keeps it away, using Robolectric
 * activities. One test plays and loses a local game while an ad-free time is set. Two drive
 * LoseDialog directly: its back key and close button, and, under the Korean locale, the event
 * button that opens OpiModule. The last reads GameApplication's ad-free state after each rewrite
 * of the installation file.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirolor.module.m.opi.OpiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(OmokTestRunner.class)
public class LoseDialogTest {

    @Test
    public void noLoseScreenWhileTheAdFreePeriodRuns() throws Exception {
        // One day (86,400,000 ms) past now, so the ad-free window is still open when the game
        // ends.
        GameApplication.getInstance().saveNoAdTime(System.currentTimeMillis() + 86400000L);
        LocalGameTest game = new LocalGameTest();
        game.clean();
        game.start("1", "1", "3");
        game.loseToComputer();
        assertEquals("1 WINS", game.text(R.id.blackWins));
        // The win label above shows the game did finish, and no started activity shows the lose
        // screen was skipped.
        assertNull(shadowOf(game.game).getNextStartedActivity());
    }

    @Test
    public void onlyTheCloseButtonClosesIt() {
        LoseDialog dialog = Robolectric.setupActivity(LoseDialog.class);
        // Outside the ko qualifier the event button stays hidden; the next test shows it under ko.
        assertEquals(View.GONE, dialog.findViewById(R.id.event2).getVisibility());
        // onKeyDown returns true, so the back key is consumed and the screen keeps running.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.closed).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    @Config(qualifiers = "ko")
    public void eventOpensTheOfferModuleWhichShowsItsPartnerKeyNotice() {
        LoseDialog dialog = Robolectric.setupActivity(LoseDialog.class);
        View event = dialog.findViewById(R.id.event2);
        assertEquals(View.VISIBLE, event.getVisibility());
        event.performClick();
        Intent intent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(OpiModule.class.getName(), intent.getComponent().getClassName());

        OpiModule module = Robolectric.buildActivity(OpiModule.class, intent).setup().get();
        // The header is the first child of the module's layout root; a positive bitmap width shows
        // its background image was decoded.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) module.findViewById(android.R.id.content)).getChildAt(0);
        RelativeLayout header = (RelativeLayout) root.getChildAt(0);
        assertTrue(((BitmapDrawable) header.getBackground()).getBitmap().getWidth() > 0);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("제휴사코드 및 제휴키"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the main looper must be drained before the
        // module reports that it is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(module.isFinishing());
    }

    @Test
    public void adFreeIsNoneLifetimeOrUntilItsTime() throws Exception {
        GameApplication app = GameApplication.getInstance();
        assertFalse(app.isNoAd());
        assertEquals("없음", app.getNoAdDate());

        // Each write is followed by onCreate before the checks, and the assertions expect the new
        // value only after that; a timestamp one second in the past counts as expired.
        Installation.writeInstallationFile(app, "999");
        app.onCreate();
        assertTrue(app.isNoAd());
        assertEquals("평생", app.getNoAdDate());

        Installation.writeInstallationFile(app, String.valueOf(System.currentTimeMillis() - 1000));
        app.onCreate();
        assertFalse(app.isNoAd());
        assertEquals("없음", app.getNoAdDate());
    }
}
