/*
 * Common base for decoded scan results: it holds the ScannedData and requires each subtype to
 * produce a short display text.
 */
package com.ralronia.qrzahlteil.StructuredData;

import com.ralronia.qrzahlteil.serviceApi.ScannedData;

public abstract class StructuredData {
    private ScannedData _data;
    public static final String FileExtension = "jpg";

    public StructuredData(ScannedData data) {
        _data = data;
    }

    abstract public String ToShortText();

    public ScannedData getData() {
        return _data;
    }
}
