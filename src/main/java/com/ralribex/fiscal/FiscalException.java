package com.ralribex.fiscal;

/** An error the fiscal printer reports. */
public class FiscalException extends Exception {

    public FiscalException(String message) {
        super(message);
    }
}
