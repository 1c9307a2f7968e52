/*
 * Pairs a config type with an ordered sequence of actions that addAction appends to. getDefault
 * returns the config that Repo.GenericApp holds for a scanned type, or null if it has none.
 */
package com.ralronia.qrzahlteil.receivingApplication;

import com.ralronia.qrzahlteil.receivingApplication.sequence.Sequence;
import com.ralronia.qrzahlteil.receivingApplication.sequence.SequenceAction;
import com.ralronia.qrzahlteil.serviceApi.ScannedType;

public class Config {
    private final ConfigType _type;
    private final Sequence _actions = new Sequence();

    public Config(ConfigType type) {
        _type = type;
    }

    public static Config getDefault(ScannedType type) {
        return Repo.GenericApp.getConfig(type);
    }

    public void addAction(SequenceAction action) {
        _actions.add(action);
    }

    public ConfigType getType() {
        return _type;
    }

    public Sequence getActions() {
        return _actions;
    }
}
