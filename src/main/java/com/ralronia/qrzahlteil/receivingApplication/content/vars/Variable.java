/*
 * Named value whose eval turns one input text into an output string.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.vars;

public interface Variable {
    String getName();

    String eval(String text);
}
