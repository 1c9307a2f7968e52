/*
 * Encrypts strings to bytes and back with AES in CBC mode and PKCS5 padding, using the one key and
 * IV given to the constructor. Each encrypt or decrypt call builds a new Cipher through
 * createCipher, so calls share no cipher state. Checked exceptions are rethrown wrapped in
 * RuntimeException.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryption implements Encryption {
	private byte[] _secret;
	private byte[] _iv;
	
	public AesEncryption(byte[] secret, byte[] iv) {
		_secret = secret;
		_iv = iv;
	}

    public byte[] encrypt(String value) {
    	try {
        	Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            // getBytes here and new String in decrypt both use the platform default charset, so a
            // round trip needs the same default on both sides.
            return cipher.doFinal(value.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
	
    public String decrypt(byte[] value) {
    	try {
    		Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
    		return new String(cipher.doFinal(value));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
    
    private Cipher createCipher(int opmode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key length selects AES-128, -192 or -256; init rejects other key lengths and any IV
        // that is not 16 bytes.
        cipher.init(opmode, new SecretKeySpec(_secret, "AES"), new IvParameterSpec(_iv));
        return cipher;
	}

	public byte[] getSecret() {
		return _secret;
	}
	public byte[] getIV() {
		return _iv;
	}
}
