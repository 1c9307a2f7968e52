/*
 * Parses a fixed-layout payment coding line with offset-based getters. The first two characters
 * are the document type; for some types a ten-digit amount in hundredths and a check digit follow.
 * The reference and participant number are found around the '>' and '+' marks.
 */
package com.ralronia.qrzahlteil.StructuredData;

import java.util.Arrays;

public class Kodierzeile {
    private String _value;
    /**
     * 01 and 03 map to CHF and 21 and 23 map to EUR in getCurrencyCode.
     */
    private static final String[] BelegArtMitBetrag = {"01", "03", "21", "23"};
    private static final int BetragIndexSeparator = 13;

    public Kodierzeile(String value) {
        if (value == null) throw new IllegalArgumentException("value == null");
        _value = value;
    }

    public String getBelegArt() {
        // A value shorter than two characters throws here, and every type check relies on this
        // method.
        return _value.substring(0, 2);
    }

    public boolean hasBetrag() {
        for (var belegArt : BelegArtMitBetrag) {
            if (belegArt.equalsIgnoreCase(getBelegArt())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEsr() {
        var lenTotalMbKr = 41;
        // A line counts as ESR by length alone: 41 characters or more.
        return _value.length() >= lenTotalMbKr;
    }

    public double getBetragOrZero() {
        // For "0100000123455>...", '>' is at index 13, characters 2 to 11 are "0000012345", and
        // the result is 123.45.
        if (hasBetrag() && _value.indexOf(">") >= BetragIndexSeparator) {
            var indexAfterBetrag = BetragIndexSeparator - 1;
            var sBetrag = _value.substring(2, indexAfterBetrag);
            return Double.parseDouble(sBetrag) / 100;
        }
        return 0.0;
    }

    public Integer getBetragChecksum() {
        if (hasBetrag()) {
            var indexAfterBetrag = BetragIndexSeparator - 1;
            return Integer.valueOf(_value.substring(indexAfterBetrag, indexAfterBetrag + 1));
        }
        // Without an amount, the check digit is read at index 2, and only when '>' follows at
        // index 3; otherwise the result is null.
        return _value.indexOf(">") == 3 ? Integer.valueOf(_value.substring(2, 3)) : null;
    }

    public String getCurrencyCode() {
        if (
            Arrays.asList("01", "03").stream().anyMatch(x -> x.equalsIgnoreCase(getBelegArt()))
        ) {
            return "CHF";
        }
        if (
            Arrays.asList("21", "23").stream().anyMatch(x -> x.equalsIgnoreCase(getBelegArt()))
        ) {
            return "EUR";
        }
        return "";
    }

    public String getReferenzNrOrNull() {
        if (!isEsr()) {
            return null;
        }
        var indexStart = _value.indexOf(">");
        var indexPlus = _value.lastIndexOf("+");
        if (indexStart == -1 || indexPlus == -1) {
            return null;
        }
        // The reference is the text between the first '>' and the last '+'.
        return _value.substring(indexStart + 1, indexPlus);
    }

    public String getTeilnehmerNrOrNull() {
        if (!_value.endsWith(">")) {
            return null;
        }
        var len = 9;
        // The participant number is the nine characters just before the trailing '>'.
        var start = _value.length() - len - 1;
        return _value.substring(start, start + len);
    }
}
