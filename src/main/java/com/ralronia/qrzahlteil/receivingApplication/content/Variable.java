/*
 * Adapts a vars.Variable to Content: the name comes from the wrapped variable, and resolve
 * evaluates that variable against the scanned text.
 */
package com.ralronia.qrzahlteil.receivingApplication.content;

public class Variable implements Content {
    private com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable _variable;

    public Variable(com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable variable) {
        _variable = variable;
    }

    public String getName() {
        return _variable.getName();
    }

    @Override
    public String resolve(String text) {
        return _variable.eval(text);
    }
}
