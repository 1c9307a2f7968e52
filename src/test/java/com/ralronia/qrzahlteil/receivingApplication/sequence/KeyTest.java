/*
 * Checks how Key turns a key name or a single character into a HotKey. In combinations each part
 * becomes its own key code with no upper-case flag; single letters keep their case as a flag
 * instead of a Shift code; line breaks become Enter; characters without a key give VK_UNDEFINED;
 * and unknown names throw.
 */
package com.ralronia.qrzahlteil.receivingApplication.sequence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class KeyTest {
    @Test
    void combinationPressesEachPartWithoutShift() {
        // The lower-case n still maps to VK_N, and the modifiers make this a hot key.
        var hotKey = new Key("Ctrl+Alt+n").toHotKey();
        assertArrayEquals(new Integer[]{KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_N}, hotKey.getKeys());
        assertTrue(hotKey.isHotKey());
        assertFalse(hotKey.getIsUpperCase());

        // Cmd maps to VK_META, and an upper-case letter inside a combination does not set the
        // upper-case flag.
        var cmdL = new Key("Cmd+L").toHotKey();
        assertArrayEquals(new Integer[]{KeyEvent.VK_META, KeyEvent.VK_L}, cmdL.getKeys());
        assertFalse(cmdL.getIsUpperCase());

        assertArrayEquals(new Integer[]{KeyEvent.VK_F7}, new Key("F7").toHotKey().getKeys());
    }

    @Test
    void singleCharacters() {
        // Upper case is carried only by the flag; no Shift code appears in the key list.
        var upper = new Key("A").toHotKey();
        assertArrayEquals(new Integer[]{KeyEvent.VK_A}, upper.getKeys());
        assertTrue(upper.getIsUpperCase());
        assertFalse(upper.isHotKey());

        var lineBreak = new Key("\n").toHotKey();
        assertArrayEquals(new Integer[]{KeyEvent.VK_ENTER}, lineBreak.getKeys());
        assertTrue(lineBreak.isNewLine());
        // A carriage return also maps to Enter.
        assertArrayEquals(new Integer[]{KeyEvent.VK_ENTER}, new Key("\r").toHotKey().getKeys());

        // No plain key: the Robot refuses VK_UNDEFINED and SendText pastes the character instead.
        var umlaut = new Key("Ä").toHotKey();
        assertArrayEquals(new Integer[]{KeyEvent.VK_UNDEFINED}, umlaut.getKeys());
        assertFalse(umlaut.getIsUpperCase());
    }

    @Test
    void unknownKeyNameIsRefused() {
        // One unknown part is enough to refuse the whole combination.
        assertThrows(IllegalArgumentException.class, () -> new Key("Ctrl+Hyper").toHotKey());
    }
}
