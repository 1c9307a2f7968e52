/*
 * Renders the amount with two decimals and a dot, taken from structured QR data if the text parses
 * as such, else from a Kodierzeile.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;
import com.ralronia.qrzahlteil.StructuredData.QrDataStructured;

import java.util.Locale;

public class BetragMitPunkt implements Variable {
	@Override
    public String getName() {
        return "BetragMitPunkt";
    }

    @Override
    public String eval(String text) {
        Double betrag;
        if (QrDataStructured.isParsable(text)) {
            betrag = new QrDataStructured(text).getAmountOrNull();
        } else {
            betrag = new Kodierzeile(text).getBetragOrZero();
        }
        // Locale.US forces the dot, so 12.5 gives "12.50"; a null amount gives an empty string.
        return betrag == null ? "" : String.format(Locale.US, "%.2f", betrag);
    }
}
