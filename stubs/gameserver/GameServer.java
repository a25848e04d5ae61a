/*
 * Stand-in for the game's server (a game's server is not rebuilt here): one small program that
 * speaks the socket protocol the app's DataComposer and DataParser define and serves the HTTP
 * servlets OmokUserInfo, OmokNotice and OmokUserRanking under /examples/servlets/servlet/. Users,
 * rooms and records live in memory; the notices come from notices.txt beside this file.
 *
 * Socket frames. To the server: type (2 bytes), nickname (20 bytes, EUC-KR), then a payload whose
 * length the type fixes. To the app: length of the rest (2 bytes), type (2), result code (2), payload.
 *
 * Run: java -cp target/classes gameserver.GameServer [socketPort] [httpPort]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalterel.android.game.omok.online.parser.MsgTypeConstantIF;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements MsgTypeConstantIF {
	static final Charset EUC_KR = Charset.forName("euc-kr");
	static final int[] LEVELS = {0, 1, 2, 3, 4, 99};

	static class User {
		String nickname;
		String uuid;
		int win, lose, point, level = 1, undo;
	}

	static class Session {
		Socket socket;
		DataOutputStream out;
		boolean loggedIn;
		Room room;
	}

	static class Room {
		String name;
		int level;
		Session maker, joiner;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	final List<Session> sessions = new ArrayList<Session>();
	final List<String[]> notices = new ArrayList<String[]>();
	private ServerSocket serverSocket;
	private HttpServer httpServer;

	/** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
	public static GameServer start(int socketPort, int httpPort) throws IOException {
		GameServer server = new GameServer();
		server.readNotices();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		server.serverSocket = new ServerSocket(socketPort, 50, local);
		server.httpServer = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		server.httpServer.createContext("/examples/servlets/servlet/", server::serveHttp);
		server.httpServer.start();
		Thread accept = new Thread(server::acceptLoop, "game-server-accept");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public int socketPort() {
		return serverSocket.getLocalPort();
	}

	public int httpPort() {
		return httpServer.getAddress().getPort();
	}

	public void stop() throws IOException {
		httpServer.stop(0);
		serverSocket.close();
		synchronized (this) {
			for (Session session : new ArrayList<Session>(sessions)) {
				session.socket.close();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9842, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("game server stand-in: socket 127.0.0.1:" + server.socketPort() + ", http http://127.0.0.1:" + server.httpPort() + "/examples/servlets/servlet/");
	}

	private void readNotices() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(GameServer.class.getResourceAsStream("notices.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().length() > 0) {
				notices.add(line.split("\t", 3));
			}
		}
		in.close();
	}

	// ---- socket protocol ----

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Session session = new Session();
				session.socket = serverSocket.accept();
				session.out = new DataOutputStream(session.socket.getOutputStream());
				synchronized (this) {
					sessions.add(session);
				}
				Thread reader = new Thread(() -> readLoop(session), "game-server-session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void readLoop(Session session) {
		try {
			DataInputStream in = new DataInputStream(session.socket.getInputStream());
			while (true) {
				int type = in.readUnsignedShort();
				byte[] nickname = new byte[20];
				in.readFully(nickname);
				byte[] payload = new byte[payloadLength(type)];
				in.readFully(payload);
				handle(session, type, text(nickname), payload);
			}
		} catch (IOException e) {
			disconnect(session);
		}
	}

	/** The payload each request type carries after the type and the nickname. */
	static int payloadLength(int type) {
		switch (type) {
			case LOG_IN:
				return 36;
			case ROOM_MAKE:
			case SEARCH_ROOM_MAKE:
			case PUBLIC_ROOM_SEARCH:
				return 2;
			case PRIVATE_ROOM_SEARCH:
				return 22;
			case GAME_DATA:
				return 24;
			case ROOM_OUT:
			case ROOM_JOIN:
			case GAME_GIVE_UP:
			case GAME_DISCONNECT:
			case GAME_WIN:
			case GAME_DRAW:
			case GAME_UNDO:
			case GAME_LOSE_CLOSE:
			case GAME_DISCONNECT_CHECK:
			case GAME_WIN_CLOSE:
				return 20;
			default:
				return 0;
		}
	}

	synchronized void handle(Session session, int type, String nickname, byte[] payload) throws IOException {
		switch (type) {
			case LOG_IN: {
				User user = users.get(nickname);
				if (user == null || !user.uuid.equals(text(payload))) {
					send(session, type, ERROR_ID_WRONG);
				} else {
					session.loggedIn = true;
					send(session, type, ERROR_NONE, counts());
				}
				break;
			}
			case SERVER_ROOM_INFO:
				send(session, type, ERROR_NONE, counts());
				break;
			case ROOM_MAKE:
			case SEARCH_ROOM_MAKE: {
				if (session.room != null || rooms.containsKey(nickname)) {
					send(session, type, ERROR_ROOM_MAKE_FAIL);
					break;
				}
				Room room = new Room();
				room.name = nickname;
				room.level = number(payload, 0);
				room.maker = session;
				session.room = room;
				rooms.put(room.name, room);
				send(session, type, ERROR_NONE);
				break;
			}
			case PUBLIC_ROOM_SEARCH:
			case PRIVATE_ROOM_SEARCH: {
				String name = type == PRIVATE_ROOM_SEARCH ? text(slice(payload, 0, 20)) : null;
				int level = number(payload, type == PRIVATE_ROOM_SEARCH ? 20 : 0);
				Room found = null;
				for (Room room : rooms.values()) {
					if (room.joiner == null && room.maker != session && room.level == level && (name == null || room.name.equals(name))) {
						found = room;
						break;
					}
				}
				if (found == null) {
					send(session, type, ERROR_ROOM_EMPTY);
				} else {
					send(session, type, ERROR_NONE, field(found.name));
				}
				break;
			}
			case ROOM_JOIN: {
				Room room = rooms.get(text(payload));
				if (room == null || room.joiner != null || room.maker == session || session.room != null) {
					send(session, type, ERROR_ROOM_EMPTY);
					break;
				}
				room.joiner = session;
				session.room = room;
				send(session, type, ERROR_NONE);
				send(room.maker, GAME_START_OTHER_INFO, ERROR_NONE, field(nickname));
				send(session, GAME_START_OTHER_INFO, ERROR_NONE, field(room.name));
				break;
			}
			case GAME_DATA:
				relay(session, type, slice(payload, 20, 4));
				send(session, type, ERROR_NONE);
				break;
			case GAME_WIN:
			case GAME_UNDO:
			case GAME_DISCONNECT:
			case GAME_DISCONNECT_CHECK:
				relay(session, type, new byte[0]);
				send(session, type, ERROR_NONE);
				break;
			case ROOM_OUT:
			case GAME_GIVE_UP:
			case GAME_DRAW:
			case GAME_LOSE_CLOSE:
			case GAME_WIN_CLOSE:
				relay(session, type, new byte[0]);
				send(session, type, ERROR_NONE);
				closeRoom(session.room);
				break;
			case LOG_OUT:
				send(session, type, ERROR_NONE);
				leave(session);
				break;
			default:
				break;
		}
	}

	/** Passes a state message or a move to the other player of the sender's room, if there is one. */
	private void relay(Session session, int type, byte[] payload) throws IOException {
		Room room = session.room;
		if (room == null) {
			return;
		}
		Session other = room.maker == session ? room.joiner : room.maker;
		if (other != null) {
			send(other, type, ERROR_NONE, payload);
		}
	}

	private void closeRoom(Room room) {
		if (room == null) {
			return;
		}
		rooms.remove(room.name);
		room.maker.room = null;
		if (room.joiner != null) {
			room.joiner.room = null;
		}
	}

	/** The player leaves: a game partner is told the connection is gone. */
	private void leave(Session session) throws IOException {
		relay(session, GAME_DISCONNECT, new byte[0]);
		closeRoom(session.room);
		session.loggedIn = false;
	}

	private synchronized void disconnect(Session session) {
		try {
			leave(session);
			session.socket.close();
		} catch (IOException e) {
			// the socket is gone already
		}
		sessions.remove(session);
	}

	/** Users online, all rooms, waiting rooms, then all and waiting rooms of levels 0-4 and 99. */
	private byte[] counts() {
		int online = 0;
		for (Session session : sessions) {
			if (session.loggedIn) {
				online++;
			}
		}
		int[] counts = new int[15];
		counts[0] = online;
		for (Room room : rooms.values()) {
			int waiting = room.joiner == null ? 1 : 0;
			counts[1]++;
			counts[2] += waiting;
			for (int i = 0; i < LEVELS.length; i++) {
				if (LEVELS[i] == room.level) {
					counts[3 + i * 2]++;
					counts[4 + i * 2] += waiting;
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int count : counts) {
				out.writeInt(count);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static void send(Session session, int type, int result) throws IOException {
		send(session, type, result, new byte[0]);
	}

	private static void send(Session session, int type, int result, byte[] payload) throws IOException {
		synchronized (session.out) {
			session.out.writeShort(4 + payload.length);
			session.out.writeShort(type);
			session.out.writeShort(result);
			session.out.write(payload);
			session.out.flush();
		}
	}

	/** A 20-byte EUC-KR name field, zero padded. */
	static byte[] field(String name) {
		byte[] field = new byte[20];
		byte[] bytes = name.getBytes(EUC_KR);
		System.arraycopy(bytes, 0, field, 0, Math.min(20, bytes.length));
		return field;
	}

	static String text(byte[] field) {
		return new String(field, EUC_KR).trim();
	}

	static byte[] slice(byte[] data, int offset, int length) {
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return part;
	}

	static int number(byte[] data, int offset) {
		return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
	}

	// ---- HTTP servlets ----

	private void serveHttp(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		String body;
		synchronized (this) {
			if (path.endsWith("/OmokUserInfo")) {
				body = userInfo(params);
			} else if (path.endsWith("/OmokNotice")) {
				body = notices(params);
			} else if (path.endsWith("/OmokUserRanking")) {
				body = ranking(params);
			} else {
				body = null;
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(EUC_KR);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=euc-kr");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Query values decoded once; a nickname comes EUC-KR URL-encoded inside that and is decoded again. */
	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		if (params.containsKey("nickname")) {
			params.put("nickname", URLDecoder.decode(params.get("nickname"), "euc-kr"));
		}
		return params;
	}

	private String userInfo(Map<String, String> params) throws IOException {
		String action = params.get("action");
		String nickname = params.get("nickname");
		String uuid = params.get("uuid");
		User user = nickname == null ? null : users.get(nickname);
		if ("login".equals(action) && nickname != null && nickname.length() > 0 && uuid != null) {
			for (User other : users.values()) {
				if (other.uuid.equals(uuid) && !other.nickname.equals(nickname)) {
					return result(2, other.nickname);
				}
			}
			if (user != null && !user.uuid.equals(uuid)) {
				return result(1, nickname);
			}
			if (user == null) {
				user = new User();
				user.nickname = nickname;
				user.uuid = uuid;
				users.put(nickname, user);
			}
			return record(user);
		}
		if ("yourinfo".equals(action) && user != null) {
			return record(user);
		}
		if ("update".equals(action) && user != null && user.uuid.equals(uuid)) {
			try {
				user.win = Integer.parseInt(params.get("win"));
				user.lose = Integer.parseInt(params.get("lose"));
				user.point = Integer.parseInt(params.get("point"));
				user.level = Integer.parseInt(params.get("level"));
				user.undo = Integer.parseInt(params.get("undo"));
			} catch (NumberFormatException e) {
				return result(1, "");
			}
			return record(user);
		}
		return result(1, "");
	}

	private static String result(int result, String message) throws IOException {
		return "{\"result\":" + result + ",\"resultMsg\":\"" + URLEncoder.encode(message, "euc-kr") + "\"}";
	}

	private static String record(User user) throws IOException {
		return "{\"result\":0,\"resultMsg\":\"" + URLEncoder.encode(user.nickname, "euc-kr") + "\",\"point\":" + user.point
				+ ",\"win\":" + user.win + ",\"lose\":" + user.lose + ",\"level\":" + user.level + ",\"undo\":" + user.undo + "}";
	}

	/** Pages of 20 notices, newest first as the file lists them; fields URL-encoded as UTF-8. */
	private String notices(Map<String, String> params) throws IOException {
		int page = page(params);
		StringBuilder list = new StringBuilder();
		for (int i = (page - 1) * 20; page > 0 && i < notices.size() && i < page * 20; i++) {
			String[] notice = notices.get(i);
			list.append(list.length() == 0 ? "" : ",").append("{\"date\":\"").append(URLEncoder.encode(notice[0], "UTF-8"))
					.append("\",\"title\":\"").append(URLEncoder.encode(notice[1], "UTF-8"))
					.append("\",\"data\":\"").append(URLEncoder.encode(notice[2], "UTF-8")).append("\"}");
		}
		return "{\"result\":" + (page > 0 ? 0 : 1) + ",\"totalCount\":" + notices.size() + ",\"list\":[" + list + "]}";
	}

	/**
	 * Pages of 30 players by points, then wins. With a nickname the pages start at the page that
	 * holds that player.
	 */
	private String ranking(Map<String, String> params) throws IOException {
		int page = page(params);
		List<User> ranked = new ArrayList<User>(users.values());
		ranked.sort((a, b) -> a.point != b.point ? Integer.compare(b.point, a.point) : Integer.compare(b.win, a.win));
		int start = 0;
		String nickname = params.get("nickname");
		if (nickname != null) {
			User user = users.get(nickname);
			if (user == null) {
				page = 0;
			} else {
				start = ranked.indexOf(user) / 30 * 30;
			}
		}
		StringBuilder list = new StringBuilder();
		for (int i = start + (page - 1) * 30; page > 0 && i < ranked.size() && i < start + page * 30; i++) {
			User user = ranked.get(i);
			list.append(list.length() == 0 ? "" : ",").append("{\"ranking\":\"").append(i + 1)
					.append("\",\"nickname\":\"").append(URLEncoder.encode(user.nickname, "euc-kr"))
					.append("\",\"win\":\"").append(user.win).append("\",\"lose\":\"").append(user.lose)
					.append("\",\"level\":\"").append(user.level).append("\",\"point\":\"").append(user.point).append("\"}");
		}
		return "{\"result\":" + (page > 0 ? 0 : 1) + ",\"totalCount\":" + (ranked.size() - start) + ",\"list\":[" + list + "]}";
	}

	/** The pg parameter; 0 for a missing or bad one. */
	private static int page(Map<String, String> params) {
		try {
			return Math.max(0, Integer.parseInt(params.get("pg")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
