/*
 * Checks the ranking tabs against the local server. register creates 65 players with plain servlet
 * requests. tab opens RankingActivity, taps a tab and waits through ServerRule.await until the
 * tab's ShopListActivity clears mLoading. The assertions show the lists hold up to 30 rows a page,
 * load the next page when scrolled to the end, and stay empty with no loading dialog when the
 * server is down.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.zalterel.android.game.omok.online.ranking.RankingActivity;
import com.zalterel.android.game.omok.online.ranking.ShopListActivity;
import com.zalterel.android.game.omok.online.ranking.Shop_Item;

import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Config swaps Robolectric's tab shadows for the empty ones, so the real TabHost starts each
 * tab's activity and getCurrentActivity returns it.
 */
@RunWith(OmokTestRunner.class)
@Config(shadows = {RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class,
        RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandbox.class})
public class RankingTest {
    static final String PLAYER = "오목왕";

    @Rule public ServerRule server = new ServerRule();

    /** 65 players: the i-th has i wins and i / 2 * 10 points, so pairs tie on points; the player is the 31st, ranked 35th. */
    void register() throws Exception {
        for (int i = 1; i <= 65; i++) {
            // Player 31 gets the fixed nickname and the rest "p" plus their index. The name is
            // encoded twice: to EUC-KR percent-escapes, then those escapes again as UTF-8.
            String user = "nickname=" + URLEncoder.encode(URLEncoder.encode(i == 31 ? PLAYER : "p" + i, "euc-kr"), "UTF-8") + "&uuid=u" + i;
            server.get("OmokUserInfo?action=login&" + user);
            // Integer division pairs players on points: i = 64 and 65 both get 64 / 2 * 10 = 320,
            // while player 31 gets 150.
            server.get("OmokUserInfo?action=update&" + user + "&win=" + i + "&lose=1&point=" + i / 2 * 10 + "&level=1&undo=0");
        }
        // The app's nickname decides whose row the "my ranking" tab centres on.
        GameApplication.getInstance().setNickName(PLAYER);
    }

    /** Opens the ranking as the game room's button does, then taps a tab and waits for its list. */
    ShopListActivity tab(int index) throws Exception {
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)).setup().get();
        // Clicking the tab view switches tabs, and the activity it starts becomes the ranking's
        // current activity.
        ranking.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
        ShopListActivity list = (ShopListActivity) ranking.getCurrentActivity();
        server.await("the ranking", () -> !list.mLoading);
        return list;
    }

    static Shop_Item row(ShopListActivity list, int position) {
        return (Shop_Item) list.mPackageList.getItemAtPosition(position);
    }

    static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void myRankingStartsAtThePlayersHighlightedRowAndAllRankingAtTheTop() throws Exception {
        register();
        ListView mine = tab(0).mPackageList;
        // The player ranks 35th, and his list starts four ranks above him, at 31, so his row is at
        // index 4 and is the only one coloured 0xffAA6699.
        assertEquals(30, mine.getCount());
        assertEquals("31", NoticeTest.text(mine, 0, R.id.ranking).getText().toString());
        assertEquals(PLAYER, NoticeTest.text(mine, 4, R.id.nickname).getText().toString());
        assertEquals(0xffAA6699, background(mine.getChildAt(4)));
        assertNotEquals(0xffAA6699, background(mine.getChildAt(3)));

        ShopListActivity all = tab(1);
        assertEquals(30, all.mPackageList.getCount());
        assertEquals("1", row(all, 0).ranking);
        // p65 and p64 tie on 320 points, and p65, with more wins, is listed first.
        assertEquals("p65", row(all, 0).nickname);
        assertEquals("p64", row(all, 1).nickname);
        assertEquals("320알", NoticeTest.text(all.mPackageList, 1, R.id.point).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfThirtyUntilAllAreLoaded() throws Exception {
        register();
        ShopListActivity all = tab(1);
        NoticeTest.scrollToEnd(all.mPackageList);
        server.await("the ranking", () -> !all.mLoading);
        // The second page adds rows 31 to 60, and the third adds only the 5 left, making 65.
        assertEquals(60, all.mPackageList.getCount());
        assertEquals("31", row(all, 30).ranking);
        NoticeTest.scrollToEnd(all.mPackageList);
        server.await("the ranking", () -> !all.mLoading);
        assertEquals(65, all.mPackageList.getCount());
        assertEquals("p1", row(all, 64).nickname);

        // The number of dialogs shown so far is compared across the last scroll, so an unchanged
        // count shows that scrolling past the final row started no further load.
        int requests = ShadowDialog.getShownDialogs().size();
        NoticeTest.scrollToEnd(all.mPackageList);
        assertEquals(requests, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aServerThatIsDownLeavesBothListsEmpty() throws Exception {
        // The server is stopped before any request, so both the ranking and the notices get no
        // answer and must still clear their loading state and close the dialog.
        server.server.stop();
        ShopListActivity mine = tab(0);
        assertEquals(0, mine.mPackageList.getCount());
        assertFalse(mine.mLoading);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        OmokNoticeActivity notices = NoticeTest.open();
        server.await("the notices", () -> !notices.mLoading);
        assertEquals(0, notices.mPackageList.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
