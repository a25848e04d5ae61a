/*
 * Keeps one TCP connection to the game server alive as a started service. Each start intent
 * becomes a task on a single-thread executor, so connect, send and close run in the order they
 * arrive and never on the main thread. After a successful connect, a separate reader thread loops
 * on the socket until it fails or is closed. mSocket is shared between the executor thread and the
 * reader thread.
 */
package com.zalterel.android.game.omok.online.tcp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalterel.android.game.omok.GameApplication;
import com.zalterel.android.game.omok.online.parser.DataParser;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the one socket to the game server at the address SocketSession keeps. actionStart connects
 * and answers the pending CONNECTION request, actionSend writes a request frame, actionStop closes.
 * A reader thread hands every frame from the server (its 2-byte length taken off) to DataParser.
 */
public class GameKeepAliveService extends Service implements MsgTypeConstantIF {
	private static final String TAG = "KeepAliveService";

	private static final String ACTION_START = "com.zalterel.android.game.omok.KEEP_ALIVE_START";
	private static final String ACTION_SEND = "com.zalterel.android.game.omok.KEEP_ALIVE_SEND";
	private static final String ACTION_STOP = "com.zalterel.android.game.omok.KEEP_ALIVE_STOP";
	private static final String EXTRA_DATA = "data";

	private Socket mSocket;
	// Connecting, writing and closing run one after another, off the main thread.
	private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

	public static void actionStart(Context context) {
		context.startService(new Intent(context, GameKeepAliveService.class).setAction(ACTION_START));
	}

	public static void actionSend(Context context, byte[] data) {
		context.startService(new Intent(context, GameKeepAliveService.class).setAction(ACTION_SEND).putExtra(EXTRA_DATA, data));
	}

	public static void actionStop(Context context) {
		context.startService(new Intent(context, GameKeepAliveService.class).setAction(ACTION_STOP));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service that the system restarts can receive a null intent; the action is then
		// null and the queued task does nothing.
		final String action = intent == null ? null : intent.getAction();
		final byte[] data = intent == null ? null : intent.getByteArrayExtra(EXTRA_DATA);
		mWriter.execute(new Runnable() {
			public void run() {
				if (ACTION_START.equals(action)) {
					start();
				} else if (ACTION_SEND.equals(action)) {
					send(data);
				} else if (ACTION_STOP.equals(action)) {
					close(mSocket);
					stopSelf();
				}
			}
		});
		// START_STICKY has the system recreate the service after it is killed, without
		// redelivering the last intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The close is queued behind any pending tasks, so a send that is still waiting runs
		// first; shutdown lets queued tasks finish but accepts no new ones.
		mWriter.execute(new Runnable() {
			public void run() {
				close(mSocket);
			}
		});
		mWriter.shutdown();
	}

	private void start() {
		// An open socket is reused, and DataParser.connection() is called in either case, so a
		// repeated start still answers the CONNECTION request.
		if (mSocket == null || mSocket.isClosed()) {
			SocketSession session = SocketSession.getInstance();
			Socket socket = new Socket();
			try {
				// Gives up after 5000 ms; on failure it reports ERROR_SYSTEM for CONNECTION and
				// leaves mSocket as it was.
				socket.connect(new InetSocketAddress(session.getHost(), session.getPort()), 5000);
			} catch (IOException e) {
				Log.d(TAG, "######### CONNECT FAIL:" + e);
				DataParser.getInstance().errorReceive(CONNECTION, ERROR_SYSTEM);
				return;
			}
			// Assigned only after the connect succeeds, so mSocket never holds a socket that is
			// not connected.
			mSocket = socket;
			GameApplication.getInstance().setConnect(true);
			Thread reader = new Thread(new Runnable() {
				public void run() {
					read(mSocket);
				}
			}, "KeepAliveReader");
			reader.start();
		}
		DataParser.getInstance().connection();
	}

	/**
	 * Any failure, including a null mSocket before the first successful start, is caught and
	 * closes the socket, which also ends the reader's loop.
	 */
	private void send(byte[] data) {
		try {
			OutputStream out = mSocket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (Exception e) {
			Log.d(TAG, "######### SEND FAIL:" + e);
			close(mSocket);
		}
	}

	private void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				// A frame is a 2-byte big-endian unsigned length (0 to 65535) followed by that
				// many bytes; for example, 00 05 followed by five bytes gives a 5-byte frame.
				// readFully blocks until the whole frame has arrived.
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				DataParser.getInstance().dataReceive(frame);
			}
		} catch (IOException e) {
			Log.d(TAG, "######### READ END:" + e);
		}
		// A socket closed by actionStop ends quietly; any other end is a lost connection.
		if (!socket.isClosed()) {
			close(socket);
			DataParser.getInstance().errorReceive(CONNECTION, ERROR_SYSTEM);
		}
		// Only the current socket clears the connected flag, so a reader on an older socket that
		// ends late does not mark a newer connection as down.
		if (socket == mSocket) {
			GameApplication.getInstance().setConnect(false);
		}
	}

	/**
	 * Accepts null, so a stop before any connect does nothing; an error while closing is ignored.
	 */
	private void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
