package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.SendText;

/**
 * One step of handing the scanned text to the receiving application.
 */
public interface SequenceAction {
    /**
     * text is the scanned text, the same for every step.
     */
    void perform(SendText sendText, String text);
}
