package com.ralronia.qrzahlteil.usermessage;

/**
 * Messages shown once to the user; each one seen is stored in the settings by its key.
 */
public enum UserMessageId {
}
