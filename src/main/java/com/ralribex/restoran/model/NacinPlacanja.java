/*
 * Lists payment methods, each with a display label from getOpis; Placanje stores them by constant
 * name.
 */
package com.ralribex.restoran.model;

/** The four fiscal payment methods. */
public enum NacinPlacanja {
    GOTOVINA("Gotovina"),
    CEK("Cek"),
    KARTICA("Kartica"),
    FAKTURA("Faktura");

    private final String opis;

    NacinPlacanja(String opis) {
        this.opis = opis;
    }

    public String getOpis() {
        return opis;
    }
}
