/*
 * Collects key entries, each a text label with the AWT key codes it needs, plus an upper-case
 * flag. SendText presses the codes from getKeys in order and holds Shift when the flag is set.
 */
package com.ralronia.qrzahlteil.receivingApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class HotKey {
    private ArrayList<Entry> _keys = new ArrayList<>();
    private boolean _isUpperCase;

    public void add(String keyText, Integer[] keyEvent) {
        _keys.add(new Entry(keyText, keyEvent));
    }

    /**
     * Concatenates the codes of all entries in add order; for example, entries with [17, 86] and
     * [13] give [17, 86, 13].
     */
    public Integer[] getKeys() {
        ArrayList<Integer> values = new ArrayList<>();
        for (Entry e : _keys) {
            values.addAll(Arrays.asList(e.keyEvent));
        }
        return values.toArray(new Integer[0]);
    }

    public Entry[] getEntries() {
        return _keys.toArray(new Entry[0]);
    }

    public void setIsUpperCase(boolean upperCase) {
        _isUpperCase = upperCase;
    }

    public boolean getIsUpperCase() {
        return _isUpperCase;
    }

    /**
     * Any label longer than one character marks a hot key, which makes SendText pause between each
     * press and release.
     */
    public boolean isHotKey() {
        for (Entry e : _keys) {
            if (e.keyText.length() > 1) return true;
        }
        return false;
    }

    public boolean isNewLine() {
        // Only a single entry whose text is CR, LF, or either two-character pair counts;
        // case-insensitivity changes nothing for these characters.
        return getEntries().length == 1 &&
                (
                        getEntries()[0].keyText.equalsIgnoreCase("\r") ||
                                getEntries()[0].keyText.equalsIgnoreCase("\n") ||
                                getEntries()[0].keyText.equalsIgnoreCase("\r\n") ||
                                getEntries()[0].keyText.equalsIgnoreCase("\n\r")
                );
    }

    public class Entry {
        public String keyText;
        public Integer[] keyEvent;

        public Entry(String keyText, Integer[] keyEvent) {
            this.keyText = keyText;
            this.keyEvent = keyEvent;
        }
    }
}
