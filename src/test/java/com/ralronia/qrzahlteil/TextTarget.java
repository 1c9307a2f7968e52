/*
 * Opens a small Swing window with a focused text area for tests to type into, and reads back what
 * arrives. Component work runs on the Swing thread through invokeAndWait. await polls a condition
 * every 50 ms until it holds or the timeout passes.
 */
package com.ralronia.qrzahlteil;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A focused text window that stands for the receiving program in tests.
 */
public final class TextTarget {
    private final JFrame _frame = new JFrame("receiving program");
    private final JTextArea _text = new JTextArea();

    public TextTarget() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            _frame.add(_text);
            _frame.setSize(500, 200);
            _frame.setVisible(true);
            _text.requestFocusInWindow();
        });
        // The constructor returns only once the text area owns focus, so typing cannot go into
        // another window.
        await(_text::isFocusOwner, 5000);
    }

    public String getText() throws Exception {
        var text = new AtomicReference<String>();
        SwingUtilities.invokeAndWait(() -> text.set(_text.getText()));
        return text.get();
    }

    /**
     * The text once it has stopped changing for a moment, after it reached at least minLength.
     */
    public String awaitText(int minLength) throws Exception {
        await(() -> _text.getText().length() >= minLength, 20000);
        String last;
        // Reads once a second until two reads match, so text still being typed is not cut off.
        do {
            last = getText();
            Thread.sleep(1000);
        } while (!last.equals(getText()));
        return last;
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(_frame::dispose);
    }

    public static void await(Supplier<Boolean> condition, long timeoutMillis) throws Exception {
        var end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.get()) {
            // Fails the test instead of waiting forever.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
