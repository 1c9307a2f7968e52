/*
 * Pass-through Encryption that converts strings to and from bytes with the platform default
 * charset and reports null for key and IV.
 */
package com.ralronia.qrzahlteil.serviceApi;

public class NoEncryption implements Encryption {
	public NoEncryption() {
	}

	public byte[] getSecret() {
		return null;
	}
	public byte[] getIV() {
		return null;
	}
	
	@Override
	public byte[] encrypt(String value) {
		return value.getBytes();
	}

	@Override
	public String decrypt(byte[] value) {
		return new String(value);
	}
	
}
