/*
 * Sends one request per TCP connection and passes the single reply to DataParser, through one
 * shared instance. sendRecv opens a fresh socket, connects with retries, writes the request, then
 * reads until it holds one length-prefixed frame, which it hands on without its two-byte length.
 * Timeouts and other I/O errors go to DataParser.errorReceive with the request's type and
 * ERROR_SYSTEM. host and port are read at each connect, so setServerIpAddress affects the next
 * call, and mSocket holds the latest socket, which abort closes.
 */
package com.zalterel.android.game.omok.online.tcp;

import android.util.Log;

import com.zalterel.android.game.omok.online.UtlByte;
import com.zalterel.android.game.omok.online.UtlString;
import com.zalterel.android.game.omok.online.parser.DataParser;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketSession {

	private static final String TAG = "KeepAliveService";

	/**
	 * Null until the first sendRecv, so abort needs sendRecv to have run first.
	 */
	private Socket mSocket;

	private String host = "203.0.113.10";
	private int port = 9842;

	/**
	 * The JVM initialises this holder class on the first getInstance call, so the instance is
	 * created lazily and only once.
	 */
	private static final class SingletonHolder {
		static final SocketSession singleton = new SocketSession();
	}

	private SocketSession() {
		
	}

	public static SocketSession getInstance() {
		return SingletonHolder.singleton;
	}
	
	/**
	 * Does not touch a connection already open; the new address is used from the next sendRecv.
	 */
	public void setServerIpAddress(String ip, int port) {
		this.host = ip;
		Log.d(TAG, "######### CONNECT IP CHANGE:" + host);
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
	/**
	 * Blocks the caller for up to 5 s per connect attempt and 30 s per read, so it must run off
	 * the UI thread.
	 */
	public void sendRecv(byte[] sendData) {

		int sendMsgType = 0;
		
		try {
		    // The first two bytes of the request hold its type, passed to errorReceive on failure.
		    sendMsgType = UtlByte.binary2int(UtlByte.subBytes(sendData, 0, 2));
			mSocket = new Socket();
			mSocket.setSoTimeout(30000);

			Log.d(TAG, "######### CONNECT TRY IP:" + host);
			
			// up to four connection attempts
		    try {
		    	mSocket.connect(new InetSocketAddress(host, port), 5000);
			} catch (Exception e) {
				try {
					mSocket.connect(new InetSocketAddress(host, port), 5000);
				} catch (Exception e1) {
					try {
						mSocket.connect(new InetSocketAddress(host, port), 5000);
					} catch (Exception e2) {
				    	// If this last attempt fails, its exception reaches the catch blocks
				    	// below.
				    	mSocket.connect(new InetSocketAddress(host, port), 5000);
					}
				}
			}
			Log.d(TAG, "######### CONNECT OK IP:" + host);

			mSocket.getOutputStream().write(sendData);
			
			InputStream in = mSocket.getInputStream();
			
			Log.d(TAG, "######### WRITE OK IP:" + host);
			
			byte[] buffer = new byte[65535];
			int n;

			byte[] recvData;
			
			// tempBuffer gathers a frame split over several reads, and tempLen is that frame's
			// full size including the two-byte length.
			byte[] tempBuffer = null;
			int tempLen = 0;
			
			// True while the next read starts a new frame, false while a split frame is still
			// being gathered.
			boolean isReadEnd = true;
			
			// read returns -1 at end of stream, which leaves the loop with nothing dispatched.
			while ((n = in.read(buffer)) >= 0) {
				recvData = UtlByte.subBytes(buffer, 0, n);
				
				Log.d(TAG, "######### dataReceive len:"+n+", data:"+new String(recvData, "euc-kr"));
				
				if(isReadEnd == false) {
					tempBuffer = UtlByte.combineByte(tempBuffer, recvData);
					
					Log.d(TAG, "######### dataReceive tempLen:"+tempLen+", tempBuffer.length:"+tempBuffer.length);
					
					// For dataLen 100, tempLen is 102: reads of 60 and then 50 bytes give 110,
					// which is at least 102, so all 110 bytes go on.
					if(tempBuffer.length < tempLen) {
						continue;
					} else {
						recvData = tempBuffer;
						tempBuffer = null;
					}
				} else {
					// first two bytes hold the body length
					int dataLen = UtlByte.binary2int(UtlByte.subBytes(recvData, 0, 2));
					Log.d(TAG, "######### dataReceive dataLen:"+dataLen+" ,"+"n:"+n);
					
					// With a body length of 100, a first read of 60 bytes is less than 102, so the
					// bytes are kept and reading goes on.
					if(n < dataLen+2) {
						tempBuffer = recvData;
						tempLen = dataLen+2;
						isReadEnd = false;
						continue;
					}
				}
				
				// Bytes 2 and 3 hold the reply's type, which is used here only for logging.
				int msgType = UtlByte.binary2int(UtlByte.subBytes(recvData, 2, 2));

				Log.d(TAG, "######### dataReceive msgType:"+msgType);

				Log.d(TAG,"======== trace:\n"+UtlString.changeTrace(recvData, false));

				// DataParser reads the frame from its type on, so the length goes first.
				DataParser.getInstance().dataReceive(UtlByte.subBytes(recvData, 2, recvData.length - 2));
				
				// Only one frame is handled per call.
				break;
			}
			Log.d(TAG, "######### READ OK");
	    	
	    	abort();
	    	
		} catch (SocketTimeoutException e) {
			e.printStackTrace();

			Log.d(TAG, "##### error:"+e);
			
			DataParser.getInstance().errorReceive(sendMsgType, MsgTypeConstantIF.ERROR_SYSTEM);
		} catch (IOException e) {
			e.printStackTrace();

			Log.d(TAG, "##### error:"+e);
			
			DataParser.getInstance().errorReceive(sendMsgType, MsgTypeConstantIF.ERROR_SYSTEM);
		}
	}

	/**
	 * Each step swallows its IOException, so close is still tried when a shutdown fails.
	 */
	public void abort() {
		try {
			mSocket.shutdownOutput();
		} catch (IOException e) {}
		try {
			mSocket.shutdownInput();
		} catch (IOException e) {}
		try {
			mSocket.close();
		} catch (IOException e) {}
		Log.d(TAG, "######### CLOSED OK");
	}
}
