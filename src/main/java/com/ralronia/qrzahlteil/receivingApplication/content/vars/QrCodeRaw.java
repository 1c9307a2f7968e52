/*
 * Returns the text unchanged when no separator was given, else with every line break replaced by
 * that separator.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

public class QrCodeRaw implements Variable {
	private String _lineSeparator;

	public QrCodeRaw() {
		this(null);
	}

	public QrCodeRaw(String lineSeparator) {
		_lineSeparator = lineSeparator;
	}

	@Override
	public String getName() {
		return "QrCodeRaw";
	}

	@Override
	public String eval(String text) {
		if (_lineSeparator == null)
			return text;

		// \r\n goes first, or it would yield two separators.
		return text
				.replaceAll("\r\n", _lineSeparator)
				.replaceAll("\r", _lineSeparator)
				.replaceAll("\n", _lineSeparator);
	}
}
