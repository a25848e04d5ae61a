/*
 * Maps server error codes to Korean messages and shows them as toasts through one static Handler,
 * so any thread can report an error. createHandler must run before ToastMessage or ErrorProcess;
 * until then _toastHandler is null.
 */
package com.zalterel.android.game.omok.online;

import android.os.Handler;
import android.os.Message;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

public class ErrorHandler implements MsgTypeConstantIF {

	private static Handler _toastHandler = null;

	public static String getErrorMessage(int errcd) {
		String errMsg = "";
		switch (errcd) {
		case ERROR_ROOM_EMPTY:
			errMsg = "빈방이 없음";
			break;
		case ERROR_ROOM_MAKE_FAIL:
			errMsg = "방만들기 실패";
			break;
		case ERROR_ROOM_SEARCH_FAIL:
			errMsg = "방검색 실패";
			break;
		case ERROR_ID_EXIST:
			errMsg = "이미 존재하는 ID 오류";
			break;
		case ERROR_ID_WRONG:
			errMsg = "잘못된 ID 오류";
			break;
		case ERROR_SYSTEM:
			errMsg = "시스템 오류";
			break;
		// Unknown codes leave the message empty, and customToast then shows nothing.
		default:;
			break;
		}

		return errMsg;
	}

	public static void ErrorProcess(int errcd) {
		String errMsg = getErrorMessage(errcd);
		ToastMessage(errMsg);
	}

	public static void ToastMessage(String message) {
		_toastHandler.sendMessage(_toastHandler.obtainMessage(0, message));
	}

	public static void createHandler() {
		// The Handler binds to the calling thread's looper, so this should be called on the UI
		// thread. Toasts use the application context, not an Activity.
		_toastHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFunc.customToast(GameApplication.getInstance().getApplicationContext(), (String) msg.obj);
			}
		};
	}

}
