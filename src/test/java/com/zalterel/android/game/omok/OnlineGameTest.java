/*
 * Plays online omok games end to end. The app logs in through the room screen, while a FrameClient
 * connected to the ServerRule's server acts as the second player, sending and receiving raw frames
 * built with UtlByte. Helpers either make a level-0 room that the other joins, or have the other
 * make one that the app quick-enters. The app's moves go through Board taps, the other's arrive as
 * frames, and each step waits on the rule until the screen or a frame shows the result. Tests
 * cover turns, a win and a loss, undo, leaving, giving up, a draw, the move timer and a dropped
 * connection.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalterel.android.game.omok.online.OmokGameOnlineView;
import com.zalterel.android.game.omok.online.UtlByte;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(OmokTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineGameTest {
    /**
     * ME is the app's nickname and OTHER the second player's; both travel as euc-kr bytes in fixed
     * 20-byte fields.
     */
    static final String ME = "오목왕", OTHER = "상대";

    @Rule
    public ServerRule rule = new ServerRule();
    FrameClient other;
    OnlineGameRoom room;
    AndroidOmokOnlineGame game;
    Board board;

    @After
    public void leave() throws Exception {
        // Some tests fail before creating the second player, so other may still be null here.
        if (other != null) other.close();
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    void openGame() {
        game = OnlineRoomTest.open(room, AndroidOmokOnlineGame.class);
        // The board wrapper is built over the game view with a size of 19.
        board = new Board((OmokGameOnlineView) game.findViewById(R.id.OmokGame), 19);
    }

    /** The app makes a level-0 room from the game room and waits in it. */
    void makeRoom() throws Exception {
        other = new FrameClient(rule, OTHER);
        room = OnlineRoomTest.enterRoom(rule, ME);
        room.findViewById(R.id.makeroom).performClick();
        // Item 0 of the level dialog makes the level-0 room.
        shadowOf(OnlineRoomTest.dialog()).clickOnItem(0);
        rule.await("the game", () -> shadowOf(room).peekNextStartedActivity() != null);
        openGame();
    }

    /** ... and the second player finds the room and joins it. */
    void makeRoomAndLetTheOtherJoin() throws Exception {
        makeRoom();
        // The other's frame 68 with a 2-byte 0 gets back, in bytes 4 to 23, the room it found,
        // which must be named after the app's player.
        other.send(68, UtlByte.int2binary(0, 2));
        assertEquals(ME, new String(UtlByte.subBytes(other.expect(68), 4, 20), "euc-kr").trim());
        // Frames 3 and 8 must both come back to the other before the app can show the other's
        // nickname.
        other.sendState(3, ME);
        other.expect(3);
        other.expect(8);
        rule.await("the other's info", () -> OTHER.equals(text(R.id.your_nickname)));
    }

    /** The second player makes a level-0 room, and the app finds it by quick entry. */
    void quickEntryToTheOthersRoom() throws Exception {
        other = new FrameClient(rule, OTHER);
        // Frame 1 with level 0 makes the other's room, and its reply is awaited before the app
        // looks for rooms.
        other.send(1, UtlByte.int2binary(0, 2));
        other.expect(1);
        room = OnlineRoomTest.enterRoom(rule, ME);
        room.findViewById(R.id.quickin).performClick();
        shadowOf(OnlineRoomTest.dialog()).clickOnItem(0);
        rule.await("the game", () -> shadowOf(room).peekNextStartedActivity() != null);
    }

    /** The next frame of that type the second player gets, while the app runs. */
    byte[] otherGets(int type) throws Exception {
        // A one-element array carries the frame out of the lambda, because a lambda cannot assign
        // a local; take's checked exception is rethrown unchecked from inside the condition.
        byte[][] got = new byte[1][];
        rule.await("frame " + type, () -> {
            try {
                // The wait ends on the first non-null frame of this type.
                return (got[0] = other.take(type)) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return got[0];
    }

    void myMove(int x, int y) throws Exception {
        board.place(x, y);
        byte[] move = otherGets(9);
        // The other sees the app's move with x in bytes 4 and 5 and y in bytes 6 and 7.
        assertEquals(x, UtlByte.binary2int(UtlByte.subBytes(move, 4, 2)));
        assertEquals(y, UtlByte.binary2int(UtlByte.subBytes(move, 6, 2)));
    }

    void otherMove(int x, int y, int stone) throws Exception {
        // The payload is the app's nickname formatted to 20 bytes, then 2-byte x and 2-byte y; for
        // (9, 9) that is 24 bytes. The echoed type 9 is read before waiting for the stone on the
        // app's board.
        other.send(9, UtlByte.combineByte(UtlByte.formatByte(ME.getBytes("euc-kr"), 20), UtlByte.combineByte(UtlByte.int2binary(x, 2), UtlByte.int2binary(y, 2))));
        other.expect(9);
        rule.await("the other's stone", () -> board.stone(x, y) == stone);
    }

    /** The app (black) plays five in a row while the other plays below. */
    void fiveOnTheTopRow() throws Exception {
        // The app's stones go to (0,0) through (3,0) and the other's to (0,5) through (3,5); the
        // app's fifth stone at (4,0) then completes five across x 0 to 4.
        for (int i = 0; i < 4; i++) {
            myMove(i, 0);
            otherMove(i, 5, Board.WHITE);
        }
        myMove(4, 0);
    }

    /** The result screen shows for four seconds, then hands its result back to the game. */
    void resultScreen(String text) throws Exception {
        rule.await("the result screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        CustomProgressBarOnline result = Robolectric.buildActivity(CustomProgressBarOnline.class, intent).setup().get();
        assertEquals(text, ((TextView) result.findViewById(R.id.target)).getText().toString());
        // Four seconds of looper time let the result screen finish on its own.
        Board.idle(4000);
        assertTrue(result.isFinishing());
        // The result screen was built apart from the game, so its result is handed back to the
        // game by hand before play can continue.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
    }

    void confirm(String title) throws Exception {
        // Waits until the latest dialog is showing with this title, accepts it, then pumps so that
        // the click's work runs.
        rule.await(title, () -> OnlineRoomTest.dialog() != null && title.equals(shadowOf(OnlineRoomTest.dialog()).getTitle()) && OnlineRoomTest.dialog().isShowing());
        OnlineRoomTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.pump();
    }

    @Test
    public void theJoinerWaitsForTheMakersMoveAndMovesCrossTheBoards() throws Exception {
        quickEntryToTheOthersRoom();
        openGame();
        otherGets(8);
        rule.await("the other's info", () -> OTHER.equals(text(R.id.your_nickname)));
        assertTrue(OnlineRoomTest.toasts().contains("방장 먼저 시작합니다."));
        // The joiner waits for the maker to start, so the tap below leaves (3,3) empty.
        assertTrue(game.isWaiting());
        board.place(3, 3);
        assertEquals(Board.NONE, board.stone(3, 3));

        // The maker plays black, and the app answers as white.
        otherMove(9, 9, Board.BLACK);
        myMove(10, 10);
        assertEquals(Board.WHITE, board.stone(10, 10));
        assertTrue(game.isWaiting());
    }

    @Test
    public void aJoinerCanLeaveBeforeTheGameStartMessageComes() throws Exception {
        quickEntryToTheOthersRoom();
        other.sendState(2, OTHER);
        other.expect(2);
        openGame();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("방나가기");
        rule.await("the room left", game::isFinishing);
    }

    @Test
    public void fiveInARowWinsForOneAndLosesForTheOther() throws Exception {
        makeRoomAndLetTheOtherJoin();
        assertTrue(OnlineRoomTest.toasts().contains("방장 먼저 시작하세요"));
        fiveOnTheTopRow();
        otherGets(12);
        resultScreen("당신이 이겼습니다.새로운 게임은 상대방 먼저 시작합니다.");
        // A win adds one win and 10 points, and the server's stored record for ME must come to
        // match.
        assertEquals(1, GameApplication.getInstance().getWin());
        assertEquals(10, GameApplication.getInstance().getPoint());
        rule.await("the stored win", () -> rule.record(ME).contains("\"point\":10,\"win\":1,\"lose\":0"));

        // After the win the board is cleared, and the app waits for the other to open the next
        // game.
        assertEquals(0, board.count(Board.BLACK) + board.count(Board.WHITE));
        assertTrue(game.isWaiting());
        // The other, now black, lines up (0,9) to (4,9) while the app plays (0,12) to (3,12);
        // there is no app move after the other's fifth stone.
        for (int i = 0; i < 5; i++) {
            otherMove(i, 9, Board.BLACK);
            if (i < 4) myMove(i, 12);
        }
        // The other then sends frame 12 naming ME, after which the app shows its loss.
        other.sendState(12, ME);
        resultScreen("당신이 지셨습니다.새로운 게임은 당신이 먼저 시작합니다.");
        assertEquals(1, GameApplication.getInstance().getLose());
        // The loss takes back the 10 points, leaving 0.
        assertEquals(0, GameApplication.getInstance().getPoint());
        otherGets(170);
        rule.await("the room left", game::isFinishing);
        assertTrue(rule.record(ME).contains("\"point\":0,\"win\":1,\"lose\":1"));
    }

    @Test
    public void undoSpendsOneUndoAndTakesTheMovesBackOnBothSides() throws Exception {
        makeRoomAndLetTheOtherJoin();
        // One undo is granted, and undoUpdate refreshes the button from it before any move.
        GameApplication.getInstance().setUndo(1);
        game.undoUpdate();
        myMove(9, 9);
        otherMove(10, 10, Board.WHITE);
        assertTrue(game.undo.isEnabled());
        game.undo.performClick();
        // The app's undo reaches the other as frame 14 and removes both last stones, which empties
        // the board and sets the label to 0.
        otherGets(14);
        assertEquals(0, board.count(Board.BLACK) + board.count(Board.WHITE));
        assertEquals(game.getString(R.string.undo) + "(0)", game.undo.getText().toString());

        myMove(5, 5);
        otherMove(6, 6, Board.WHITE);
        other.sendState(14, ME);
        // The other's undo, frame 14 naming ME, removes only its own stone at (6,6), while the
        // app's (5,5) stays.
        rule.await("the other's undo", () -> board.stone(6, 6) == Board.NONE);
        assertEquals(Board.BLACK, board.stone(5, 5));
        assertTrue(OnlineRoomTest.toasts().contains("상대편이 한수 물리기를 사용하였습니다."));
    }

    @Test
    public void undoAfterARefusedDoubleThreeSpendsNothing() throws Exception {
        // The doubleclick preference is stored as false before the room is made.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("doubleclick", false).commit();
        makeRoomAndLetTheOtherJoin();
        GameApplication.getInstance().setUndo(1);
        game.undoUpdate();
        // The app's stones (5,3), (5,4), (3,5) and (4,5) make (5,5) the meeting point of a
        // vertical three and a horizontal three; the other's four stones sit far away around
        // (13,13).
        int[][] mine = {{5, 3}, {5, 4}, {3, 5}, {4, 5}}, others = {{12, 12}, {12, 14}, {14, 12}, {14, 14}};
        for (int i = 0; i < 4; i++) {
            myMove(mine[i][0], mine[i][1]);
            otherMove(others[i][0], others[i][1], Board.WHITE);
        }
        board.tap(5, 5);
        // The tap at (5,5) is refused, so no stone is placed.
        assertEquals(Board.NONE, board.stone(5, 5));
        // A user's press: a disabled button takes none.
        if (game.undo.isEnabled()) game.undo.performClick();
        // The undo count stays at 1 whether the button was disabled or pressed.
        assertEquals(1, GameApplication.getInstance().getUndo());
    }

    @Test
    public void leavingAWaitingRoomClosesIt() throws Exception {
        makeRoom();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("방나가기");
        rule.await("the room left", game::isFinishing);
        other.send(6, new byte[0]);
        // With the app gone, the reply to the other's frame 6 reads 0 in bytes 8 to 11.
        assertEquals(0, UtlByte.binary2int(UtlByte.subBytes(other.expect(6), 8, 4)));
    }

    @Test
    public void givingUpEndsTheGameForBoth() throws Exception {
        makeRoomAndLetTheOtherJoin();
        game.findViewById(R.id.giveup).performClick();
        confirm("게임포기");
        otherGets(10);
        rule.await("the game left", game::isFinishing);
        assertEquals(1, GameApplication.getInstance().getLose());

        // The second half reverses the roles. The app makes a new room, the other joins with the
        // same frames as in makeRoomAndLetTheOtherJoin, then sends frame 2 naming ME, and the app
        // counts a win.
        makeRoom();
        other.send(68, UtlByte.int2binary(0, 2));
        other.expect(68);
        other.sendState(3, ME);
        other.expect(8);
        other.sendState(2, ME);
        rule.await("the other's leaving", game::isFinishing);
        assertTrue(OnlineRoomTest.toasts().contains("상대편이 게임을 포기했습니다. 1승이 추가 되셨습니다."));
        assertEquals(1, GameApplication.getInstance().getWin());
    }

    @Test
    public void aDrawIsDeclared() throws Exception {
        makeRoomAndLetTheOtherJoin();
        other.sendState(13, ME);
        rule.await("the draw", game::isFinishing);
        assertTrue(OnlineRoomTest.toasts().contains("게임이 비겼습니다."));
    }

    @Test
    public void thirtySecondsWithoutAMoveLose() throws Exception {
        makeRoomAndLetTheOtherJoin();
        // 31 seconds of looper time pass the move limit; the other then gets frame 10, and the app
        // shows its timeout dialog and counts a loss.
        Board.idle(31000);
        otherGets(10);
        confirm("제한시간 초과");
        assertTrue(game.isFinishing());
        assertEquals(1, GameApplication.getInstance().getLose());
    }

    @Test
    public void leavingAfterTheGameSendsTheWinThatCloses() throws Exception {
        makeRoomAndLetTheOtherJoin();
        // giveup2 is checked before the game, and the other then gets frame 204 where the win test
        // saw frame 12; the app finishes after the result screen.
        game.giveup2.setChecked(true);
        fiveOnTheTopRow();
        otherGets(204);
        resultScreen("당신이 이겼습니다.새로운 게임은 상대방 먼저 시작합니다.");
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLostConnectionShowsTheDisconnectDialog() throws Exception {
        makeRoomAndLetTheOtherJoin();
        // Stopping the rule's server drops the socket; once isConnect turns false, one more second
        // of looper time lets the disconnect dialog appear.
        rule.server.stop();
        rule.await("the lost connection", () -> !GameApplication.getInstance().isConnect());
        Board.idle(1000);
        confirm("연결끊김");
        assertTrue(game.isFinishing());
    }
}
