/*
 * Returns the reference number, taken from structured QR data when the text parses as such and
 * from a Kodierzeile otherwise, with no formatting; absence gives an empty string.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;
import com.ralronia.qrzahlteil.StructuredData.QrDataStructured;

public class ReferenzNrUnformattiert implements Variable {
	@Override
    public String getName() {
        return "ReferenzNrUnformattiert";
    }

    @Override
    public String eval(String text) {
        var refNr = QrDataStructured.isParsable(text) ? new QrDataStructured(text).getReferenzNrOrNull() : new Kodierzeile(text).getReferenzNrOrNull();
        return refNr == null ? "" : refNr;
    }
}
