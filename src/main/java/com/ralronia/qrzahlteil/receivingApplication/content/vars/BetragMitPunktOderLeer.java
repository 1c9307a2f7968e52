/*
 * Yields an empty string when the Kodierzeile reports no amount, otherwise delegates to
 * BetragMitPunkt for the same text.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.StructuredData.Kodierzeile;

public class BetragMitPunktOderLeer implements Variable {
	@Override
	public String getName() {
		return "BetragMitPunktOderLeer";
	}

	@Override
	public String eval(String text) {
		var kodierzeile = new Kodierzeile(text);
		if (!kodierzeile.hasBetrag())
			return "";

		return new BetragMitPunkt().eval(text);
	}
}
