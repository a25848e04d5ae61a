/*
 * Opens the notice list from the start menu against the test server and checks paging and row
 * expansion. The helpers address rows by their child index in the ListView, so they name visible
 * rows, not adapter positions. Each interaction advances the main looper by 20 ms so that posted
 * list work runs.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(OmokTestRunner.class)
public class NoticeTest {
    @Rule public ServerRule server = new ServerRule();

    /** Opens the notices with the start menu's button. */
    static OmokNoticeActivity open() {
        OmokMenuActivity menu = Robolectric.setupActivity(OmokMenuActivity.class);
        menu.findViewById(R.id.board1).performClick();
        return Robolectric.buildActivity(OmokNoticeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Scrolls until the last row shows. */
    static void scrollToEnd(ListView list) {
        // Moving the selection to the last row is what brings in the next page; the idle lets the
        // list lay out and react.
        list.setSelection(list.getCount() - 1);
        idle();
    }

    static TextView text(ListView list, int row, int id) {
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    void tap(ListView list, int row) {
        // Position and id are both the child index, which equals the adapter position only while
        // the list sits at the top, as it does for row 0.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    @Test
    public void startMenuShowsNoticesByPagesOfTwentyAndATapExpandsOne() throws Exception {
        OmokNoticeActivity notices = open();
        // mLoading turns false once a page has arrived; the first page holds 20 rows.
        server.await("the notices", () -> !notices.mLoading);
        ListView list = notices.mPackageList;
        assertEquals(20, list.getCount());
        assertEquals("점검 안내", text(list, 0, R.id.title).getText().toString());
        assertEquals("2026-12-15", text(list, 0, R.id.date).getText().toString());
        assertEquals(View.GONE, text(list, 0, R.id.dialogue).getVisibility());

        tap(list, 0);
        TextView dialogue = text(list, 0, R.id.dialogue);
        assertEquals(View.VISIBLE, dialogue.getVisibility());
        assertEquals("12월 20일 새벽 2시부터 4시까지 서버 점검이 있습니다.", dialogue.getText().toString());
        // Exactly one StyleSpan covers the opening seven characters, "12월 20일".
        assertEquals(1, ((Spanned) dialogue.getText()).getSpans(0, 7, StyleSpan.class).length);
        tap(list, 0);
        assertEquals(View.GONE, text(list, 0, R.id.dialogue).getVisibility());

        scrollToEnd(list);
        server.await("the notices", () -> !notices.mLoading);
        // The second page adds five rows, for 25 in all.
        assertEquals(25, list.getCount());
        scrollToEnd(list);
        // After the second scroll, the last visible child is the list's final row.
        assertEquals("오목 출시", text(list, list.getChildCount() - 1, R.id.title).getText().toString());
    }
}
