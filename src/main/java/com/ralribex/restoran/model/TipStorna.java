package com.ralribex.restoran.model;

/** What a storno cancels. */
public enum TipStorna {
    RACUN
}
