/*
 * Holds one scan result: its type, the decoded raw text and a list of picture byte arrays that add
 * appends to. getPictures returns that same list, not a copy.
 */
package com.ralronia.qrzahlteil.serviceApi;

import java.util.ArrayList;
import java.util.List;

public class ScannedData {
    private List<byte[]> _pictures = new ArrayList<>();
    private ScannedType _type;
    private String _raw;

    public ScannedData(ScannedType type, String raw) {
        _type = type;
        _raw = raw;
    }

    public void add(byte[] picture) {
        _pictures.add(picture);
    }

    public List<byte[]> getPictures() {
        return _pictures;
    }

    public ScannedType getType() {
        return _type;
    }

    public String getRaw() {
        return _raw;
    }
}
