/*
 * Looks up variables by name, ignoring case, in a fixed list of three built-in variables, and
 * evaluates the match against the scanned text.
 */
package com.ralronia.qrzahlteil.receivingApplication.content;

import com.ralronia.qrzahlteil.receivingApplication.content.vars.KompletteKodierzeileRaw;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.QrCodeRaw;
import com.ralronia.qrzahlteil.receivingApplication.content.vars.ReferenzNrUnformattiert;

public class VariableResolver {
    private com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable[] _variables = new com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable[]{
            new KompletteKodierzeileRaw(),
            new QrCodeRaw(),
            new ReferenzNrUnformattiert(),
    };

    /**
     * The first built-in in array order whose name matches is evaluated; an unknown name is
     * returned as is, so it appears literally in the output.
     */
    public String resolve(Variable variable, String text) {
        for (com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable v : _variables) {
            if (variable.getName().equalsIgnoreCase(v.getName())) {
                return v.eval(text);
            }
        }
        return variable.getName();
    }

    /**
     * Uses the same case-insensitive comparison as resolve, so a true result means resolve
     * evaluates a built-in rather than echoing the name.
     */
    public boolean isKnown(String variable) {
        for (com.ralronia.qrzahlteil.receivingApplication.content.vars.Variable v : _variables) {
            if (v.getName().equalsIgnoreCase(variable)) {
                return true;
            }
        }
        return false;
    }
}
