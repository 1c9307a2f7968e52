/*
 * Kinds of scan result; Unknown covers any type string from the service that is not recognised.
 */
package com.ralronia.qrzahlteil.serviceApi;

public enum ScannedType {
    Unknown,
    QrCode,
    Kodierzeile
}
