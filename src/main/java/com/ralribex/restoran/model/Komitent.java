/*
 * Stores a business client as a JPA entity holding a generated id and a name.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A business client. */
@Entity
public class Komitent implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    /**
     * Returns the bare name, so it is null when no name has been set.
     */
    @Override
    public String toString() {
        return naziv;
    }
}
