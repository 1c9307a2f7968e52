/*
 * Carries the name of a scanner that joined the session, already decoded from Base64 UTF-8 text.
 */
package com.ralronia.qrzahlteil.serviceApi;

public class ScannerConnectedEvent {
	private String _scannerName;
	
	public ScannerConnectedEvent(String scannerName) {
		_scannerName = scannerName;
	}

	public String getScannerName() {
		return _scannerName;
	}
}
