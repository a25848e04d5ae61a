/*
 * Robolectric tests of the local game, driven the way a user would drive it: settings are saved to
 * shared preferences, the start menu's start button opens AndroidOmokGame, and a Board taps cells
 * and reads the stones back from drawn pixels. Native graphics mode makes the board's drawing
 * produce real bitmap pixels. Static win counters and the hiscore file persist from one game to
 * the next, so clean resets them before each test. Single-player tests wait for the computer's
 * reply by polling the board.
 */
package com.zalterel.android.game.omok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.zalterel.android.game.omok.preference.OmokPreferenceActivity;

@RunWith(OmokTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalGameTest {
    static final int NONE = Board.NONE, BLACK = Board.BLACK, WHITE = Board.WHITE;
    /**
     * The file holding the win counts; one test checks it after a loss and then reads it back when
     * a new game starts.
     */
    static final File HISCORE = new File("/sdcard/omokgame/hiscore.txt");

    ActivityController<AndroidOmokGame> controller;
    AndroidOmokGame game;
    Board board;

    @Before
    public void clean() {
        HISCORE.delete();
        // These are static, so without this reset they would carry over from the previous test.
        AndroidOmokGame.blackVictoryCount = 0;
        AndroidOmokGame.whiteVictoryCount = 0;
    }

    /** Saves the settings as the settings screen does, then opens the game from the start menu. */
    void start(String mode, String level, String boardType) {
        android.content.SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // A null mode leaves whatever the settings screen stored, which the first test relies on.
        if (mode != null) settings.putString("gamemode", mode);
        settings.putString("gamelevel", level).putString("boardtype", boardType).commit();
        OmokMenuActivity menu = Robolectric.setupActivity(OmokMenuActivity.class);
        menu.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(AndroidOmokGame.class, intent).setup();
        game = controller.get();
        // Board type "1" has 12 lines, "2" has 15 and any other value 19; Board needs the line
        // count to map cells to pixels.
        board = new Board((OmokGameView) game.findViewById(R.id.OmokGame), boardType.equals("1") ? 12 : boardType.equals("2") ? 15 : 19);
    }

    /** Closes the game screen as the platform does: its surface goes away. */
    void close() {
        board.destroy();
        controller.pause().stop().destroy();
    }

    /** Waits for the computer's reply, which level 6 computes in the background. */
    void awaitStones(int type, int n) throws InterruptedException {
        // Waits up to 120 s of real time without failing; the caller's assertion reports a
        // timeout. Each round sleeps and then advances the main looper, so work on another thread
        // and tasks posted to the main thread both get to run.
        long end = System.currentTimeMillis() + 120000;
        while (board.count(type) < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Board.idle(50);
        }
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message view inside the toast, so the toast's view must contain R.id.message.
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Trimmed only at the ends; inner spacing such as "1   WINS" is kept and checked.
     */
    String text(int id) { return ((TextView) game.findViewById(id)).getText().toString().trim(); }

    /** Plays far-apart cells until the computer has five in a row. */
    void loseToComputer() throws InterruptedException {
        // Corners and edge midpoints of the 19-line board, far apart, so the human's stones never
        // block the computer. The loop stops once black's counter starts with "1".
        int[][] far = {{0, 0}, {0, 18}, {18, 0}, {18, 18}, {0, 9}, {9, 0}, {18, 9}, {9, 18}};
        for (int i = 0; i < far.length && !text(R.id.blackWins).startsWith("1"); i++) {
            int blacks = board.count(BLACK);
            board.place(far[i][0], far[i][1]);
            // Each move waits for the computer's reply before the next one is played.
            awaitStones(BLACK, blacks + 1);
        }
    }

    @Test
    public void startMenuOpensSettingsAndAppliesThemToTheGame() {
        OmokMenuActivity menu = Robolectric.setupActivity(OmokMenuActivity.class);
        menu.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(OmokPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        OmokPreferenceActivity screen = Robolectric.buildActivity(OmokPreferenceActivity.class, settings).setup().get();
        // Every key that applySettings reads must exist on the settings screen.
        for (String key : new String[] {"gamemode", "gamelevel", "boardtype", "checkbox", "samsam", "samsam2", "loserfirst", "doubleclick"}) {
            assertTrue(key, screen.findPreference(key) != null);
        }
        ((ListPreference) screen.findPreference("gamemode")).setValue("2");
        ((CheckBoxPreference) screen.findPreference("doubleclick")).setChecked(false);

        // Mode null keeps the "2" set through the settings screen; level 4 on the 12-line board.
        start(null, "4", "1");
        assertEquals(2, OmokGameView.GameMode);
        assertEquals(4, OmokGameView.GameLevel);
        assertFalse(GameApplication.getInstance().isDoubleClick());
        assertEquals(game.getString(R.string.blackfirst), toast());
        // With double-click turned off, a single tap places a stone.
        board.tap(11, 11);
        assertEquals(BLACK, board.stone(11, 11));
    }

    @Test
    public void computerAnswersEachTouchAndItsWinsAreKept() throws Exception {
        start("1", "1", "3");
        // In single mode the first tap only previews, so no stone shows yet; the second tap places
        // the human's stone, which is white.
        board.tap(3, 3);
        assertEquals(NONE, board.stone(3, 3));
        board.tap(3, 3);
        assertEquals(WHITE, board.stone(3, 3));
        awaitStones(BLACK, 1);
        assertEquals(1, board.count(BLACK));

        loseToComputer();
        assertEquals("1 WINS", text(R.id.blackWins));
        assertEquals(game.getString(R.string.youlose), toast());
        // A loss opens LoseDialog.
        assertEquals(LoseDialog.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        int blacks = board.count(BLACK);
        // After the game is over, taps place nothing and the computer plays no reply.
        board.tap(10, 10);
        board.tap(10, 10);
        assertEquals(NONE, board.stone(10, 10));
        assertEquals(blacks, board.count(BLACK));
        close();
        // Written when the game closes: black's count, then white's.
        assertEquals("1,0", new String(UtilFile.readFile(HISCORE.getPath())));

        // Zeroing the static counter means the count shown next can only come from the hiscore
        // file.
        AndroidOmokGame.blackVictoryCount = 0;
        start("1", "1", "3");
        // When loaded from the file, the text has three spaces, unlike the "1 WINS" shown right
        // after a win.
        assertEquals("1   WINS", text(R.id.blackWins));
        game.findViewById(R.id.clearscore).performClick();
        assertEquals("0 WINS", text(R.id.blackWins));
    }

    @Test
    public void levelSixThinksBehindTheProgressScreen() throws Exception {
        start("1", "6", "2");
        board.place(7, 7);
        // At level 6 the human's move opens CustomProgressBar while the reply is worked out.
        assertEquals(CustomProgressBar.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        awaitStones(BLACK, 1);
        assertEquals(1, board.count(BLACK));
        assertEquals(WHITE, board.stone(7, 7));
    }

    @Test
    public void newGameAfterALossClearsTheBoardForTheLoser() throws Exception {
        start("1", "1", "3");
        loseToComputer();
        game.findViewById(R.id.newgame).performClick();
        Board.idle(100);
        // After New game the board is empty, and the human, who lost, places the first stone.
        assertEquals(0, board.count(BLACK) + board.count(WHITE));
        board.place(5, 5);
        assertEquals(WHITE, board.stone(5, 5));
        awaitStones(BLACK, 1);
    }

    @Test
    public void twoPlayersAlternateAndFiveInARowWins() {
        start("2", "1", "2");
        // Black fills row 0 and white fills row 2, four stones each, taking turns.
        for (int i = 0; i < 4; i++) {
            board.place(i, 0);
            assertEquals(BLACK, board.stone(i, 0));
            board.place(i, 2);
            assertEquals(WHITE, board.stone(i, 2));
        }
        board.place(4, 0);
        assertEquals(game.getString(R.string.blackwin), toast());
        assertEquals("1 WINS", text(R.id.blackWins));
        // Once black has won, no further stone is placed.
        board.place(4, 2);
        assertEquals(NONE, board.stone(4, 2));
    }

    @Test
    public void sixInARowIsNoWin() {
        start("2", "1", "2");
        // Black gets columns 0, 1, 2, 3 and 5 on row 0, leaving a gap at 4; white's moves go to
        // row 10 at columns 0, 2, 4, 6 and 8, never five in a row.
        int[] blacks = {0, 1, 2, 3, 5};
        for (int i = 0; i < blacks.length; i++) {
            board.place(blacks[i], 0);
            board.place(i * 2, 10);
        }
        // Filling column 4 makes six in a row (0 to 5): the stone stays, no win is counted, and
        // the turn passes to white.
        board.place(4, 0);
        assertEquals(BLACK, board.stone(4, 0));
        assertEquals("0   WINS", text(R.id.blackWins));
        board.place(14, 14);
        assertEquals(WHITE, board.stone(14, 14));
    }

    /** Two players: black's open twos on row 5 and column 5 cross at (5,5); white's stones stand apart. */
    void twoOpenTwosCrossingAtFiveFive() {
        start("2", "1", "2");
        int[][] moves = {{5, 3}, {12, 12}, {5, 4}, {12, 14}, {3, 5}, {14, 12}, {4, 5}, {14, 14}};
        for (int[] move : moves) board.place(move[0], move[1]);
    }

    @Test
    public void doubleThreeIsRefusedWithItsMessage() {
        twoOpenTwosCrossingAtFiveFive();
        // (5,5) would make two open threes at once, so it is refused and black keeps the turn, as
        // the black stone at (6,6) shows.
        board.place(5, 5);
        assertEquals(NONE, board.stone(5, 5));
        assertEquals(game.getString(R.string.samsam), toast());
        board.place(6, 6);
        assertEquals(BLACK, board.stone(6, 6));
    }

    @Test
    public void undoAfterARefusedDoubleThreeLetsNoPlayerMoveTwice() {
        // Single taps place stones here, so the one tap at (5,5) is the refused move.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("doubleclick", false).commit();
        twoOpenTwosCrossingAtFiveFive();
        board.tap(5, 5);
        assertEquals(NONE, board.stone(5, 5));
        // A user's press: a disabled button takes none.
        if (game.findViewById(R.id.undo).isEnabled()) game.findViewById(R.id.undo).performClick();
        Board.idle(100);
        board.tap(6, 6);
        // The turn must still be black's after the refusal, whether or not undo ran.
        assertEquals(BLACK, board.stone(6, 6));
    }

    @Test
    public void levelTwoClosesTheOpenThreeOfTheHuman() throws Exception {
        start("2", "2", "1");
        int[][] moves = {{8, 8}, {3, 2}, {6, 9}, {4, 2}, {10, 9}, {10, 7}, {8, 6}, {7, 9}};
        for (int[] move : moves) board.place(move[0], move[1]);
        // Switching to mode 1 mid-game makes the computer answer the next move.
        OmokGameView.GameMode = 1;
        board.place(5, 2);
        awaitStones(BLACK, 5);
        // The human's (5,2) joins (3,2) and (4,2) into an open three, and the computer's fifth
        // black stone must close one of its ends.
        assertTrue(board.stone(2, 2) == BLACK || board.stone(6, 2) == BLACK);
    }

    @Test
    public void computerDoesNotAnswerOnItsOwnDoubleThree() throws Exception {
        twoOpenTwosCrossingAtFiveFive();
        // The computer answers the human's (0,14) with one black stone, which must not go at
        // (5,5), the point the rules refuse.
        OmokGameView.GameMode = 1;
        board.place(0, 14);
        awaitStones(BLACK, 5);
        assertEquals(5, board.count(BLACK));
        assertEquals(NONE, board.stone(5, 5));
    }

    @Test
    public void undoTakesBackTheHumanMoveAndTheReplyInSingleMode() throws Exception {
        start("1", "1", "2");
        board.place(7, 7);
        awaitStones(BLACK, 1);
        // In single mode one undo removes both the human's stone and the computer's reply.
        game.findViewById(R.id.undo).performClick();
        Board.idle(100);
        assertEquals(0, board.count(BLACK) + board.count(WHITE));
    }

    @Test
    public void undoHandsTheTurnBackInTwoPlayerMode() {
        start("2", "1", "2");
        board.place(7, 7);
        board.place(8, 8);
        // In two-player mode one undo removes only the last stone, white's (8,8), so white places
        // the next stone.
        game.findViewById(R.id.undo).performClick();
        Board.idle(100);
        assertEquals(NONE, board.stone(8, 8));
        assertEquals(BLACK, board.stone(7, 7));
        board.place(9, 9);
        assertEquals(WHITE, board.stone(9, 9));
    }
}
