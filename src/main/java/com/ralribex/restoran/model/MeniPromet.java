/*
 * Stores one menu sale as a JPA entity: name, quantity and unit price, with a derived total.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A sale of a menu: name, quantity and unit price. */
@Entity
public class MeniPromet implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;
    private Double kolicina;
    private Double cena;

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public Double getKolicina() { return kolicina; }
    public void setKolicina(Double kolicina) { this.kolicina = kolicina; }

    public Double getCena() { return cena; }
    public void setCena(Double cena) { this.cena = cena; }

    /**
     * Quantity times price, e.g. 3.0 × 250.0 = 750.0; a null quantity or price makes the unboxing
     * throw NullPointerException.
     */
    public Double getTotal() {
        return kolicina * cena;
    }
}
