package com.zalterel.android.game.omok.online;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Render thread that draws one frame each time GameNotify is called, not in a continuous loop.
 */
public class OmokGameOnlineThread extends Thread 
{
	private boolean running = false;		
	private SurfaceHolder surfaceholder;	
	private OmokGameOnlineView customview;		
	private Object monitor = new Object();		

	/** 생성자, view에서 사용된 surfaceholder, view 객체를 받아서 세팅한다.
	 * @param surfaceHolder
	 * @param customView
	 */
	public OmokGameOnlineThread(SurfaceHolder surfaceHolder, OmokGameOnlineView customView) 
	{
		surfaceholder = surfaceHolder;	
		customview = customView;			
	}

	/** running value를 세팅한다.
	 * @param run
	 */
	public void setRunning(boolean run) 
	{
		this.running = run;	
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() 
	{	
		Canvas canvas;
		Log.d("OmokGame","thread start!!! running:"+running);
		while (running) 
		{
			canvas = null;
			try {
				synchronized (monitor) {
					// Sleeps until GameNotify. A notify sent while a frame is being drawn is not
					// queued and is lost. A stop that comes before the wait is seen here.
					if (running)
						monitor.wait();
				}
				Log.d("OmokGame","Thread run...");
				// setRunning(false) followed by GameNotify ends the thread without drawing.
				if(!running) break;
				
				canvas = surfaceholder.lockCanvas(null);
				synchronized (surfaceholder) 
				{
					customview.onDraw(canvas);
				}

			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) 
				{
					// Unlocking in finally posts and releases the surface even when onDraw throws.
					surfaceholder.unlockCanvasAndPost(canvas);
				}
			}
		}
		Log.d("OmokGame","thread end!!! running:"+running);
	}

	public SurfaceHolder getSurfaceholder() {
		return surfaceholder;
	}

	public void setSurfaceholder(SurfaceHolder surfaceholder) {
		this.surfaceholder = surfaceholder;
	}
	
	public void GameNotify() {
		Log.d("OmokGame","Thread notify...");
		synchronized (monitor) {
			monitor.notify();
		}
	}
}
