package com.ralribex.fiscal.fp550;

import java.io.IOException;

/** Failure of the serial line to the fiscal printer. */
public class SerialIOException extends IOException {

    public SerialIOException(String message) {
        super(message);
    }
}
