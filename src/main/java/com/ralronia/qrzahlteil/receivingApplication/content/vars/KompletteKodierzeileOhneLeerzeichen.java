/*
 * Returns the text with every space character removed; tabs and line breaks stay.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

public class KompletteKodierzeileOhneLeerzeichen implements Variable {
	@Override
    public String getName() {
        return "KompletteKodierzeileOhneLeerzeichen";
    }

	@Override
	public String eval(String text) {
		return text.replaceAll(" ", "");
	}
}
