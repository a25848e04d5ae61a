package com.zalterel.android.game.omok;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;

/**
 * A game board as a player sees and touches it: its surface comes and goes as the platform's
 * would, stones are read from its pixels, cells are tapped.
 */
class Board {
    static final int NONE = 0, BLACK = 1, WHITE = 2;
    final SurfaceView view;
    final int lines;

    Board(SurfaceView view, int lines) {
        this.view = view;
        this.lines = lines;
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        screen();
    }

    void destroy() {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    int cell() { return view.getWidth() / lines; }

    int offset() { return (view.getWidth() % lines) / 2; }

    /** What the board shows on a cell: sampled beside the centre, clear of the lines and the last-move mark. */
    int stone(Bitmap screen, int x, int y) {
        int pixel = screen.getPixel(x * cell() + offset() + cell() / 2 + cell() / 4, y * cell() + offset() + cell() / 2 + 1);
        if (pixel == 0xff000000) return BLACK;
        if (pixel == 0xffffffff) return WHITE;
        return NONE;
    }

    int stone(int x, int y) { return stone(screen(), x, y); }

    int count(int type) {
        Bitmap screen = screen();
        int n = 0;
        for (int x = 0; x < lines; x++) for (int y = 0; y < lines; y++) if (stone(screen, x, y) == type) n++;
        return n;
    }

    /** One finger tap on a cell. */
    void tap(int x, int y) {
        float px = x * cell() + offset() + cell() / 2 + 4, py = y * cell() + offset() + cell() / 2 + 4;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        idle(150);
    }

    /** Double-click placing: the first tap previews, the second places. */
    void place(int x, int y) {
        tap(x, y);
        tap(x, y);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
