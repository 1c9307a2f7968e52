package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.SendText;

import java.util.ArrayList;

/**
 * Actions performed one after the other, in the order they were added.
 */
public class Sequence implements SequenceAction {
    private final ArrayList<SequenceAction> _actions = new ArrayList<>();

    public void add(SequenceAction action) {
        _actions.add(action);
    }

    @Override
    public void perform(SendText sendText, String text) {
        // Every action gets the same scanned text; an exception from one stops the rest. An empty
        // sequence does nothing.
        for (var action : _actions) {
            action.perform(sendText, text);
        }
    }
}
