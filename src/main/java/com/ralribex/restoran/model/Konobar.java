/*
 * Stores a waiter as a JPA entity: code, full and short name, level and a payment permission, with
 * equality based on the id.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A waiter; nivo "SEF" is the head waiter. Two objects of one stored waiter are equal. */
@Entity
public class Konobar implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String sifra;
    private String punoime;
    private String skrIme;
    private String nivo;
    private boolean naplata;

    public Long getId() { return id; }

    public String getSifra() { return sifra; }
    public void setSifra(String sifra) { this.sifra = sifra; }

    public String getPunoime() { return punoime; }
    public void setPunoime(String punoime) { this.punoime = punoime; }

    public String getSkrIme() { return skrIme; }
    public void setSkrIme(String skrIme) { this.skrIme = skrIme; }

    public String getNivo() { return nivo; }
    public void setNivo(String nivo) { this.nivo = nivo; }

    /** Whether the waiter may take payment. */
    public boolean getNaplata() { return naplata; }
    public void setNaplata(boolean naplata) { this.naplata = naplata; }

    @Override
    public boolean equals(Object o) {
        // Reads the other side's id through getId, so a lazy proxy compares correctly. A waiter
        // not yet saved has a null id and equals no object but itself.
        return o == this || o instanceof Konobar && id != null && id.equals(((Konobar) o).getId());
    }

    /**
     * Every waiter gets the same hash, so the hash does not change when the id is assigned on
     * insert, and a waiter put in a hash set before saving can still be found.
     */
    @Override
    public int hashCode() {
        return Konobar.class.hashCode();
    }
}
