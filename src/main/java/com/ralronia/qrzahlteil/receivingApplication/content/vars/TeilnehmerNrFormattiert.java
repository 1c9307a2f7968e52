/*
 * Formats the participant number of a Kodierzeile with dashes; structured QR text and a missing
 * number both give an empty string.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;
import com.ralronia.qrzahlteil.StructuredData.QrDataStructured;

public class TeilnehmerNrFormattiert implements Variable {
	@Override
    public String getName() {
        return "TeilnehmerNrFormattiert";
    }

    @Override
    public String eval(String text) {
        var teilnehmerNr = QrDataStructured.isParsable(text) ? null : new Kodierzeile(text).getTeilnehmerNrOrNull();
        if (teilnehmerNr == null) return "";

        return toFormatted(teilnehmerNr);
    }

    // Formats as "<first two digits>-<middle part without leading zeroes>-<last digit>"
    private String toFormatted(String teilnehmerNr) {
        // Fewer than four characters would leave the middle part empty, so nothing is returned.
        if (teilnehmerNr.length() < 4) return "";

        var belegArt = teilnehmerNr.substring(0, 2);
        var checksum = teilnehmerNr.substring(teilnehmerNr.length() - 1);
        var middlePart = teilnehmerNr.substring(belegArt.length(), teilnehmerNr.length() - checksum.length());
        // Example: "010001234" splits into "01", "000123" and "4", giving "01-123-4".
        return String.format("%s-%s-%s", belegArt, removeLeadingZeroes(middlePart), checksum);
    }

    // Keeps a single "0" if the value consists of zeroes only
    public static String removeLeadingZeroes(String value) {
        // The lookahead (?!$) stops the match before the last character, so "000" becomes "0"
        // while "00120" becomes "120".
        return value.replaceAll("^0+(?!$)", "");
    }
}
