/*
 * Resolves the scanned text through its Content and writes the result to the system clipboard with
 * ClipboardHelper. Nothing reaches the receiving application until a later step pastes it.
 */
package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.ClipboardHelper;
import com.ralronia.qrzahlteil.receivingApplication.SendText;
import com.ralronia.qrzahlteil.receivingApplication.content.Content;

/**
 * Puts the content on the clipboard, for a later Paste.
 */
public class SendToClipboard implements SequenceAction {
    private final Content _content;

    public SendToClipboard(Content content) {
        _content = content;
    }

    @Override
    public void perform(SendText sendText, String text) {
        ClipboardHelper.sendToClipboard(_content.resolve(text));
    }
}
