package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbetor.demo.ttplibbillsimple.lib.TTPView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(OmokTestRunner.class)
public class PointShopTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void everyScreenGetIntentNamesOpensWithItsLayoutAndTitle() throws Exception {
        // 0: a screen that sets no title.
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
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
            if (code[1] != 0) assertEquals(screen.getString(code[1]), text(screen, R.id.ttp_tv_title_center));
        }
    }
}
