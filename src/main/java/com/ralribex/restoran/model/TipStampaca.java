package com.ralribex.restoran.model;

/**
 * Receipt printer types with the number of characters they print in one row.
 */
public enum TipStampaca {

    POSBANK80MM(48),
    DATECS1000(42);

    private final int brojKarakteraURedu;

    TipStampaca(int brojKarakteraURedu) {
        this.brojKarakteraURedu = brojKarakteraURedu;
    }

    public int getBrojKarakteraURedu() {
        return brojKarakteraURedu;
    }
}
