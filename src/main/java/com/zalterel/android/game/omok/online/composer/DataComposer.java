/*
 * Builds outgoing requests and hands them to the transport services, after first registering the
 * caller's Interaction so the matching reply can find it. The int overload writes a binary packet
 * for GameKeepAliveService and stores the Interaction in DataManager by message type. The String
 * overload stores it in DataManager2 and passes the request text to GameKeepAliveHttpService.
 * Registration comes before sending, so a reply that arrives at once can still be matched in
 * DataParser.
 */
package com.zalterel.android.game.omok.online.composer;

import android.util.Log;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.online.Interaction;
import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.UtlString;
import com.zalterel.android.game.omok.online.parser.DataManager;
import com.zalterel.android.game.omok.online.parser.DataManager2;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;
import com.zalterel.android.game.omok.online.tcp.GameKeepAliveHttpService;
import com.zalterel.android.game.omok.online.tcp.GameKeepAliveService;
import com.zalterel.android.game.omok.preference.GamePreferenceManager;

import java.io.UnsupportedEncodingException;

public class DataComposer implements MsgTypeConstantIF {
	
	private DataComposer() {}

    public static DataComposer getInstance() {
        return SingletonHolder.singleton;
    }

    // Holder
    private static final class SingletonHolder  {
        static final DataComposer singleton = new DataComposer();
        }
	
	public void setRequest(int msgType, Interaction data) {
		DataManager.getInstance().setData(msgType, data);
		// The header is the message type as 2 bytes, followed by the stored nickname encoded in
		// EUC-KR and given to UtlByte.formatByte with width 20.
		byte[] sendData = UtlByte.int2binary(msgType, 2);
		String nickName = GamePreferenceManager.getString("nickname");
		Log.d("KeepAliveService", "======== nickName:" + nickName);
		byte[] nickNameBytes = null;
		try {
			nickNameBytes = UtlByte.formatByte(nickName.getBytes("euc-kr"), 20);
			Log.d("KeepAliveService", "======== nickName2:" + new String(nickNameBytes, "euc-kr"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendData = UtlByte.combineByte(sendData, nickNameBytes);
		// The types listed here append the caller's byte[] request after the header and fall
		// through to the send. Any other type except CONNECTION, such as LOG_OUT, is sent as the
		// header alone.
		switch (msgType) {
			case LOG_IN :
			case ROOM_MAKE :
			case ROOM_OUT :
			case ROOM_JOIN :
			case GAME_DATA :
			case GAME_GIVE_UP :
			case GAME_DISCONNECT :
			case GAME_WIN :
			case GAME_DRAW :
			case GAME_UNDO :
			case PUBLIC_ROOM_SEARCH :
			case PRIVATE_ROOM_SEARCH :
			case SEARCH_ROOM_MAKE :
			case GAME_LOSE_CLOSE :
			case GAME_DISCONNECT_CHECK :
			case GAME_WIN_CLOSE :
				sendData = UtlByte.appendBytes(sendData, (byte[]) data.getRequest());
				// falls through: the payload is sent below
			default : {
				Log.d("KeepAliveService", "======== send trace:\n" + UtlString.changeTrace(sendData, false));
				GameKeepAliveService.actionSend(GameApplication.getInstance().getApplicationContext(), sendData);
				break;
			}
			// CONNECTION sends nothing and the header built above is discarded; it starts the
			// keep-alive service, and its registration is what DataParser.connection looks up.
			case CONNECTION :
				GameKeepAliveService.actionStart(GameApplication.getInstance().getApplicationContext());
				break;
		}
	}
	
	//=========================================================================
	
	public void setRequest(String msgType, Interaction data) {
		// Stored under the string code, so a second request with the same code replaces the first
		// in DataManager2.
		DataManager2.getInstance().setData(msgType, data);
		String sendData = (String) data.getRequest();
		if (LOG_IN_STR.equals(msgType)) {
		} else if (ROOM_MAKE_STR.equals(msgType)) {
		} else if (ROOM_JOIN_STR.equals(msgType)) {
		} else if (LOG_OUT_STR.equals(msgType)) {
		} else if (GAME_START_OTHER_INFO_STR.equals(msgType)) {
		} else if (GAME_DATA_STR.equals(msgType)) {
		}
		// Every string code takes this same path, sending the Interaction's request text
		// unchanged.
		GameKeepAliveHttpService.actionSend(GameApplication.getInstance().getApplicationContext(), sendData);
	}
}
