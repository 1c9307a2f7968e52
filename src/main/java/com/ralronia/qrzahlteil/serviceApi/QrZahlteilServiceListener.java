/*
 * Callbacks a client implements to receive the service's close, connection, error, scanner and
 * scan events.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.util.EventListener;

public interface QrZahlteilServiceListener extends EventListener {
	void onClose();
	void onConnected(ConnectedEvent e);
	void onServerError(ServerErrorEvent e);
	void onScannerConnected(ScannerConnectedEvent e);
	void onScannerDisconnected();
	void onScanned(ScannedEvent e);
}
