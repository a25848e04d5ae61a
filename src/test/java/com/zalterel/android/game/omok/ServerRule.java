package com.zalterel.android.game.omok;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zalterel.android.game.omok.online.CommonFunc;
import com.zalterel.android.game.omok.online.tcp.SocketSession;

import gameserver.GameServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The game-server stand-in on free ports of 127.0.0.1, with the app pointed at it; and what the
 * platform does that Robolectric leaves to the test: running started services.
 */
public class ServerRule extends ExternalResource {
    public GameServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Override
    protected void before() throws Throwable {
        server = GameServer.start(0, 0);
        CommonFunc.SERVLET_URL = "http://127.0.0.1:" + server.httpPort() + "/examples/servlets/servlet/";
        SocketSession.getInstance().setServerIpAddress("127.0.0.1", server.socketPort());
    }

    @Override
    protected void after() {
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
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

    /** What the server has stored of a player, as the other player's info request reads it. */
    public String record(String nickname) {
        try {
            return get("OmokUserInfo?action=yourinfo&nickname=" + FrameClient.nick(nickname) + "&uuid=x");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers started services their start commands, destroys those that stopped, runs the main looper. */
    public void pump() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps until the condition holds; fails after 20 s. */
    public void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
