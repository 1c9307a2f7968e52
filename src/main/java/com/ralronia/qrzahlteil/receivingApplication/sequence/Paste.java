/*
 * Sends the paste shortcut as a Key combination, picking Cmd or Ctrl by operating system, so
 * whatever the clipboard holds is pasted.
 */
package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.SendText;

import org.apache.commons.lang3.SystemUtils;

/**
 * Pastes the clipboard: Cmd+V on macOS, Ctrl+V elsewhere.
 */
public class Paste implements SequenceAction {
    @Override
    public void perform(SendText sendText, String text) {
        new Key(SystemUtils.IS_OS_MAC ? "Cmd+v" : "Ctrl+v").perform(sendText, text);
    }
}
