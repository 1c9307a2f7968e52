/*
 * Normalizes every line-break form to a single carriage return, then rebuilds the text with
 * another terminator or a fixed number of lines; split, convertTo and toMaxLines all work on that
 * normalized form.
 */
package com.ralronia.qrzahlteil;

public class LinebreakNormalizer {
    private final static String LineEnding = "\r";

    public static String normalize(String text) {
        return toBackslashR(text);
    }

    public static String[] split(String text) {
        var normalized = normalize(text);
        // The -1 limit keeps trailing empty strings, so "a\n" gives ["a", ""] and convertTo keeps
        // the trailing break.
        return normalized.split(LineEnding, -1);
    }

    public static String toBackslashR(String text) {
        // The two-character pairs come first in the alternation, so "\r\n" becomes one break
        // rather than two.
        return text.replaceAll("\r\n|\n\r|\n|\r", LineEnding);
    }

    public static String toCrLf(String text) {
        return convertTo(text, "\r\n");
    }

    public static String convertTo(String text, String lineTermination) {
        final var sb = new StringBuilder();

        final var lines = split(text);

        for (int i = 0; i < lines.length; i++) {
            sb.append(lines[i]);
            if (i < lines.length - 1) {
                sb.append(lineTermination);
            }
        }

        return sb.toString();
    }

    /**
     * Pads or cuts the text to exactly maxLines lines joined by "\r": "a\nb\nc" with 2 gives
     * "a\rb", and "a" with 3 gives "a\r\r".
     */
    public static String toMaxLines(String text, int maxLines) {
        var sb = new StringBuilder();
        var lines = LinebreakNormalizer.split(text);
        for (var i = 0; i <= maxLines - 1; i++) {
            if (i < lines.length) {
                sb.append(lines[i]);
            }
            var isLastLine = i + 1 == maxLines;
            if (!isLastLine) {
                sb.append(LineEnding);
            }
        }
        return sb.toString();
    }
}
