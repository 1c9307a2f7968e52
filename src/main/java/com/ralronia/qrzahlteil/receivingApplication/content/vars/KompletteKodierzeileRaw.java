/*
 * Passes the input text through unchanged, with no parsing or formatting applied.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

public class KompletteKodierzeileRaw implements Variable {
	@Override
    public String getName() {
        return "KompletteKodierzeileRaw";
    }

    @Override
    public String eval(String text) {
        return text;
    }
}
