/*
 * Stores a hall layout as a JPA entity: a name and an embedded list of table positions.
 */
package com.ralribex.restoran.model;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.ElementCollection;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** The layout of a hall: its name and where its tables stand. */
@Entity
public class Grafik implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;
    /**
     * The positions live in a collection table of this entity and have no id of their own.
     */
    @ElementCollection
    private List<PozicijaStola> stolovi = new ArrayList<>();

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    /**
     * Returns the live list, and there is no setter, so positions are added by changing this list.
     */
    public List<PozicijaStola> getStolovi() { return stolovi; }
}
