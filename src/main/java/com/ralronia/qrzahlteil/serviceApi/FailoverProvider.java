/*
 * Chooses the next service server to try, rotating through a list headed by the default server.
 * Each call to get fetches a JSON server list from a web endpoint. If that fetch or parse fails,
 * it uses two built-in fallback servers instead. If the list is empty, it returns the default
 * server alone. The order is fixed, so repeated calls that pass the last returned URI cycle
 * through the servers.
 */
package com.ralronia.qrzahlteil.serviceApi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

public class FailoverProvider {
    private final Server _defaultServer;
    private Server[] _fallbackServers = new Server[]{};

    public FailoverProvider(URI defaultServiceUri) {
        if (defaultServiceUri == null) throw new IllegalArgumentException("defaultServiceUri == null");

        _defaultServer = new Server(defaultServiceUri, Duration.ZERO);
        try {
            _fallbackServers = new Server[]{
                    new Server(new URI("wss://cloudapp.example/"), Duration.ofSeconds(60)),
                    new Server(new URI("wss://backup.example/api/"), Duration.ZERO),
            };
        } catch (URISyntaxException e) {
            //ignore
            e.printStackTrace();
        }
    }

    public Server get(URI current) {
        var servers = getServerFromWebSource();
        if (servers == null) {
            servers = new ArrayList<>();
            Collections.addAll(servers, _fallbackServers);
        }
        // An empty web list means only the default server is used, while a failed fetch (null)
        // falls back to the built-in list.
        if (servers.size() == 0) return _defaultServer;

        servers.add(0, _defaultServer);
        // Return the server following the current one, or the first one if current is unknown or last
        var indexCurrent = -1;
        // The loop does not break, so if a URI is listed twice the later index wins.
        for (var i = 0; i < servers.size(); i++) {
            if (servers.get(i).getUri().equals(current)) {
                indexCurrent = i;
            }
        }
        var usedLast = indexCurrent + 1 >= servers.size();
        // Example with the default and two others (size 3): a current URI at index 2 sets usedLast
        // and wraps to index 0, and an unknown current URI also returns index 0, the default.
        if (indexCurrent == -1 || usedLast) return servers.get(0);
        return servers.get(indexCurrent + 1);
    }

    private ArrayList<Server> getServerFromWebSource() {
        // Any exception, such as an entry that is not an object or has no uri, makes this return
        // null, so get uses the built-in fallbacks.
        try {
            var json = readFromUrl(new URL("https://www.provider.example/serverlist/"));
            if (json.size() == 0) {
                return new ArrayList<>();
            }
            var servers = new ArrayList<Server>();
            for (var i = 0; i < json.size(); i++) {
                servers.add(createServer(json.get(i).getAsJsonObject()));
            }
            return servers;
        } catch (Exception e) {
            // Ignore
            return null;
        }
    }

    private static Server createServer(JsonObject json) {
        var uri = URI.create(json.get("uri").getAsString());
        var keepAlive = Duration.ZERO;
        if (json.has("keepAliveIntervalSecs")) {
            var value = json.get("keepAliveIntervalSecs").getAsLong();
            // A missing, zero or negative keepAliveIntervalSecs all yield Duration.ZERO.
            keepAlive = value > 0 ? Duration.ofSeconds(value) : Duration.ZERO;
        }
        return new Server(uri, keepAlive);
    }

    private static JsonArray readFromUrl(URL url) throws IOException {
        var connection = url.openConnection();
        // Only the connect timeout is set here, so reading the body uses the connection's default
        // read timeout.
        connection.setConnectTimeout(10_000);
        var is = connection.getInputStream();
        try {
            var rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            return new Gson().fromJson(rd, JsonArray.class);
        } finally {
            is.close();
        }
    }
}
