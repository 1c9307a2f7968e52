/*
 * Line ending choices; String means the argument text itself is the terminator.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

public enum LineTermination {
    CrLf, Cr, String
}
