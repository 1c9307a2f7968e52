/*
 * Puts a string on the system clipboard, with the selection also serving as its own ownership
 * listener.
 */
package com.ralronia.qrzahlteil;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

public final class ClipboardHelper {
    public static void sendToClipboard(String text) {
        var selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
