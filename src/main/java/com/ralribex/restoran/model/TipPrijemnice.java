package com.ralribex.restoran.model;

/** Kind of goods receipt: at purchase prices, or with the retail-price calculation. */
public enum TipPrijemnice {
    PRIJEMNICA,
    KALKULACIJA
}
