package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** An extra, non-fiscal payment type (e.g. HOTELSKI GOST); slika is an image file path. */
@Entity
public class CrnoPlacanje implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;
    private boolean prikazEkran;
    private String slika;

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    /** Whether the type gets a button on the payment screen. */
    public boolean getPrikazEkran() { return prikazEkran; }
    public void setPrikazEkran(boolean prikazEkran) { this.prikazEkran = prikazEkran; }

    public String getSlika() { return slika; }
    public void setSlika(String slika) { this.slika = slika; }
}
