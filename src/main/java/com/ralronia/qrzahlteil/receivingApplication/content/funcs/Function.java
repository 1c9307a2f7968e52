/*
 * A named transformation of scanned text that takes parsed string arguments.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

public interface Function {
    String getName();

    String eval(String text, Argument[] args);
}
