/*
 * Holds a function argument with every leading and trailing single quote removed, so 'abc' and
 * ''abc'' both yield abc.
 */
package com.ralronia.qrzahlteil.receivingApplication.content.funcs;

import org.apache.commons.lang3.StringUtils;

public class Argument {
    private String _raw;
    private final String _value;

    public Argument(String raw) {
        _raw = raw;
        _value = StringUtils.stripEnd(StringUtils.stripStart(_raw, "'"), "'");
    }

    public String getValue() {
        return _value;
    }
}
