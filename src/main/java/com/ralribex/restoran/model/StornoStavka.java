/*
 * Persists one cancelled item with its article, quantity, round number and value, linked to its
 * Storno; the constructor fixes the values and only the storno link can change afterwards.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A cancelled item: article, quantity, round number and value after discount. */
@Entity
public class StornoStavka implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private Storno storno;
    @ManyToOne
    private Artikal artikal;
    private Double kolicina;
    private Integer brojTure;
    private Double vrednost;

    /**
     * JPA needs a no-argument constructor to load rows; protected keeps other code on the
     * four-value constructor.
     */
    protected StornoStavka() {
    }

    public StornoStavka(Artikal artikal, double kolicina, int brojTure, double vrednost) {
        this.artikal = artikal;
        this.kolicina = kolicina;
        this.brojTure = brojTure;
        // The three numbers come in as primitives, so none of them is null on an item built this
        // way.
        this.vrednost = vrednost;
    }

    public void setStorno(Storno storno) { this.storno = storno; }

    public Artikal getArtikal() { return artikal; }

    public Double getKolicina() { return kolicina; }

    public Integer getBrojTure() { return brojTure; }

    public Double getVrednost() { return vrednost; }
}
