package com.ralronia.qrzahlteil.receivingApplication.sequence;

import com.ralronia.qrzahlteil.receivingApplication.content.Content;

/**
 * Content that leaves the text as it is.
 */
public class NoAction implements Content {
    @Override
    public String resolve(String text) {
        // Returned unchanged, so the scanned text goes on exactly as scanned.
        return text;
    }
}
