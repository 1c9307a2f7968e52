/*
 * Pauses the thread running the sequence for a fixed time and leaves the text untouched.
 */
package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.SendText;

import java.time.Duration;

/**
 * Gives the receiving application time to react.
 */
public class Wait implements SequenceAction {
    private final Duration _duration;

    public Wait(Duration duration) {
        _duration = duration;
    }

    @Override
    public void perform(SendText sendText, String text) {
        try {
            Thread.sleep(_duration.toMillis());
        } catch (InterruptedException e) {
            // An interrupt ends the pause early, and restoring the flag lets the caller see it.
            Thread.currentThread().interrupt();
        }
    }
}
