/*
 * Checks that the scan history file still matches the hash stored in the encrypted settings
 * record. On the first check, while that record is empty, it seeds the record with the current
 * history file hash and the oldest scan date. It then encrypts the record back into the settings
 * and saves them, so the comparison that follows uses the freshly stored hash.
 */
package com.ralronia.qrzahlteil.settings;

import com.ralronia.qrzahlteil.history.JsonScanPersister;
import com.ralronia.qrzahlteil.history.RecentScans;
import com.ralronia.qrzahlteil.history.Scan;

public class EncryptedDataHelper {
    private Settings _settings;

    public EncryptedDataHelper(Settings settings) {
        _settings = settings;
    }

    private boolean isInitialized() {
        return _settings.getData().decrypt().isInitialized();
    }

    private boolean allowInitialization() {
        return !isInitialized();
    }

    private void initialize() throws Exception {
        var p = new JsonScanPersister();
        var scans = new RecentScans(p.load());
        var data = _settings.getData().decrypt();
        data.setScanHistoryHash(JsonScanPersister.computeFileHash());
        Scan oldest = scans.getOldestOrNull();
        data.setFirstScanAt(oldest == null ? null : oldest.getScannedAt());

        _settings.getData().encrypt(data);
        _settings.save();
    }

    public boolean isConsistent() {
        try {
            // allowInitialization is just the negation of isInitialized, so both tests agree. Any
            // exception, including one from initialize or the settings save, is rethrown
            // unchecked.
            if (!isInitialized() && allowInitialization()) {
                initialize();
            }

            var data = _settings.getData().decrypt();
            return FileHash.isEqual(data.getScanHistoryHash(), JsonScanPersister.computeFileHash());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
