/*
 * Persists a restaurant table by number and name, with a blocked flag and the waiter who holds it.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A table, held by a waiter. */
@Entity
public class Sto implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer broj;
    private String naziv;
    /**
     * Primitive, so a new table starts as not blocked; the getter is getBlokiran rather than
     * isBlokiran.
     */
    private boolean blokiran;
    /**
     * Many tables can share one waiter; null leaves the table with none.
     */
    @ManyToOne
    private Konobar konobar;

    public Long getId() { return id; }

    public Integer getBroj() { return broj; }
    public void setBroj(Integer broj) { this.broj = broj; }

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public boolean getBlokiran() { return blokiran; }
    public void setBlokiran(boolean blokiran) { this.blokiran = blokiran; }

    public Konobar getKonobar() { return konobar; }
    public void setKonobar(Konobar konobar) { this.konobar = konobar; }
}
