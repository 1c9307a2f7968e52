/*
 * Fixed sample scans shared by tests: a Swiss QR bill with its fields joined by newlines, and a
 * one-line payment slip coding line.
 */
package com.ralronia.qrzahlteil;

/**
 * Scanned texts as the phone delivers them.
 */
public final class Samples {
    public static final String QrBill = String.join("\n",
            "SPC", "0200", "1", "CH4431999123000889012", "S", "Robert Schneider AG", "Rue du Lac", "1268", "2501", "Biel", "CH",
            "", "", "", "", "", "", "",
            "1949.75", "CHF", "S", "Pia-Maria Rutschmann-Schnyder", "Grosse Marktgasse", "28", "9400", "Rorschach", "CH",
            "QRR", "210000000003139471430009017", "Bestellung für Gärten", "EPD");
    public static final String Kodierzeile = "0100003949753>120000000000234478943216899+ 010001628>";
}
