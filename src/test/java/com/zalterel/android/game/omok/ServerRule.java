package com.zalterel.android.game.omok;

import com.zalterel.android.game.omok.online.CommonFunc;

import gameserver.GameServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.rules.ExternalResource;

/**
 * The game-server stand-in on free ports of 127.0.0.1, with the app pointed at it.
 */
public class ServerRule extends ExternalResource {
    public GameServer server;

    @Override
    protected void before() throws Throwable {
        server = GameServer.start(0, 0);
        CommonFunc.SERVLET_URL = "http://127.0.0.1:" + server.httpPort() + "/examples/servlets/servlet/";
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain GET on a servlet, as another client would send it: "OmokUserInfo?action=...". */
    public String get(String servletAndQuery) throws Exception {
        try (InputStream in = new URL(CommonFunc.SERVLET_URL + servletAndQuery).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
