/*
 * Holds the first-scan date and a scan-history hash that are stored encrypted inside the user
 * settings; the hash is kept as hex text so that JSON serialization writes a string.
 */
package com.ralronia.qrzahlteil.settings;

import com.ralronia.qrzahlteil.serviceApi.Utils;

import java.util.Date;

public class EncryptedData {
    private Date firstScanAt;
    private String scanHistoryHash;

    public EncryptedData() {
    }

    public EncryptedData(Date firstScanAt, String scanHistoryHash) {
        this.firstScanAt = firstScanAt;
        this.scanHistoryHash = scanHistoryHash;
    }

    public Date getFirstScanAt() {
        return firstScanAt;
    }

    public void setFirstScanAt(Date value) {
        firstScanAt = value;
    }

    public byte[] getScanHistoryHash() {
        return scanHistoryHash == null ? null : Utils.fromHex(scanHistoryHash);
    }

    public void setScanHistoryHash(byte[] value) {
        scanHistoryHash = value == null ? null : Utils.toHex(value);
    }

    /**
     * True if either value is set, so a record whose history held no scans still counts as
     * initialized once its hash is stored.
     */
    public boolean isInitialized() {
        return firstScanAt != null || scanHistoryHash != null;
    }
}
