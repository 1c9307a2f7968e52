/*
 * Wraps one ScannedData so it can be passed to listeners' onScanned.
 */
package com.ralronia.qrzahlteil.serviceApi;

public class ScannedEvent {
    private ScannedData _data;
    public ScannedEvent(ScannedData data) {
        _data = data;
    }

    public ScannedData getData() {
        return _data;
    }
}
