/*
 * Checks the one-line text StructuredDataFactory builds for each scan type. The German locale is
 * forced so that amounts show comma decimals and dot grouping. Each test builds ScannedData from a
 * type and raw text and compares the result with an exact string.
 */
package com.ralronia.qrzahlteil.StructuredData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralronia.qrzahlteil.Samples;
import com.ralronia.qrzahlteil.serviceApi.ScannedData;
import com.ralronia.qrzahlteil.serviceApi.ScannedType;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The one-line texts shown in the list of scanned items.
 */
class StructuredDataTest {
    private Locale _locale;

    @BeforeEach
    void useGermanNumbers() {
        // The previous default is saved so restoreLocale can put it back, since the JVM default
        // locale is shared by all tests.
        _locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMAN);
    }

    @AfterEach
    void restoreLocale() {
        Locale.setDefault(_locale);
    }

    private static String shortText(ScannedType type, String raw) {
        return StructuredDataFactory.create(new ScannedData(type, raw)).ToShortText();
    }

    @Test
    void qrCodeShowsCreditorAndAmountOfABillOrElseTheTextOnOneLineCutTo60() {
        assertEquals("Robert Schneider AG 1.949,75 CHF", shortText(ScannedType.QrCode, Samples.QrBill));

        // Expects every kind of line break to be removed, not turned into a space, and the joined
        // text to be cut after 60 characters.
        var text = "Hallo\r\nWelt\nund\rnoch ein langer Satz, der nach sechzig Zeichen endet. Rest";
        assertEquals("HalloWeltundnoch ein langer Satz, der nach sechzig Zeichen e", shortText(ScannedType.QrCode, text));
    }

    @Test
    void codingLineShowsTheAmountOnlyForDocumentTypesWithAmount() {
        assertEquals("Einzahlungsschein (3.949,75 CHF)",
                shortText(ScannedType.Kodierzeile, Samples.Kodierzeile));
        assertEquals("Einzahlungsschein (ohne Betrag)",
                shortText(ScannedType.Kodierzeile, "042>000000000000000000000000000+ 010001628>"));
    }

    @Test
    void unknownScanTypeIsRejected() {
        // ScannedType.Unknown must make creating the data or building its text throw.
        assertThrows(IllegalArgumentException.class, () -> shortText(ScannedType.Unknown, "x"));
    }
}
