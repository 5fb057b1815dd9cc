package com.ralribex.fiscal.fp550;

/**
 * VAT groups of the FP550 fiscal printer: the letter the printer knows the group by and the rate
 * as a fraction (0.20 = 20 %).
 */
public enum PoreskaGrupa {
    A("А", 0.0),
    DJ("Ђ", 0.20),
    E("Е", 0.10);

    private final String oznaka;
    private final double stopa;

    PoreskaGrupa(String oznaka, double stopa) {
        this.oznaka = oznaka;
        this.stopa = stopa;
    }

    public String getOznaka() {
        return oznaka;
    }

    public double getStopa() {
        return stopa;
    }
}
