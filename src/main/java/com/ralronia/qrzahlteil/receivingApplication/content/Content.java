/*
 * One piece of output, computed from the scanned text passed to resolve.
 */
package com.ralronia.qrzahlteil.receivingApplication.content;

public interface Content {
    String resolve(String text);
}
