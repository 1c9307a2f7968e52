/*
 * Encryption modes a settings record can name; Undefined stands for no stored value.
 */
package com.ralronia.qrzahlteil.settings;

public enum EncryptionAlgo {
    Undefined(), Unencrypted(), Aes256Cbc()
}
