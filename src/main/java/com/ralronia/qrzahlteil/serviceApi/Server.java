/*
 * Pairs a service URI with its keep-alive interval, which FailoverProvider sets to zero for a
 * missing or non-positive setting; toString shows only the URI.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.net.URI;
import java.time.Duration;

public class Server {
    private final URI uri;
    private final Duration keepAlive;

    public Server(URI uri, Duration keepAlive) {
        this.uri = uri;
        this.keepAlive = keepAlive;
    }

    public URI getUri() {
        return uri;
    }

    public Duration getKeepAlive() {
        return keepAlive;
    }

    @Override
    public String toString() {
        return "{uri=" + uri + "}";
    }
}
