/*
 * Holds a fixed text and returns it from both eval and resolve, ignoring the input, so it serves
 * as a Variable and as Content.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

import com.ralronia.qrzahlteil.receivingApplication.content.Content;

public class StaticText implements Variable, Content {
	private String _text;

	public StaticText(String text) {		
		_text = text;
	}

	@Override
	public String getName() {
		return "StaticText";
	}

	@Override
	public String eval(String text) {
		return _text;
	}

	@Override
	public String resolve(String text) {
		return _text;
	}
}
