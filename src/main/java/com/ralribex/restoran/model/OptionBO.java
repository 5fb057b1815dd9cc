package com.ralribex.restoran.model;

/**
 * Keys of the terminal's own settings (BMTerminalSettings).
 */
public enum OptionBO {
    /** Ask for the number of guests when a bill is made. */
    BROJANJE_GOSTIJU
}
