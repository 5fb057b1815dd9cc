/*
 * Stores a cash register as a JPA entity with a generated id and a name.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A cash register (one per terminal, named after its machine). */
@Entity
public class Kasa implements Serializable {

    /**
     * Null until the register is persisted; the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;

    public Long getId() { return id; }

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }
}
