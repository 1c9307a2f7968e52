/*
 * Stand-in for the real scanning WebSocket service (which cannot be had here), for manual runs
 * and tests. It listens on 127.0.0.1 only.
 *
 * Desktop side: the protocol of QrZahlteilServiceApi (version 2). A "connect" keeps a known
 * sessionId or creates a new one and is answered with "connected": licensedUntil is always
 * 1970-01-01 (this stand-in never grants a licence), custom holds the name=value pairs of the
 * command line, and the pairing data is {"sessionId":"..."}, as the JSON string
 * pairingQrCodeData when the desktop said encrypted=true, else as the PNG QR code
 * pairingQrCodeImg (base64). "ping" is ignored.
 *
 * Scanner side (own, minimal protocol; see ScannerStandIn):
 *   {"method":"scanner_connect","sessionId":"...","encrypted":bool,"data":...}
 *       -> desktop gets {"response":{"event":"scanner_connected","version":"2","data":...}}
 *   {"method":"scan","sessionId":"...","data":...}   ("encrypted" may be given again)
 *       -> desktop gets {"response":{"event":"scanned","version":"2","data":...}}
 *   scanner socket closes after a relayed message
 *       -> desktop gets {"response":{"event":"scanner_disconnected","version":"2"}}
 * data is relayed verbatim. Nothing is sent back to the scanner on success; on failure it gets
 * {"error":{"code":404,"key":"unknown_session",...}} (unknown session or desktop not connected)
 * or {"error":{"code":400,"key":"scanner_encryption_mismatch",...}} (then the desktop gets the
 * same error and nothing is relayed), or code 400 bad_request / unknown_method.
 *
 * Usage: ServiceStandIn PORT [name=value ...]   (PORT 0 = any free port)
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class ServiceStandIn {
    private record Desktop(Connection socket, boolean encrypted) {}

    private final Server _server;
    private final Map<String, String> _custom;
    // sessionId -> desktop; socket is null while the desktop is not connected
    private final Map<String, Desktop> _sessions = new ConcurrentHashMap<>();

    private ServiceStandIn(int port, Map<String, String> custom) {
        _custom = Map.copyOf(custom);
        _server = new Server(new InetSocketAddress("127.0.0.1", port));
        _server.setHandler(new WebSocketHandler() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((request, response) -> new Connection());
            }
        });
    }

    public static ServiceStandIn start(int port, Map<String, String> custom) throws Exception {
        var service = new ServiceStandIn(port, custom);
        service._server.start();
        return service;
    }

    public URI getUri() {
        var port = ((ServerConnector) _server.getConnectors()[0]).getLocalPort();
        return URI.create("ws://127.0.0.1:" + port + "/");
    }

    public void stop() throws Exception {
        _server.stop();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ServiceStandIn PORT [name=value ...]");
            System.exit(2);
        }
        var custom = new LinkedHashMap<String, String>();
        for (var i = 1; i < args.length; i++) {
            var eq = args[i].indexOf('=');
            if (eq < 1) throw new IllegalArgumentException("expected name=value: " + args[i]);
            custom.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        var service = start(Integer.parseInt(args[0]), custom);
        System.out.println("listening on " + service.getUri());
        service._server.join();
    }

    private class Connection extends WebSocketAdapter {
        private Session _socket;
        private String _desktopSessionId;  // set when this socket is a desktop
        private String _scannerSessionId;  // set once something of this scanner was relayed
        private boolean _scannerEncrypted;

        @Override
        public void onWebSocketConnect(Session socket) {
            super.onWebSocketConnect(socket);
            _socket = socket;
        }

        @Override
        public void onWebSocketText(String message) {
            try {
                var msg = new Gson().fromJson(message, JsonObject.class);
                var method = msg == null ? null : getString(msg, "method");
                switch (method == null ? "" : method) {
                    case "connect" -> connect(msg);
                    case "ping" -> { }
                    case "scanner_connect" -> relay(msg, "scanner_connected");
                    case "scan" -> relay(msg, "scanned");
                    default -> send(error(400, "unknown_method", "unknown method " + method));
                }
            } catch (RuntimeException e) {
                send(error(400, "bad_request", e.toString()));
            }
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            super.onWebSocketClose(statusCode, reason);
            if (_desktopSessionId != null) {
                _sessions.computeIfPresent(_desktopSessionId,
                    (id, d) -> d.socket() == this ? new Desktop(null, d.encrypted()) : d);
            }
            if (_scannerSessionId != null) {
                var desktop = _sessions.get(_scannerSessionId);
                if (desktop != null && desktop.socket() != null) {
                    desktop.socket().send(response("scanner_disconnected"));
                }
            }
        }

        private void connect(JsonObject msg) {
            var requested = getString(msg, "sessionId");
            var sessionId = requested != null && _sessions.containsKey(requested)
                ? requested : UUID.randomUUID().toString();
            var encrypted = getBoolean(msg, "encrypted");
            _desktopSessionId = sessionId;
            _sessions.put(sessionId, new Desktop(this, encrypted));

            var response = response("connected");
            var body = response.getAsJsonObject("response");
            body.addProperty("sessionId", sessionId);
            body.addProperty("licensedUntil", "1970-01-01");
            var custom = new JsonObject();
            _custom.forEach(custom::addProperty);
            body.add("custom", custom);
            var pairing = new JsonObject();
            pairing.addProperty("sessionId", sessionId);
            if (encrypted) {
                body.addProperty("pairingQrCodeData", pairing.toString());
            } else {
                body.addProperty("pairingQrCodeImg", Base64.getEncoder().encodeToString(qrCodePng(pairing.toString())));
            }
            send(response);
        }

        private void relay(JsonObject msg, String event) {
            var sessionId = getString(msg, "sessionId");
            var desktop = sessionId == null ? null : _sessions.get(sessionId);
            if (desktop == null || desktop.socket() == null) {
                send(error(404, "unknown_session", "no desktop connected for session " + sessionId));
                return;
            }
            if (msg.has("encrypted")) {
                _scannerEncrypted = getBoolean(msg, "encrypted");
            }
            if (_scannerEncrypted != desktop.encrypted()) {
                var text = "scanner encrypted=" + _scannerEncrypted + " but desktop encrypted=" + desktop.encrypted();
                desktop.socket().send(error(400, "scanner_encryption_mismatch", text));
                send(error(400, "scanner_encryption_mismatch", text));
                return;
            }
            var response = response(event);
            response.getAsJsonObject("response").add("data", msg.get("data"));
            _scannerSessionId = sessionId;
            desktop.socket().send(response);
        }

        // One blocking send at a time per socket: relays come from other sockets' threads
        private synchronized void send(JsonObject message) {
            try {
                _socket.getRemote().sendString(message.toString());
            } catch (Exception e) {
                System.err.println("ServiceStandIn: send failed: " + e);
            }
        }
    }

    private static JsonObject response(String event) {
        var body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("version", "2");
        var root = new JsonObject();
        root.add("response", body);
        return root;
    }

    private static JsonObject error(int code, String key, String text) {
        var error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("key", key);
        error.addProperty("text", text);
        var root = new JsonObject();
        root.add("error", error);
        return root;
    }

    private static String getString(JsonObject msg, String name) {
        JsonElement value = msg.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean getBoolean(JsonObject msg, String name) {
        JsonElement value = msg.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static byte[] qrCodePng(String content) {
        try {
            var matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            var png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(matrix, "PNG", png);
            return png.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
