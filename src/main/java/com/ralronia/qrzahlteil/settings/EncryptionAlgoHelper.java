/*
 * Maps each encryption mode to the text key stored in the settings and back again.
 */
package com.ralronia.qrzahlteil.settings;

import java.util.HashMap;
import java.util.Map;

public final class EncryptionAlgoHelper {
    private final static Map<EncryptionAlgo, String> Mapping = new HashMap<>() {{
        put(EncryptionAlgo.Undefined, null);
        put(EncryptionAlgo.Unencrypted, "");
        put(EncryptionAlgo.Aes256Cbc, "aes256Cbc");
    }};

    public static String toKey(EncryptionAlgo value) {
        return Mapping.get(value);
    }

    /**
     * Null gives Undefined. Other text is matched case-insensitively against the stored keys, so
     * "AES256CBC" gives Aes256Cbc. Text with no match returns null, not Undefined.
     */
    public static EncryptionAlgo fromKey(String value) {
        if (value == null) return EncryptionAlgo.Undefined;

        for (Map.Entry<EncryptionAlgo, String> entry : Mapping.entrySet()) {
            if (value.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
