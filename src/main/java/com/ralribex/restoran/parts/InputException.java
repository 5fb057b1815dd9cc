package com.ralribex.restoran.parts;

/**
 * Invalid input in a form field; the message names the field and is shown to the user.
 */
public class InputException extends Exception {

    public InputException(String message) {
        super(message);
    }
}
