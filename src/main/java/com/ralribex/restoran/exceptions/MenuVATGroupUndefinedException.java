package com.ralribex.restoran.exceptions;

/** An article of the bill has no VAT group. */
public class MenuVATGroupUndefinedException extends Exception {

    public MenuVATGroupUndefinedException(String message) {
        super(message);
    }
}
