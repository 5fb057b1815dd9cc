/*
 * JPA entity with only a database-generated id; Artikal links to it as odeljenjeNormativ and
 * through its odeljenja list.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A department (kitchen, bar) that serves articles. */
@Entity
public class Odeljenje implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
