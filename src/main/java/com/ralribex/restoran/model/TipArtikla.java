package com.ralribex.restoran.model;

/** Kind of article: bought and sold as is, or made from a recipe. */
public enum TipArtikla {
    ROBA,
    PROIZVOD
}
