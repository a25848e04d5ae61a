package com.zalterel.android.game.omok;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Draws one frame for each GameNotify call instead of redrawing in a continuous loop.
 */
public class OmokGameThread extends Thread {
	
	private SurfaceHolder surfaceholder = null;
	private OmokGameView customview = null;
	private boolean running = false;
	
	private Object monitor = new Object();
	
	public OmokGameThread(SurfaceHolder holder, OmokGameView view) {
		this.surfaceholder = holder;
		this.customview = view;
	}
	
	public void setRunning(boolean val) {
		running = val;
	}
	
	@Override public void run() {
		
		Log.d("OmokGame", "thread start!!! running:"+running);
		
		while(running) {
			Canvas c = null;
			try {
				
				synchronized(monitor) {
					// Each pass waits for GameNotify. A notify sent while a frame is being drawn
					// does not queue another frame. A stop that comes before the wait is seen here.
					if(running)
						monitor.wait();
				}
				Log.d("OmokGame", "Thread run...");
				// Checked again after waking, so setRunning(false) followed by GameNotify ends the
				// loop without locking the canvas.
				if(!running)
					break;
				c = surfaceholder.lockCanvas(null);
				synchronized(surfaceholder) {
					customview.onDraw(c);
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// Only a canvas that was actually locked is posted. lockCanvas can return null.
				if(c != null) {
					surfaceholder.unlockCanvasAndPost(c);
				}
			}
		}
		
		Log.d("OmokGame", "thread end!!! running:"+running);
	}
	

	public SurfaceHolder getSurfaceholder() {
		return surfaceholder;
	}
	public void setSurfaceholder(SurfaceHolder surfaceholder) {
		this.surfaceholder = surfaceholder;
	}
	
	public void GameNotify() {
		Log.d("OmokGame", "Thread notify...");
		synchronized(monitor) {
			monitor.notify();
		}
	}
}
