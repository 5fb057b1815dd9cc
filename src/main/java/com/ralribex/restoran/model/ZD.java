/*
 * Persists a daily closing (Z report) by its number and date, with a flag telling whether it is
 * closed.
 */
package com.ralribex.restoran.model;

import java.util.Date;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A daily closing (Z report): its number, its date and whether it is closed. */
@Entity
public class ZD implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long zdBroj;
    private Date datum;
    /**
     * Primitive, so a new closing starts open (false) until setZatvoren(true) is called.
     */
    private boolean zatvoren;

    public Long getZdBroj() { return zdBroj; }
    public void setZdBroj(Long zdBroj) { this.zdBroj = zdBroj; }

    public Date getDatum() { return datum; }
    public void setDatum(Date datum) { this.datum = datum; }

    public boolean isZatvoren() { return zatvoren; }
    public void setZatvoren(boolean zatvoren) { this.zatvoren = zatvoren; }
}
