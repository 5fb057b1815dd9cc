/*
 * Stores a program user as a JPA entity with a database-generated id and a name.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A user of the program. */
@Entity
public class Korisnik implements Serializable {

    /**
     * Assigned by the database on insert; there is no getter for it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
