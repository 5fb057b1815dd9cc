/*
 * Stores how much of one article was used on one day as a JPA row, created through the public
 * constructor; afterwards only the quantity can change.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** The quantity of an article used (sold) on a day: table dnevniutrosak. */
@Entity
@Table(name = "dnevniutrosak")
public class DnevniUtrosak implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * The DATE mapping keeps only the calendar day and drops the time of day.
     */
    @Temporal(TemporalType.DATE)
    private Date dan;
    @ManyToOne
    private Artikal artikal;
    private Double kolicina;

    /**
     * No-argument constructor for JPA, which needs one to build loaded rows.
     */
    protected DnevniUtrosak() {
    }

    /**
     * The primitive kolicina is boxed, so a row made here never has a null quantity.
     */
    public DnevniUtrosak(Date dan, Artikal artikal, double kolicina) {
        this.dan = dan;
        this.artikal = artikal;
        this.kolicina = kolicina;
    }

    public Artikal getArtikal() { return artikal; }

    public Double getKolicina() { return kolicina; }
    public void setKolicina(Double kolicina) { this.kolicina = kolicina; }
}
