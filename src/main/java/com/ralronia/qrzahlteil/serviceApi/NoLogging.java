/*
 * Implements Jetty's Logger with every output method left empty, so nothing logged through it
 * appears anywhere.
 */
package com.ralronia.qrzahlteil.serviceApi;

import org.eclipse.jetty.util.log.Logger;

/**
 * Jetty logger that drops every message.
 */
public class NoLogging implements Logger {
    @Override
    public String getName() {
        return "no";
    }

    @Override
    public void warn(String msg, Object... args) {
    }

    @Override
    public void warn(Throwable thrown) {
    }

    @Override
    public void warn(String msg, Throwable thrown) {
    }

    @Override
    public void info(String msg, Object... args) {
    }

    @Override
    public void info(Throwable thrown) {
    }

    @Override
    public void info(String msg, Throwable thrown) {
    }

    @Override
    public boolean isDebugEnabled() {
        // Reporting debug as off lets callers that check first skip building debug messages, and
        // setDebugEnabled cannot turn it back on.
        return false;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
    }

    @Override
    public void debug(String msg, Object... args) {
    }

    @Override
    public void debug(String msg, long value) {
    }

    @Override
    public void debug(Throwable thrown) {
    }

    @Override
    public void debug(String msg, Throwable thrown) {
    }

    @Override
    public Logger getLogger(String name) {
        // Every named child logger is this same instance, so loggers derived from it are silent
        // too.
        return this;
    }

    @Override
    public void ignore(Throwable ignored) {
    }
}
