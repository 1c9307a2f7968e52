/*
 * Contract for symmetric string encryption that also exposes the key and IV, so they can be put
 * into the pairing QR code.
 */
package com.ralronia.qrzahlteil.serviceApi;

public interface Encryption {
	byte[] getSecret();
	byte[] getIV();
		
	byte[] encrypt(String value);
    String decrypt(byte[] data);
}
