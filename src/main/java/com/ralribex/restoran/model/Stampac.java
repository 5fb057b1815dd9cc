package com.ralribex.restoran.model;

/**
 * A receipt printer: its type, the part of the print queue name that finds it and the code page
 * (Java charset name) its text is encoded with.
 */
public class Stampac {

    private TipStampaca tip;
    private String naziv;
    private String kodnaStrana;

    public TipStampaca getTip() {
        return tip;
    }

    public void setTip(TipStampaca tip) {
        this.tip = tip;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public String getKodnaStrana() {
        return kodnaStrana;
    }

    public void setKodnaStrana(String kodnaStrana) {
        this.kodnaStrana = kodnaStrana;
    }
}
