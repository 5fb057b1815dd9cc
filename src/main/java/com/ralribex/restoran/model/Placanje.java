/*
 * Stores one payment of a bill as a JPA entity: the bill, the method, the amount and the time.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** One payment of a bill. */
@Entity
public class Placanje implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Owning side of Racun.placanja; Racun deletes a payment dropped from that list as an orphan.
     */
    @ManyToOne
    private Racun racun;
    /**
     * Stored by constant name; Racun.isFaktura compares this with FAKTURA.
     */
    @Enumerated(EnumType.STRING)
    private NacinPlacanja nacin;
    /**
     * A nullable wrapper, so code that unboxes it must handle a missing amount.
     */
    private Double iznos;
    private Date vreme;

    public Racun getRacun() { return racun; }
    public void setRacun(Racun racun) { this.racun = racun; }

    public NacinPlacanja getNacin() { return nacin; }
    public void setNacin(NacinPlacanja nacin) { this.nacin = nacin; }

    public Double getIznos() { return iznos; }
    public void setIznos(Double iznos) { this.iznos = iznos; }

    public Date getVreme() { return vreme; }
    public void setVreme(Date vreme) { this.vreme = vreme; }
}
