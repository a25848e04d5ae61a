/*
 * Sends one game message in the background and reports the outcome on the UI thread. onPreExecute
 * may show a spinner. doInBackground wraps the optional payload in an Interaction, passes it to
 * DataComposer with the message type, and blocks until a reply or a timeout. onPostExecute toasts
 * success or failure, may finish the calling Activity for leave-type messages, and then dismisses
 * the spinner. cancel(String) is the other way out and does its own cleanup.
 */
package com.zalterel.android.game.omok.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.online.composer.DataComposer;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

public class GameSenderAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

	private boolean isProgress;
	private int msgType;
	private byte[] sendData;
	private String successMsg;
	private String failMsg;
	private String cancelMsg;
	private boolean isFinish = true;
	
	public ProgressDialog mProgress;
	public Context mContext;

	public GameSenderAsyncTask(Context context, boolean isProgress,
			int msgType, byte[] sendData, String successMsg, String failMsg,
			String cancelMsg) {
		mContext = context;
		this.isProgress = isProgress;
		this.msgType = msgType;
		this.sendData = sendData;
		this.successMsg = successMsg;
		this.failMsg = failMsg;
		this.cancelMsg = cancelMsg;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Interaction interaction = new Interaction();
		if (sendData != null)
			interaction.setRequest(sendData);
		DataComposer.getInstance().setRequest(msgType, interaction);
		// This blocks the worker thread for up to about ten seconds. A null after the timeout, or
		// any value other than the Integer ERROR_NONE, counts as failure.
		Object responseData = interaction.getResponse(10000);
		if (responseData instanceof Integer && ((Integer) responseData == MsgTypeConstantIF.ERROR_NONE)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onPreExecute() {
		if (isProgress) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back and outside touches cannot close the spinner. The key listener returns false,
			// so it does not consume key events.
			mProgress.setCancelable(false);
			mProgress.setMessage("서버연결 중입니다...");
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});
			mProgress.show();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if (successMsg != null && successMsg.length() > 0) {
				CommonFunc.customToast(mContext, successMsg);
			}
			// A successful reply to these message types also closes the calling Activity unless
			// setFinish(false) was called. LOG_OUT also clears the login flag.
			if (msgType == MsgTypeConstantIF.GAME_GIVE_UP || msgType == MsgTypeConstantIF.GAME_DRAW || msgType == MsgTypeConstantIF.GAME_LOSE_CLOSE
					|| msgType == MsgTypeConstantIF.GAME_DISCONNECT || msgType == MsgTypeConstantIF.ROOM_OUT || msgType == MsgTypeConstantIF.LOG_OUT) {
				if(msgType == MsgTypeConstantIF.LOG_OUT) GameApplication.getInstance().setLogin(false);
				// Finishing needs an Activity context; with any other Context only the toasts
				// happen.
				if(isFinish && mContext instanceof Activity) ((Activity)mContext).finish();
			}
		} else {
			// Without a failMsg a generic network message is shown, so every failure produces a
			// toast.
			if (failMsg != null && failMsg.length() > 0)
				CommonFunc.customToast(mContext, failMsg);
			else
				CommonFunc.customToast(mContext, "네트워크 상태 확인 후 다시 시도해 주세요");
		}
		// Errors from dismissing, for example when the window is already gone, are ignored.
		try {
			if (isProgress && mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
		}
	}

	private void release() {
		try {
			if (isProgress && mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public void cancel(String msg) {
		// Passing true interrupts the worker, which makes Interaction's wait return early. A
		// cancelled AsyncTask skips onPostExecute, so the spinner is dismissed here.
		super.cancel(true);
		if (msg != null && msg.length() > 0) {
			CommonFunc.customToast(mContext, msg);
		}
		release();
	}

	private void cancelGameStateServer() {
		if (getStatus() == Status.RUNNING) {
			cancel(cancelMsg);
		}
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}


}
