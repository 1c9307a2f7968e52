package com.ralronia.qrzahlteil.receivingApplication.keyboardSimulation;

import java.io.IOException;

/**
 * Types text on macOS through System Events, which also handles characters the Robot cannot.
 */
public final class MacUtils {
    public static void sendText(String text) {
        // Backslashes must be escaped before quotes, or the backslash added before each quote
        // would be doubled again.
        var escaped = text.replace("\\", "\\\\").replace("\"", "\\\"");
        var script = "tell application \"System Events\" to keystroke \"" + escaped + "\"";
        try {
            // Blocks until osascript exits.
            new ProcessBuilder("osascript", "-e", script).inheritIO().start().waitFor();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
