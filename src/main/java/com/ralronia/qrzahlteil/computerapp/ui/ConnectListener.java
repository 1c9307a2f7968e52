package com.ralronia.qrzahlteil.computerapp.ui;

/**
 * A single no-argument callback, onConnect, for implementers.
 */
public interface ConnectListener {
    void onConnect();
}
