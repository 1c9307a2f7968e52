/*
 * Limits scanned text to a maximum number of lines and rewrites its line breaks as CR LF, CR, or a
 * given string, using LinebreakNormalizer. resolve packs the stored settings into arguments and
 * passes them to eval, so both paths share one logic.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

import com.ralronia.qrzahlteil.LinebreakNormalizer;
import com.ralronia.qrzahlteil.receivingApplication.content.Content;

public class QrCodeMaxLines implements Function, Content {
    private int _maxLines;
    private LineTermination _lineTermination;

    public QrCodeMaxLines(int maxLines, LineTermination lineTermination) {
        _maxLines = maxLines;
        _lineTermination = lineTermination;
    }

    public String getName() {
        return "QrCodeMaxLines";
    }

    public String resolve(String text) {
        // LineTerminationHelper.toString throws for String, so resolve works only with CrLf or Cr;
        // a custom terminator has to come through eval's second argument.
        var args = new Argument[2];
        args[0] = new Argument(String.valueOf(_maxLines));
        args[1] = new Argument(LineTerminationHelper.toString(_lineTermination));
        return eval(text, args);
    }

    @Override
    public String eval(String text, Argument[] args) {
        // A first argument that is not a whole number makes Integer.valueOf throw
        // NumberFormatException.
        Integer maxLines = Integer.valueOf(args[0].getValue());
        var reduced = LinebreakNormalizer.toMaxLines(text, maxLines);

        var lineTerminator = LineTerminationHelper.parse(args[1].getValue());
        switch (lineTerminator) {
            case CrLf:
                return LinebreakNormalizer.toCrLf(reduced);
            case Cr:
                return LinebreakNormalizer.toBackslashR(reduced);
            case String:
                // The quote-stripped argument becomes the literal separator; for example, '; '
                // yields "; " between lines.
                return LinebreakNormalizer.convertTo(reduced, args[1].getValue());
            default:
                throw new IllegalArgumentException(lineTerminator + " is an unknown line terminator");
        }
    }
}
