/*
 * Converts between LineTermination values and their names, ignoring case when parsing.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

public class LineTerminationHelper {
    private static String CRLF = "CrLf";
    private static String CR = "Cr";

    public static String toString(LineTermination value) {
        switch (value) {
            case CrLf:
                return CRLF;
            case Cr:
                return CR;
            default:
                // String has no name of its own, so asking for its name throws.
                throw new IllegalArgumentException(value + " is an unknown line terminator");
        }
    }

    public static LineTermination parse(String value) {
        if (CRLF.equalsIgnoreCase(value)) {
            return LineTermination.CrLf;
        }

        if (CR.equalsIgnoreCase(value)) {
            return LineTermination.Cr;
        }

        // Any other text, including null, parses as String, so the caller uses that text as the
        // terminator.
        return LineTermination.String;
    }
}
