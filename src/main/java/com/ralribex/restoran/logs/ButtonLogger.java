package com.ralribex.restoran.logs;

import java.util.logging.Logger;

/**
 * Log of the buttons pressed on the terminal (java.util.logging, logger
 * "com.ralribex.restoran.logs.ButtonLogger").
 */
public class ButtonLogger {

    private static final Logger LOG = Logger.getLogger(ButtonLogger.class.getName());

    public void info(String message) {
        LOG.info(message);
    }
}
