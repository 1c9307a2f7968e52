/*
 * Returns the participant number of a Kodierzeile exactly as stored; structured QR text skips
 * parsing and yields an empty string, as does a missing number.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;
import com.ralronia.qrzahlteil.StructuredData.QrDataStructured;

public class TeilnehmerNrUnformattiert implements Variable {
	@Override
    public String getName() {
        return "TeilnehmerNrUnformattiert";
    }

    @Override
    public String eval(String text) {
        String teilnehmerNr = QrDataStructured.isParsable(text) ? "" : new Kodierzeile(text).getTeilnehmerNrOrNull();
        return teilnehmerNr == null ? "" : teilnehmerNr;
    }
}
