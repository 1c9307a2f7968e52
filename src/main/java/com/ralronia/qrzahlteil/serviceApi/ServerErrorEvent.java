/*
 * Describes an error passed to listeners: a numeric code, a key, and text that may be null when
 * the server supplied none.
 */
package com.ralronia.qrzahlteil.serviceApi;

public class ServerErrorEvent {
	private Integer _errorCode;
	private String _key;
	private String _text;
	
	public ServerErrorEvent(Integer errorCode, String key, String text) {
		_errorCode = errorCode;
		_key = key;
		_text = text;
	}
	
	public Integer getErrorCode() {
		return _errorCode;
	}
	public String getKey() {
		return _key;
	}
	public String getText() {
		return _text;
	}
}
