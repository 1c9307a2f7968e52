/*
 * Returns one line of the scanned text by its zero-based index, using LinebreakNormalizer.split;
 * resolve wraps the stored index as the single argument for eval.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

import com.ralronia.qrzahlteil.LinebreakNormalizer;
import com.ralronia.qrzahlteil.receivingApplication.content.Content;

public class Zeile implements Function, Content {
    private int _lineNumber;

    public Zeile(int lineNumber) {
        _lineNumber = lineNumber;
    }

    public String getName() {
        return "Zeile";
    }

    public String resolve(String text) {
        var args = new Argument[1];
        args[0] = new Argument(String.valueOf(_lineNumber));
        return eval(text, args);
    }

    @Override
    public String eval(String text, Argument[] args) {
        var line = Integer.parseInt(args[0].getValue());
        var lines = LinebreakNormalizer.split(text);
        // An index past the last line yields an empty string; with 3 lines, index 3 returns "".
        if (lines.length <= line) {
            return "";
        }
        return lines[line];
    }
}
