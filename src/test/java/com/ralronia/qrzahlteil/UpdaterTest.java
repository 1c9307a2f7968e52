/*
 * Serves a getdown.txt on a fixed loopback port, with the custom.app.version value taken from the
 * volatile field. The test can then change the remote version between calls while the server
 * thread reads it. Updater must report an update for a different version and none for its own.
 */
package com.ralronia.qrzahlteil;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * src/test/resources/getdown.txt points appbase at the loopback server started here.
 */
class UpdaterTest {
    private HttpServer _server;
    private volatile String _remoteVersion;

    @BeforeEach
    void startUpdateSite() throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 47613), 0);
        _server.createContext("/getdown.txt", exchange -> {
            var body = ("custom.app.version = " + _remoteVersion + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        _server.start();
    }

    @AfterEach
    void stopUpdateSite() {
        // A delay of 0 stops the server at once, so the fixed port is free for the next test.
        _server.stop(0);
    }

    @Test
    void updateIsAvailableWhenTheSiteHasAnotherVersion() throws Exception {
        var updater = new Updater();
        _remoteVersion = updater.getCurrentVersion() + ".1";
        assertTrue(updater.updateAvailable());

        _remoteVersion = updater.getCurrentVersion();
        assertFalse(updater.updateAvailable());
    }
}
