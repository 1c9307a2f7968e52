/*
 * Drives the main window against a service started for each test, using a temporary home whose
 * settings point at that service. Most tests pair by decoding the QR code the window shows, as a
 * phone would, and then scan through ScannerStandIn. They then check labels, settings reloaded
 * from disk, and message boxes. Another test sends connections to a closed port and checks the
 * switch to the next server. The last one checks that QrZahlteilServiceApi's keep-alive thread
 * ends when it stops.
 */
package com.ralronia.qrzahlteil.computerapp.ui;

import static com.ralronia.qrzahlteil.computerapp.ui.FormFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralronia.qrzahlteil.Samples;
import com.ralronia.qrzahlteil.TestHome;
import com.ralronia.qrzahlteil.TextTarget;
import com.ralronia.qrzahlteil.computerapp.ui.controls.ConnectUc;
import com.ralronia.qrzahlteil.computerapp.ui.controls.PairingUc;
import com.ralronia.qrzahlteil.serviceApi.QrZahlteilServiceApi;
import com.ralronia.qrzahlteil.serviceApi.Utils;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ScannerStandIn;
import stubs.ServiceStandIn;

class ConnectTest {
    @TempDir
    Path home;
    private ServiceStandIn _service;

    @BeforeEach
    void startService() throws Exception {
        _service = ServiceStandIn.start(0, Map.of());
        // All five quick-access slots get the same receiving app, so the layout check below runs
        // with every slot taken. No first scan date and no history are passed.
        TestHome.create(home, s -> {
            for (var i = 0; i < 5; i++) s.getData().setReceivingAppIdQuickAccess(i, "ubs");
        }, null);
        // Must follow create, which writes the settings file this edits.
        TestHome.setServiceUrl(home, _service.getUri());
    }

    @AfterEach
    void stopService() throws Exception {
        _service.stop();
    }

    @Test
    void pairingCodeCarriesTheSecretAndTheScannerIsShown() throws Exception {
        var form = FormFixture.open();
        var pairing = new Gson().fromJson(FormFixture.connect(form), JsonObject.class);
        // Five quick-access slots and the pairing code leave the button under the list in the window.
        var cmdShow = find(form.pnlMain, JButton.class, b -> ResourceBundle.getBundle("MainRes").getString("ScannedItems.Show").equals(b.getText()));
        // Validating on the Swing thread first makes the sizes final. The button's bottom edge,
        // converted into the panel's coordinates, must then lie inside the panel.
        assertTrue(FormFixture.onEdt(() -> {
            form.pnlMain.getTopLevelAncestor().validate();
            return SwingUtilities.convertPoint(cmdShow, 0, cmdShow.getHeight(), form.pnlMain).y <= form.pnlMain.getHeight();
        }));

        // Reloaded from disk, so the checks cover what connecting saved, not just what the window
        // holds.
        var data = TestHome.load().getData();
        var sessionId = pairing.get("sessionId").getAsString();
        assertEquals(sessionId, data.getSessionId());
        // The pairing code carries the stored secret and IV as hex, the same encoding Utils.toHex
        // gives.
        assertEquals(Utils.toHex(data.getSecret()), pairing.get("secret").getAsString());
        assertEquals(Utils.toHex(data.getIV()), pairing.get("iv").getAsString());

        // The scanner sends a coding line under the name Testhandy, and the status label must then
        // name that phone.
        ScannerStandIn.scan(_service.getUri(), pairing.toString(), "kodierzeile", Samples.Kodierzeile, "Testhandy");
        find(form.pnlMain, JLabel.class, l -> l.getText() != null && l.getText().contains("Verbunden mit Testhandy"));
        // The scanner left: the pairing code shows again.
        find(form.pnlMain, PairingUc.class, PairingUc::isVisible);
        FormFixture.close(form);

        // A new window on the same home must offer the same session id, so the id was saved and
        // reused rather than made anew.
        var restarted = FormFixture.open();
        var again = new Gson().fromJson(FormFixture.connect(restarted), JsonObject.class);
        assertEquals(sessionId, again.get("sessionId").getAsString());
        FormFixture.close(restarted);
    }

    @Test
    void unreachableServiceSwitchesToTheNextServer() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a local port that nothing listens
        // on here.
        try (var socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TestHome.setServiceUrl(home, URI.create("ws://127.0.0.1:" + closedPort + "/"));
        // The server list is fetched through a proxy that is not there, so it stays on this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        // The finally block removes both proxy properties, so later tests in the same JVM are not
        // sent to the closed port.
        try {
            var form = FormFixture.open();
            FormFixture.clickConnect(form);
            // Any ConnectUc will do, and the server-changed text is looked for inside it.
            var connectUc = find(form.pnlMain, ConnectUc.class, c -> true);

            var changed = ResourceBundle.getBundle("MainRes").getString("ConnectUc.ServerChangedText");
            find(connectUc, JLabel.class, l -> l.getText() != null && l.getText().contains(changed));
            // The window must then show the next server's address in its own label.
            find(form.pnlMain, JLabel.class, l -> "wss://cloudapp.example/".equals(l.getText()));
            FormFixture.close(form);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    void keepAliveThreadEndsWithTheConnection() throws Exception {
        // Built without a window. A 60 second keep-alive keeps its thread waiting, so stop has to
        // end it within the 5 second wait below.
        var api = new QrZahlteilServiceApi("key", null, _service.getUri());
        api.setKeepAlive(Duration.ofSeconds(60));
        // Threads that exist before start are noted. The keep-alive thread is then the new one
        // whose name starts with pool-, the prefix default executor threads get.
        var before = new HashSet<>(Thread.getAllStackTraces().keySet());
        api.start("Testcomputer", "1.0");
        var keepAlive = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).findFirst().orElseThrow();

        api.stop(false);
        TextTarget.await(() -> !keepAlive.isAlive(), 5000);
    }

    @Test
    void serverErrorIsShown() throws Exception {
        var form = FormFixture.open();
        var pairing = new Gson().fromJson(FormFixture.connect(form), JsonObject.class);
        // A scanner that does not encrypt, paired with this encrypting app.
        pairing.remove("secret");
        pairing.remove("iv");

        // The scanner side gets an exception, and the window shows the service's mismatch message,
        // read from the same resource bundle.
        assertThrows(Exception.class, () -> ScannerStandIn.scan(_service.getUri(), pairing.toString(), "qr", "x", "Testhandy"));
        assertEquals(ResourceBundle.getBundle("QrZahlteilServiceApi").getString("ScannerEncryptionMismatch"), FormFixture.awaitMessage());
        FormFixture.close(form);
    }
}
