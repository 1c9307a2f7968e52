/*
 * Holds a scan's type text and the time it was scanned, and has no setters, so both stay fixed
 * after construction.
 */
package com.ralronia.qrzahlteil.history;

import java.util.Date;

public class Scan {
    private String type;
    private Date scannedAt;

    public Scan(String type, Date scannedAt) {
        this.type = type;
        this.scannedAt = scannedAt;
    }

    public String getType() {
        return type;
    }

    public Date getScannedAt() {
        return scannedAt;
    }
}
