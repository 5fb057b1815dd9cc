package com.ralribex.restoran.model;

/** The country the restaurant works in. */
public enum Country {
    SRB,
    BIH
}
