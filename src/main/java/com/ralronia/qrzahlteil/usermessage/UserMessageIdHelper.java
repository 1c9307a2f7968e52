/*
 * Maps a message id to its enum constant name, which serves as the settings key.
 */
package com.ralronia.qrzahlteil.usermessage;

public final class UserMessageIdHelper {
    public static String toKey(UserMessageId value) {
        return value.name();
    }
}
