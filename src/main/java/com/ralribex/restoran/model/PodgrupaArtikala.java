/*
 * Stores an article subgroup as a JPA entity with a generated id, a name and a short name.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A subgroup of articles. */
@Entity
public class PodgrupaArtikala implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;
    /**
     * The short name can be set but not read through this class.
     */
    private String skrNaziv;

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public void setSkrNaziv(String skrNaziv) { this.skrNaziv = skrNaziv; }
}
