/*
 * Decodes server replies and delivers each one either to the Interaction that requested it or,
 * when none is pending, to the game screen's handler. A binary packet carries a 2-byte message
 * type, a 2-byte result code and a payload from offset 4. The type selects the Interaction that
 * DataComposer stored in DataManager, and that entry is removed on the first reply, so each
 * registration is answered once. A nonzero result code ends processing once ErrorHandler and the
 * Interaction have received it. JSON replies are matched by their "action" value in DataManager2
 * and passed on as raw text.
 */
package com.zalterel.android.game.omok.online.parser;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.zalterel.android.game.omok.AndroidOmokOnlineGame;
import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.online.ErrorHandler;
import com.zalterel.android.game.omok.online.Interaction;
import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.UtlString;
import com.zalterel.android.game.omok.online.tcp.GameKeepAliveService;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParser implements MsgTypeConstantIF {
	
	private DataParser() {}

    public static DataParser getInstance() {
        return SingletonHolder.singleton;
    }

    // Holder
    private static final class SingletonHolder  {
        static final DataParser singleton = new DataParser();
        }
	
	/**
	 * The message type is ignored; only the error code reaches ErrorHandler.
	 */
	public void errorReceive(int msgType, int errcd) {
		ErrorHandler.ErrorProcess(errcd);
	}
	
	/**
	 * Answers the CONNECTION registration with ERROR_NONE and removes it, so a later connection
	 * needs a new registration; with nothing registered, it does nothing.
	 */
	public void connection() {
		Interaction interaction = DataManager.getInstance().getData(CONNECTION);
		DataManager.getInstance().clearData(CONNECTION);
		if (interaction != null) {
			interaction.setResponse(ERROR_NONE);
		}
	}

	public void dataReceive(byte data[]) {
		Log.d("KeepAliveService", "======== recv trace:\n" + UtlString.changeTrace(data, false));
		// If the type bytes can't be decoded, msgType stays -1, and the lookup below finds nothing
		// unless an Interaction was stored under -1, so the packet is then handled as unsolicited.
		byte msgTypeData[] = UtlByte.subBytes(data, 0, 2);
		int msgType = -1;
		try {
			msgType = UtlByte.binary2int(msgTypeData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The entry is removed before handling, so a second reply of the same type finds no
		// Interaction and takes the unsolicited branch below.
		Interaction interaction = DataManager.getInstance().getData(msgType);
		DataManager.getInstance().clearData(msgType);
		byte payload[] = null;
		int successCode = ERROR_NONE;
		Log.d("KeepAliveService", "###### orgMsgType:" + msgType);
		byte resultCodeData[] = UtlByte.subBytes(data, 2, 2);
		try {
			successCode = UtlByte.binary2int(resultCodeData);
			Log.d("KeepAliveService", "###### successCode:"
					+ successCode);
			// On failure the requester gets the code as an Integer and the payload is never read.
			// If decoding the result bytes throws EOFException, successCode keeps ERROR_NONE and
			// processing continues.
			if (successCode != ERROR_NONE) {
				ErrorHandler.ErrorProcess(successCode);
				Object response = Integer.valueOf(successCode);
				if (interaction != null) {
					interaction.setResponse(response);
				}
				return;
			}
		} catch (EOFException e) {
			e.printStackTrace();
		}
		// The payload is everything after the 4 header bytes; for example, a 24-byte packet gives
		// a 20-byte payload.
		payload = UtlByte.subBytes(data, 4, data.length - 4);
		Log.d("KeepAliveService", "=======interaction:" + interaction);
		// With no pending Interaction, the packet is forwarded to AndroidOmokOnlineGame's
		// dataReceiveHandler as a Bundle whose "action" holds the message type.
		if (interaction == null) {
			// 다른 사용자가 보내온 메시지
			switch (msgType) {
				case GAME_START_OTHER_INFO : {
					// The opponent's nickname is the first 20 payload bytes decoded as EUC-KR.
					// String.trim then removes every leading and trailing character up to U+0020,
					// trailing NUL bytes included.
					byte otherNickNameData[] = UtlByte.subBytes(payload, 0, 20);
					String otherNickName = null;
					try {
						otherNickName = new String(otherNickNameData, "euc-kr");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					otherNickName = otherNickName.trim();
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("action", GAME_START_OTHER_INFO);
					bundle.putString("othernickname", otherNickName);
					message.setData(bundle);
					AndroidOmokOnlineGame.getInstance().dataReceiveHandler.sendMessage(message);
					break;
				}
				case ROOM_OUT :
				case GAME_GIVE_UP :
				case GAME_DISCONNECT :
				case GAME_UNDO :
				case GAME_DRAW :
				case GAME_WIN :
				case GAME_LOSE_CLOSE :
				case GAME_WIN_CLOSE :
				case GAME_DISCONNECT_CHECK : {
					// These types carry nothing beyond the action code, so the screen reacts to
					// the type alone.
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("action", msgType);
					message.setData(bundle);
					AndroidOmokOnlineGame.getInstance().dataReceiveHandler.sendMessage(message);
					break;
				}
				case GAME_DATA : {
					try {
						// A move is 4 bytes: x comes from payload bytes 0–1 and y from bytes 2–3.
						// If decoding throws EOFException, the move is dropped without notifying
						// the screen.
						byte moveData[] = UtlByte.subBytes(payload, 0, 4);
						byte coordData[] = UtlByte.subBytes(moveData, 0, 2);
						int gameData_x = UtlByte.binary2int(coordData);
						coordData = UtlByte.subBytes(moveData, 2, 2);
						int gameData_y = UtlByte.binary2int(coordData);
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("action", msgType);
						bundle.putInt("gamedata_x", gameData_x);
						bundle.putInt("gamedata_y", gameData_y);
						message.setData(bundle);
						AndroidOmokOnlineGame.getInstance().dataReceiveHandler.sendMessage(message);
					} catch (EOFException e) {
						e.printStackTrace();
					}
				}
				// GAME_DATA falls into this empty default after its block, which has no effect.
				default :
			}
		} else {
			// 내가 요청해서 받은 메시지
			switch (msgType) {
				// The requester gets the result code as an Integer, and here it is always
				// ERROR_NONE, because failures returned earlier.
				case ROOM_MAKE : {
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					break;
				}
				case ROOM_OUT : {
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					break;
				}
				case ROOM_JOIN : {
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					break;
				}
				case LOG_OUT : {
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					// After the logout result is reported, the keep-alive service is stopped.
					GameKeepAliveService.actionStop(GameApplication.getInstance().getApplicationContext());
					break;
				}
				case PUBLIC_ROOM_SEARCH : {
					// 수신 메세지 타입(Msg Type) : 0x0044 (68)
					if (payload != null) {
						// Only a payload of exactly 20 bytes is read as a name. A 24-byte packet
						// yields a trimmed String, while a 4-byte packet or any other length
						// yields the Integer result code, so the response may be either type.
						if (payload.length == 20) {
							// 20바이트 이름을 받은 경우
							String resultString = null;
							try {
								resultString = new String(payload, "euc-kr");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							resultString = resultString.trim();
							interaction.setResponse(resultString);
						} else {
							// 빈방의 경우 등
							Integer response = Integer.valueOf(successCode);
							interaction.setResponse(response);
						}
					} else {
						// 빈방의 경우 등
						Integer response = Integer.valueOf(successCode);
						interaction.setResponse(response);
					}
					break;
				}
				case SEARCH_ROOM_MAKE : {
					// 수신 메세지 타입(Msg Type) : 0x0091(145)
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					break;
				}
				case LOG_IN :
				case SERVER_ROOM_INFO : {
					try {
						// LOG_IN and SERVER_ROOM_INFO share one layout: fifteen 4-byte integers at
						// offsets 0 through 56, 60 bytes in all. On an exception, the trace is
						// printed and the Interaction receives ERROR_SYSTEM.
						byte serverRoomInfoData1[] = UtlByte.subBytes(payload, 0, 4);
						byte serverRoomInfoData2[] = UtlByte.subBytes(payload, 4, 4);
						byte serverRoomInfoData3[] = UtlByte.subBytes(payload, 8, 4);
						byte serverRoomInfoData4[] = UtlByte.subBytes(payload, 12, 4);
						byte serverRoomInfoData5[] = UtlByte.subBytes(payload, 16, 4);
						byte serverRoomInfoData6[] = UtlByte.subBytes(payload, 20, 4);
						byte serverRoomInfoData7[] = UtlByte.subBytes(payload, 24, 4);
						byte serverRoomInfoData8[] = UtlByte.subBytes(payload, 28, 4);
						byte serverRoomInfoData9[] = UtlByte.subBytes(payload, 32, 4);
						byte serverRoomInfoData10[] = UtlByte.subBytes(payload, 36, 4);
						byte serverRoomInfoData11[] = UtlByte.subBytes(payload, 40, 4);
						byte serverRoomInfoData12[] = UtlByte.subBytes(payload, 44, 4);
						byte serverRoomInfoData13[] = UtlByte.subBytes(payload, 48, 4);
						byte serverRoomInfoData14[] = UtlByte.subBytes(payload, 52, 4);
						byte serverRoomInfoData15[] = UtlByte.subBytes(payload, 56, 4);
						// Index i holds the integer read from offset 4*i, so serverRoomInfo[14]
						// comes from bytes 56–59.
						int serverRoomInfo[] = new int[15];
						serverRoomInfo[0] = UtlByte.binary2int(serverRoomInfoData1);
						serverRoomInfo[1] = UtlByte.binary2int(serverRoomInfoData2);
						serverRoomInfo[2] = UtlByte.binary2int(serverRoomInfoData3);
						serverRoomInfo[3] = UtlByte.binary2int(serverRoomInfoData4);
						serverRoomInfo[4] = UtlByte.binary2int(serverRoomInfoData5);
						serverRoomInfo[5] = UtlByte.binary2int(serverRoomInfoData6);
						serverRoomInfo[6] = UtlByte.binary2int(serverRoomInfoData7);
						serverRoomInfo[7] = UtlByte.binary2int(serverRoomInfoData8);
						serverRoomInfo[8] = UtlByte.binary2int(serverRoomInfoData9);
						serverRoomInfo[9] = UtlByte.binary2int(serverRoomInfoData10);
						serverRoomInfo[10] = UtlByte.binary2int(serverRoomInfoData11);
						serverRoomInfo[11] = UtlByte.binary2int(serverRoomInfoData12);
						serverRoomInfo[12] = UtlByte.binary2int(serverRoomInfoData13);
						serverRoomInfo[13] = UtlByte.binary2int(serverRoomInfoData14);
						serverRoomInfo[14] = UtlByte.binary2int(serverRoomInfoData15);
						interaction.setResponse(serverRoomInfo);
					} catch (Exception e) {
						e.printStackTrace();
						Object response = Integer.valueOf(ERROR_SYSTEM);
						interaction.setResponse(response);
					}
					break;
				}
				case GAME_DATA : 
				case GAME_GIVE_UP :
				case GAME_DISCONNECT :
				case GAME_WIN :
				case GAME_DRAW :
				case GAME_UNDO :
				case GAME_LOSE_CLOSE :
				case GAME_WIN_CLOSE : {
					Integer response = Integer.valueOf(successCode);
					interaction.setResponse(response);
					break;
				}
				case PRIVATE_ROOM_SEARCH : {
					// 수신 메세지 타입(Msg Type) : 0x0004(4)
					if (payload != null) {
						// Same rule as PUBLIC_ROOM_SEARCH: a 20-byte payload becomes a trimmed
						// EUC-KR String, and any other length becomes the Integer result code.
						if (payload.length == 20) {
							// 돋보기 보낸 사용자 수신인 경우
							String resultString = null;
							try {
								resultString = new String(payload, "euc-kr");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							resultString = resultString.trim();
							interaction.setResponse(resultString);
						} else {
							// 돋보기 대상이 없는 경우 등
							Integer response = Integer.valueOf(successCode);
							interaction.setResponse(response);
						}
					} else {
						// 돋보기 대상이 없는 경우 등
						Integer response = Integer.valueOf(successCode);
						interaction.setResponse(response);
					}
					break;
				}
				case GAME_START_OTHER_INFO : {
					// 수신 메세지 타입(Msg Type) : 0x0008(8)
					byte nickNameResultData[] = UtlByte.subBytes(payload, 0, 20);
					interaction.setResponse(nickNameResultData);
					break;
				}
				default :
			}
		}
	}
	
	/**
	 * A text reply names its type in the JSON "action" field; if parsing fails, the lookup key
	 * stays the empty string.
	 */
	public void dataReceive(String strData) {
		String strMsgType = "";
		try {
			JSONObject json = new JSONObject(strData);
			strMsgType = json.getString("action");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The entry is read but not removed, so every later reply with the same action also
		// reaches this Interaction until it is replaced.
		Interaction interaction = DataManager2.getInstance().getData(strMsgType);
		Log.d("KeepAliveService", "=======interaction:" + interaction);
		// Unmatched text replies are dropped, and the requester receives the full JSON string, not
		// a parsed object.
		if (interaction != null) {
			// 내가 요청해서 받은 메시지
			interaction.setResponse(strData);
		}
	}
}
