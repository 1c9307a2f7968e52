/*
 * Reads a Kodierzeile from the text and writes its document type, amount, amount check digit,
 * reference number and participant number as five XML lines, each ended by the platform line
 * separator; a missing part becomes an empty element.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;

import java.util.Locale;

public class KompletteKodierzeileChXmlLf implements Variable {
	@Override
    public String getName() {
        return "KompletteKodierzeileChXmlLf";
    }

	@Override
	public String eval(String text) {
		var kodierzeile = new Kodierzeile(text);
		var betrag = String.format(Locale.US, "%.2f", kodierzeile.getBetragOrZero());
        var refNr = kodierzeile.getReferenzNrOrNull() != null
                ? kodierzeile.getReferenzNrOrNull()
                : "";
        var teilnehmerNr = kodierzeile.getTeilnehmerNrOrNull() != null
                ? kodierzeile.getTeilnehmerNrOrNull()
                : "";
        // The document type is only written for ESR lines.
        var belegArt = kodierzeile.isEsr() ? kodierzeile.getBelegArt() : "";
        // The amount is formatted before this check, so an absent amount is blanked here rather
        // than written as the zero from getBetragOrZero.
        betrag = kodierzeile.hasBetrag() ? betrag : "";
        var checkDigit = kodierzeile.getBetragChecksum() != null ? String.valueOf(kodierzeile.getBetragChecksum()) : "";
        return toXml(belegArt, betrag, checkDigit, refNr, teilnehmerNr);
	}

	private String toXml(String belegArt, String betrag, String checkDigit, String refNr, String teilnehmerNr) {
		var sb = new StringBuilder();
		// The separator comes from the running system, so the output differs between platforms.
		var newLine = System.getProperty("line.separator");
		sb.append(String.format("<SlType>%s</SlType>%s", belegArt, newLine));
		sb.append(String.format("<Amt>%s</Amt>%s", betrag, newLine));
		sb.append(String.format("<ChkDigit>%s</ChkDigit>%s", checkDigit, newLine));
		sb.append(String.format("<Ref>%s</Ref>%s", refNr, newLine));
		sb.append(String.format("<SubNbr>%s</SubNbr>%s", teilnehmerNr, newLine));
		return sb.toString();
	}
}
