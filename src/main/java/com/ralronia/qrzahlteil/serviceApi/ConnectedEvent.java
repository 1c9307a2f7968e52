/*
 * Carries what the service reports once a session is connected: the session id, the pairing QR
 * code image bytes and any custom string parameters, handed to listeners as one event.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.util.Map;

public class ConnectedEvent {
	private String _sessionId;
	private byte[] _qrCode;
	private Map<String, String> _customParameter;

	public ConnectedEvent(String sessionId, byte[] qrCode, Map<String, String> customParameter) {
		_sessionId = sessionId;
		_qrCode = qrCode;
		_customParameter = customParameter;
	}

	public String getSessionId() {
		return _sessionId;
	}

	public byte[] getQrCode() {
		return _qrCode;
	}
	
	public Map<String, String> getCustomParameter() {
		return _customParameter;
	}
}
