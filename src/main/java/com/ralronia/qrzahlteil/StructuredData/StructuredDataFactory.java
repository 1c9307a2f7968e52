/*
 * Maps the scan type to its StructuredData subtype; QR codes and coding lines are supported, and
 * any other type throws IllegalArgumentException.
 */
package com.ralronia.qrzahlteil.StructuredData;

import com.ralronia.qrzahlteil.serviceApi.ScannedData;

public final class StructuredDataFactory {
    public static StructuredData create(ScannedData data) {
        return switch (data.getType()) {
            case QrCode -> new QrDataStructured(data);
            case Kodierzeile -> new KodierzeileStructured(data);
            default -> throw new IllegalArgumentException(String.format("%s is invalid", data.getType()));
        };
    }
}
