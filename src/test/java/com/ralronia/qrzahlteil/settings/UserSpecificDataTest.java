/*
 * Checks that EncryptedData passed to UserSpecificData.encrypt comes back equal after a Gson JSON
 * round trip and decrypt, and that a new UserSpecificData decrypts to data that is not
 * initialized.
 */
package com.ralronia.qrzahlteil.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.Gson;

import java.util.Date;

import org.junit.jupiter.api.Test;

class UserSpecificDataTest {
    @Test
    void encryptedDataSurvivesSavingAndLoadingTheSettings() {
        var firstScanAt = new Date(1_780_000_123_456L);
        // The hash includes a zero and bytes above 0x7f, which are negative in Java, so both must
        // survive the round trip.
        var hash = new byte[]{0, 1, (byte) 0xab, (byte) 0xff, 42};
        var encrypted = new EncryptedData();
        encrypted.setFirstScanAt(firstScanAt);
        encrypted.setScanHistoryHash(hash);
        var data = new UserSpecificData();
        data.encrypt(encrypted);

        var gson = new Gson();
        var loaded = gson.fromJson(gson.toJson(data), UserSpecificData.class).decrypt();

        assertEquals(firstScanAt, loaded.getFirstScanAt());
        assertArrayEquals(hash, loaded.getScanHistoryHash());
        assertFalse(new UserSpecificData().decrypt().isInitialized());
    }
}
