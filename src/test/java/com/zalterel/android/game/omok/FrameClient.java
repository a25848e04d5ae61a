package com.zalterel.android.game.omok;

import com.zalterel.android.game.omok.online.UtlByte;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A second player for the tests: registers over HTTP and speaks the socket frames of the app.
 */
public class FrameClient implements AutoCloseable {
    final String nickname;
    final String uuid;
    private final Socket socket;
    private final DataOutputStream out;
    /** Frames from the server, not yet taken: type, result code, payload. */
    private final List<byte[]> frames = new ArrayList<>();

    FrameClient(ServerRule rule, String nickname) throws Exception {
        this.nickname = nickname;
        this.uuid = "uuid-" + Integer.toHexString(nickname.hashCode());
        rule.get("OmokUserInfo?action=login&nickname=" + nick(nickname) + "&uuid=" + uuid);
        socket = new Socket("127.0.0.1", rule.server.socketPort());
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    synchronized (frames) {
                        frames.add(frame);
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        send(0, UtlByte.formatByte(uuid.getBytes(), 36));
        expect(0);
    }

    /** A nickname as the app puts it in a query: EUC-KR URL-encoded, then URL-encoded again. */
    static String nick(String nickname) throws Exception {
        return java.net.URLEncoder.encode(java.net.URLEncoder.encode(nickname, "euc-kr"), "UTF-8");
    }

    void send(int type, byte[] payload) throws Exception {
        byte[] frame = UtlByte.combineByte(UtlByte.int2binary(type, 2), UtlByte.formatByte(nickname.getBytes("euc-kr"), 20));
        out.write(UtlByte.combineByte(frame, payload));
        out.flush();
    }

    /** Sends a state message of the room named by the app's nickname field. */
    void sendState(int type, String room) throws Exception {
        send(type, UtlByte.formatByte(room.getBytes("euc-kr"), 20));
    }

    /** Takes the first frame of that type that has come, or null. */
    byte[] take(int type) throws Exception {
        synchronized (frames) {
            for (byte[] frame : frames) {
                if (UtlByte.binary2int(UtlByte.subBytes(frame, 0, 2)) == type) {
                    frames.remove(frame);
                    return frame;
                }
            }
        }
        return null;
    }

    /** Waits for a frame of that type (one the server answers without the app's help); fails after 20 s. */
    byte[] expect(int type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            byte[] frame = take(type);
            if (frame != null) return frame;
            Thread.sleep(20);
        }
        throw new AssertionError(nickname + " got no frame of type " + type);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
