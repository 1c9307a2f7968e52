/*
 * Resolves the scanned text through its Content and passes the result to SendText, once for each
 * call to perform.
 */
package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.SendText;
import com.ralronia.qrzahlteil.receivingApplication.content.Content;

/**
 * Types the content as keys.
 */
public class KeyboardKeys implements SequenceAction {
    private final Content _content;

    public KeyboardKeys(Content content) {
        _content = content;
    }

    @Override
    public void perform(SendText sendText, String text) {
        sendText.send(_content.resolve(text));
    }
}
