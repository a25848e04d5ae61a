/*
 * Exercises the point shop and its billing screens under Robolectric against the local game server
 * that ServerRule starts. openShop logs in through OnlineRoomTest.enterRoom, sets the player's
 * point and undo figures, and opens the shop from the room's button into the shared field shop.
 * buy and paidBuy press a shop button and follow ActPayment to the result screen ActBSPayment. The
 * static flag TTPActPayment.paid, set before buying, chooses between the success and failure
 * results. Paid buys then check the app's figures and, for points and undos, the record the server
 * stored.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetor.demo.ttplibbillsimple.lib.ActBSPayment;
import com.ralbetor.demo.ttplibbillsimple.lib.ActPayment;
import com.ralbetor.demo.ttplibbillsimple.lib.TTPView;
import com.ralbetor.ttp.view.TTPActPayment;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(OmokTestRunner.class)
public class PointShopTest {
    /**
     * Milliseconds in a day, 24 * 60 * 60 * 1000, used to check the 7-day ad-free end time.
     */
    static final long DAY = 86400000L;
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * The application singleton whose point, undo and ad-free figures the tests set before opening
     * the shop and read after buying.
     */
    GameApplication app = GameApplication.getInstance();
    /**
     * Set only by openShop, so buy and paidBuy need openShop to have run first in the same test.
     */
    ActivityController<PointShopActivity2> shop;

    @After
    public void unpaid() {
        // The flag is static and outlives the test instance, so a paid test would otherwise turn
        // the next test's buy into a success.
        TTPActPayment.paid = false;
    }

    /** Logs in with these figures and opens the point shop with the game room's button. */
    void openShop(long point, int undo) throws Exception {
        OnlineGameRoom room = OnlineRoomTest.enterRoom(rule, "오목왕");
        app.setPoint(point);
        app.setUndo(undo);
        room.findViewById(R.id.pointshop).performClick();
        // The click only records the started intent; building the shop with that same intent opens
        // it as the room asked, with the figures set just above.
        shop = Robolectric.buildActivity(PointShopActivity2.class, shadowOf(room).getNextStartedActivity()).setup();
    }

    /** Presses a buy button of the shop and follows the billing screens to the result screen. */
    ActBSPayment buy(int button) {
        shop.get().findViewById(button).performClick();
        ActPayment payment = OnlineRoomTest.open(shop.get(), ActPayment.class);
        // ActPayment finishes itself once it has started the result screen, and the next screen is
        // read from what it started.
        assertTrue(payment.isFinishing());
        return OnlineRoomTest.open(payment, ActBSPayment.class);
    }

    static void close(Activity result, boolean back) {
        if (back) result.onBackPressed();
        else result.findViewById(R.id.ttp_btn_close).performClick();
        // Idling the main looper for 50 ms runs the delayed work that closing queues before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(result.isFinishing());
    }

    /** A paid buy: the result screen shows success, back closes it and the shop shows its figures again. */
    PointShopActivity2 paidBuy(int button) {
        TTPActPayment.paid = true;
        ActBSPayment result = buy(button);
        assertEquals("결제가 완료되었습니다.", OnlineRoomTest.text(result, R.id.ttp_tv_msg));
        close(result, true);
        // The shop is cycled through pause and resume, as when the result screen closes over it,
        // so the figures are read as the player would see them on returning.
        return shop.pause().resume().get();
    }

    @Test
    public void theShopShowsTheFiguresAndAnUnpaidBuyShowsTheFailureAndGrantsNothing() throws Exception {
        openShop(120, 2);
        ActBSPayment result = buy(R.id.point3000);
        assertEquals("120", OnlineRoomTest.text(shop.get(), R.id.eUserPoint));
        assertEquals("2", OnlineRoomTest.text(shop.get(), R.id.eUserUndo));
        assertEquals("없음", OnlineRoomTest.text(shop.get(), R.id.noad_value));
        assertEquals("3000 포인트", OnlineRoomTest.text(result, R.id.ttp_tv_guide_service));
        // The price is shown with a thousands separator and the won sign, so "1000" reads
        // "1,000원".
        assertEquals("1,000원", OnlineRoomTest.text(result, R.id.ttp_tv_price));
        assertEquals("결제에 실패했습니다.", OnlineRoomTest.text(result, R.id.ttp_tv_msg));
        assertEquals("결제가 이루어지지 않았습니다.", OnlineRoomTest.text(result, R.id.ttp_tv_reason));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ttp_ll_reason).getVisibility());
        // Closing with the button rather than back, and the figures stay 120 points, 2 undos and
        // no ad removal, since nothing was paid.
        close(result, false);
        assertEquals(120, app.getPoint());
        assertEquals(2, app.getUndo());
        assertFalse(app.isNoAd());
        shop.get().findViewById(R.id.quit).performClick();
        assertTrue(shop.get().isFinishing());
    }

    @Test
    public void aFailureWithAResultCodeForIdentityCheckShowsTheAuthMessage() {
        // Builds the billing view directly, with no shop, and fills the intent GetIntent(27)
        // returns with the extras of a failed payment whose RESULT_CODE is "405". Unlike a plain
        // failure, the reason row is hidden.
        TTPView view = new TTPView(Robolectric.setupActivity(OmokMenuActivity.class));
        view.StartPayment("3000 포인트", "1000");
        Intent intent = view.GetIntent(27).putExtra("PayGubun", "Pay")
                .putExtra("PayType", "Payment").putExtra("RESULT_CODE", "405").putExtra("ORDER_NO", "1");
        ActBSPayment result = Robolectric.buildActivity(ActBSPayment.class, intent).setup().get();
        assertEquals(result.getString(R.string.ttp_msg_pay_failure_auth), OnlineRoomTest.text(result, R.id.ttp_tv_msg));
        assertEquals(View.GONE, result.findViewById(R.id.ttp_ll_reason).getVisibility());
    }

    @Test
    public void everyScreenGetIntentNamesOpensWithItsLayoutAndTitle() throws Exception {
        // ActBSPayment opens in the buy tests. 0: a screen that sets no title.
        int[][] screens = {{5, R.string.ttp_title_item}, {6, R.string.ttp_title_item_guide}, {8, 0}, {10, R.string.ttp_title_payment},
                {14, R.string.ttp_title_setting}, {16, 0}, {17, R.string.ttp_title_zipcode},
                {21, R.string.ttp_title_pay_phone_auth}, {22, 0}, {23, R.string.ttp_title_pay_culture},
                {24, R.string.ttp_title_pay_game}, {25, R.string.ttp_title_pay_book}, {26, R.string.ttp_title_pay_happy},
                {29, R.string.ttp_title_pay_teencash}, {30, R.string.ttp_title_pay_oncash},
                {31, R.string.ttp_title_pay_point}, {32, R.string.ttp_title_pay_credit},
                {33, R.string.ttp_title_pay_phone}, {34, R.string.ttp_title_pay_tab}};
        TTPView view = new TTPView(RuntimeEnvironment.getApplication());
        for (int[] code : screens) {
            Intent intent = view.GetIntent(code[0]);
            // The screen class is taken from the intent's component, and asSubclass throws
            // ClassCastException if that class is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Exactly one child under the content frame shows that the screen set its layout.
            assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
            if (code[1] != 0) assertEquals(screen.getString(code[1]), OnlineRoomTest.text(screen, R.id.ttp_tv_title_center));
        }
    }

    @Test
    public void paidAdRemovalFor7DaysEndsTheAdsUntilThen() throws Exception {
        openShop(0, 0);
        // Taken before the buy, so the stored end should be before + 7 * 86400000 = before +
        // 604800000 ms, within the 1000 ms allowed below.
        long before = System.currentTimeMillis();
        PointShopActivity2 screen = paidBuy(R.id.adremove7);
        // The installation file holds the ad-free end as milliseconds written as text.
        long until = Long.parseLong(Installation.readInstallationFile(app));
        assertEquals(before + 7 * DAY, until, 1000);
        assertTrue(app.isNoAd());
        assertEquals(UtlDate.getTimeString(UtlDate.dateTimeFormat2, until), OnlineRoomTest.text(screen, R.id.noad_value));
    }

    @Test
    public void paidLifetimeAdRemovalSaves999() throws Exception {
        openShop(0, 0);
        PointShopActivity2 screen = paidBuy(R.id.adremove_endless);
        // A lifetime removal stores "999" in place of an end time, and the shop shows its lifetime
        // text instead of a date.
        assertEquals("999", Installation.readInstallationFile(app));
        assertTrue(app.isNoAd());
        assertEquals("평생", OnlineRoomTest.text(screen, R.id.noad_value));
    }

    @Test
    public void paid3000PointsAreAddedAndStored() throws Exception {
        openShop(100, 0);
        // 100 points plus the 3000 bought gives 3100.
        assertEquals("3100", OnlineRoomTest.text(paidBuy(R.id.point3000), R.id.eUserPoint));
        assertEquals(3100, app.getPoint());
        // The server's copy is written after the screen updates, so this pumps until the player's
        // stored record shows the new points.
        rule.await("the stored points", () -> rule.record("오목왕").contains("\"point\":3100"));
    }

    @Test
    public void paid5UndosAreAddedAndStored() throws Exception {
        openShop(0, 1);
        // 1 undo plus the 5 bought gives 6.
        assertEquals("6", OnlineRoomTest.text(paidBuy(R.id.undo5), R.id.eUserUndo));
        assertEquals(6, app.getUndo());
        rule.await("the stored undos", () -> rule.record("오목왕").contains("\"undo\":6"));
    }
}
