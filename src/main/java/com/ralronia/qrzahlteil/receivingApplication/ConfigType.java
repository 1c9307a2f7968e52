/*
 * Kinds of scanned input a config handles; App maps scanned types onto these.
 */
package com.ralronia.qrzahlteil.receivingApplication;

public enum ConfigType {
    Kodierzeile, SwissQrBill
}
