/*
 * Drives the online login and room screens against the ServerRule's server, and also checks the
 * frame parser directly. enterRoom logs a nickname in from the start menu and opens
 * OnlineGameRoom; OnlineGameTest reuses it along with open, dialog and toasts. A FrameClient
 * acting as a second player makes or searches rooms, so that quick entry and search have something
 * to find. The last two tests feed DataParser frames made of a 2-byte type, a 2-byte result and
 * fixed fields, and read the answer from an Interaction registered with DataManager for that type.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterel.android.game.omok.online.Interaction;
import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.parser.DataManager;
import com.zalterel.android.game.omok.online.parser.DataParser;
import com.zalterel.android.game.omok.online.ranking.RankingActivity;
import com.zalterel.android.game.omok.online.tcp.SocketSession;
import com.zalterel.android.game.omok.preference.GamePreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(OmokTestRunner.class)
public class OnlineRoomTest {
    @Rule
    public ServerRule rule = new ServerRule();

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // Each shown toast is read through its R.id.message view, so every toast must carry a
        // custom view; one without a view would throw here.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }

    static AlertDialog dialog() {
        // Casts the most recent dialog, which throws if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next started intent, checks its target class, and builds the activity from
        // that same intent so that its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the start menu to the login screen. */
    static OnlineGameActivity openLogin() {
        OmokMenuActivity menu = Robolectric.setupActivity(OmokMenuActivity.class);
        menu.findViewById(R.id.start2).performClick();
        return open(menu, OnlineGameActivity.class);
    }

    /** Logs in as a new player and opens the game room, as the login screen does. */
    static OnlineGameRoom enterRoom(ServerRule rule, String nickname) throws Exception {
        // The nickname is saved first so the login button has one to send; with none, login only
        // shows a toast, as the first test shows.
        GamePreferenceManager.saveString("nickname", nickname);
        OnlineGameActivity login = openLogin();
        login.findViewById(R.id.login).performClick();
        // The room is opened as soon as it is started, and only then does the test wait for the
        // app to report that it is logged in.
        rule.await("the room", () -> shadowOf(login).peekNextStartedActivity() != null);
        OnlineGameRoom room = open(login, OnlineGameRoom.class);
        rule.await("the room's login", () -> GameApplication.getInstance().isLogin());
        return room;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunShowsTheAgreementsAndAsksForANickname() throws Exception {
        OnlineGameActivity login = openLogin();
        assertEquals("계정생성", shadowOf(dialog()).getTitle());
        // The neutral button of the first dialog leads to the next agreement dialog; accepting
        // that one leaves the login screen open.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        rule.pump();
        assertEquals("이용약관", shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.pump();
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login).performClick();
        // With no nickname yet, the login button shows this toast instead of going on.
        assertEquals("닉네임을 입력해 주세요 !!!", toasts().get(0));

        // Tapping the nickname field opens an input dialog, and its text becomes the field's text
        // once it is confirmed.
        login.findViewById(R.id.userid).performClick();
        ((EditText) dialog().findViewById(R.id.editText1)).setText("오목왕");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.pump();
        assertEquals("오목왕", text(login, R.id.userid));
    }

    @Test
    public void aNewNicknameLogsInAndTheRoomShowsTheServersCounts() throws Exception {
        try (FrameClient other = new FrameClient(rule, "상대")) {
            // The second player makes a level-0 room first, so the counts read 2 users, 1 room and
            // 1 waiting level-0 room, with none at level 1.
            other.send(1, UtlByte.int2binary(0, 2));
            other.expect(1);
            OnlineGameRoom room = enterRoom(rule, "오목왕");
            assertEquals("오목왕", GamePreferenceManager.getString("nickname"));
            assertEquals("오목왕", text(room, R.id.eUserId));
            assertEquals("2", text(room, R.id.eTotalUserCount));
            assertEquals("1", text(room, R.id.total_allroom));
            assertEquals("1", text(room, R.id.lv0_readyroom));
            assertEquals("0", text(room, R.id.lv1_allroom));
            room.findViewById(R.id.ranking).performClick();
            assertEquals(RankingActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNicknameTakenOrAnotherIdOfThisPhoneIsRefused() throws Exception {
        // Logs the nickname in over the server's HTTP side under a different uuid, so this phone's
        // login with that name is refused.
        rule.get("OmokUserInfo?action=login&nickname=" + FrameClient.nick("오목왕") + "&uuid=someone-else");
        OnlineGameActivity login = openLogin();
        ((EditText) login.findViewById(R.id.userid)).setText("오목왕");
        login.findViewById(R.id.login).performClick();
        rule.await("the refusal", () -> toasts().contains("이미 존재하는 닉네임 입니다. !!!"));

        ((EditText) login.findViewById(R.id.userid)).setText("새이름");
        login.findViewById(R.id.login).performClick();
        rule.await("the new id", () -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        ((EditText) login.findViewById(R.id.userid)).setText("또다른이름");
        login.findViewById(R.id.login).performClick();
        // A second new name is refused with a toast naming the first name as this phone's id, and
        // no screen starts.
        rule.await("the existing id", () -> toasts().contains("사용자 님의 아이디는 (새이름) 입니다."));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void roomsAreMadeByTheLevelsPointRules() throws Exception {
        OnlineGameRoom room = enterRoom(rule, "오목왕");
        room.findViewById(R.id.makeroom).performClick();
        // Item 1 needs 100 points, which a new player lacks; item 0 then succeeds and starts the
        // game as room maker, with a level point of 10.
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(toasts().contains("100 포인트 이상만 만들 수 있습니다."));

        room.findViewById(R.id.makeroom).performClick();
        shadowOf(dialog()).clickOnItem(0);
        rule.await("the game", () -> shadowOf(room).peekNextStartedActivity() != null);
        Intent game = shadowOf(room).getNextStartedActivity();
        assertEquals(AndroidOmokOnlineGame.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("roommaker", false));
        assertEquals(10, GameApplication.getInstance().getLevelPoint());
        // Refresh fetches the counts again, which now include the app's own waiting room.
        room.findViewById(R.id.refresh).performClick();
        rule.await("the counts", () -> text(room, R.id.lv0_readyroom).equals("1"));
    }

    /** A second player makes a room of level 0, and quick entry at level 0 joins it. */
    void quickEntryFindsTheRoomOfASecondPlayer(OnlineGameRoom room) throws Exception {
        try (FrameClient other = new FrameClient(rule, "상대")) {
            other.send(1, UtlByte.int2binary(0, 2));
            other.expect(1);
            room.findViewById(R.id.quickin).performClick();
            shadowOf(dialog()).clickOnItem(0);
            rule.await("the room found", () -> shadowOf(room).peekNextStartedActivity() != null);
            Intent game = shadowOf(room).getNextStartedActivity();
            // The app is joining, not making, so roommaker is false and the room name is the
            // maker's nickname.
            assertFalse(game.getBooleanExtra("roommaker", true));
            assertEquals("상대", game.getStringExtra("roomname"));
        }
    }

    @Test
    public void quickEntryAndSearchFindTheRoomsOfASecondPlayer() throws Exception {
        OnlineGameRoom room = enterRoom(rule, "오목왕");
        room.findViewById(R.id.quickin).performClick();
        shadowOf(dialog()).clickOnItem(0);
        // With no rooms open, quick entry shows both the empty-answer toast and the no-room toast.
        rule.await("the empty answer", () -> toasts().contains("빈방이 없습니다. 네트워크 상태 확인 후 다시 시도해 주세요"));
        assertTrue(toasts().contains("빈방이 없음"));

        quickEntryFindsTheRoomOfASecondPlayer(room);
        try (FrameClient friend = new FrameClient(rule, "친구")) {
            // The friend's frame 145 with 99 is answered before the app searches for the friend's
            // name.
            friend.send(145, UtlByte.int2binary(99, 2));
            friend.expect(145);
            room.findViewById(R.id.searchin).performClick();
            ((EditText) dialog().findViewById(R.id.editText1)).setText("친구");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rule.await("the room searched", () -> shadowOf(room).peekNextStartedActivity() != null);
            assertEquals("친구", shadowOf(room).getNextStartedActivity().getStringExtra("roomname"));
        }
    }

    @Test
    public void quickEntrySearchesByLevelAfterASearchByNameFoundNothingOrWasCancelled() throws Exception {
        OnlineGameRoom room = enterRoom(rule, "오목왕");
        room.findViewById(R.id.searchin).performClick();
        ((EditText) dialog().findViewById(R.id.editText1)).setText("없는방");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.await("the empty answer", () -> toasts().contains("빈방이 없습니다. 네트워크 상태 확인 후 다시 시도해 주세요"));

        room.findViewById(R.id.searchin).performClick();
        ((EditText) dialog().findViewById(R.id.editText1)).setText("없는방");
        rule.pump();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the click runs, so back comes while the search is under way.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Back on the latest dialog, the one shown during the search, cancels the search and shows
        // the cancel toast.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toasts().contains("서버연결을 취소했습니다."));

        // After both the empty search and the cancelled one, quick entry still joins a second
        // player's room.
        quickEntryFindsTheRoomOfASecondPlayer(room);
    }

    @Test
    public void backLogsOutAndClosesTheConnection() throws Exception {
        OnlineGameRoom room = enterRoom(rule, "오목왕");
        assertTrue(GameApplication.getInstance().isConnect());
        // Back in the room logs out, finishes the screen and closes the socket; each step is
        // awaited because they need not happen at once.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rule.await("the logout", room::isFinishing);
        assertFalse(GameApplication.getInstance().isLogin());
        rule.await("the closed socket", () -> !GameApplication.getInstance().isConnect());
        try (FrameClient other = new FrameClient(rule, "상대")) {
            other.send(6, new byte[0]);
            // Once the app's connection is gone, the reply to a fresh client's frame 6 reads 1 in
            // bytes 4 to 7.
            assertEquals(1, UtlByte.binary2int(UtlByte.subBytes(other.expect(6), 4, 4)));
        }
    }

    @Test
    public void framesAreReadByTypeResultAndFixedFields() throws Exception {
        Interaction info = new Interaction();
        DataManager.getInstance().setData(6, info);
        byte[] counts = new byte[60];
        // Fifteen 4-byte counts, 0, 3, 6 and so on up to 42, form the 60-byte body after the
        // 4-byte header.
        for (int i = 0; i < 15; i++) System.arraycopy(UtlByte.int2binary(i * 3, 4), 0, counts, i * 4, 4);
        DataParser.getInstance().dataReceive(UtlByte.combineByte(UtlByte.combineByte(UtlByte.int2binary(6, 2), UtlByte.int2binary(0, 2)), counts));
        int[] expected = new int[15];
        for (int i = 0; i < 15; i++) expected[i] = i * 3;
        assertArrayEquals(expected, (int[]) info.getResponse(0));

        Interaction search = new Interaction();
        DataManager.getInstance().setData(68, search);
        // A type-68 frame with only its header answers 0, while one carrying a 20-byte euc-kr name
        // answers that name.
        DataParser.getInstance().dataReceive(UtlByte.combineByte(UtlByte.int2binary(68, 2), UtlByte.int2binary(0, 2)));
        assertEquals(Integer.valueOf(0), search.getResponse(0));

        search = new Interaction();
        DataManager.getInstance().setData(68, search);
        DataParser.getInstance().dataReceive(UtlByte.combineByte(UtlByte.combineByte(UtlByte.int2binary(68, 2), UtlByte.int2binary(0, 2)), UtlByte.formatByte("상대".getBytes("euc-kr"), 20)));
        assertEquals("상대", search.getResponse(0));

        // This type-1 frame arrives before any Interaction is registered for type 1; only the one
        // registered afterwards gets result 2.
        DataParser.getInstance().dataReceive(UtlByte.combineByte(UtlByte.int2binary(1, 2), UtlByte.int2binary(2, 2)));
        Interaction make = new Interaction();
        DataManager.getInstance().setData(1, make);
        DataParser.getInstance().dataReceive(UtlByte.combineByte(UtlByte.int2binary(1, 2), UtlByte.int2binary(2, 2)));
        assertEquals(Integer.valueOf(2), make.getResponse(0));
        // The failure toast for result 2 appears only after pump runs the posted work.
        rule.pump();
        assertTrue(toasts().contains("방만들기 실패"));
    }

    @Test
    public void socketSessionHandsTheParserTheFrameWithoutItsLength() throws Exception {
        GamePreferenceManager.saveString("nickname", "오목왕");
        Interaction info = new Interaction();
        DataManager.getInstance().setData(6, info);
        // The session sends frame 6 with the nickname, and the reply parses into 15 counts, just
        // like the hand-built frame above, so the parser got the frame starting at its type.
        SocketSession.getInstance().sendRecv(UtlByte.combineByte(UtlByte.int2binary(6, 2), UtlByte.formatByte("오목왕".getBytes("euc-kr"), 20)));
        assertEquals(15, ((int[]) info.getResponse(0)).length);
    }
}
