/*
 * Persists one order round of a table: its round number, table, start and end times, whether it is
 * prepared, and the bill that pays it. Its items cascade with it, while the link each item keeps
 * to its round (StavkaRacuna.tura) is what the database stores.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/** An order (round) of a table; it gets its bill when paid. */
@Entity
public class Tura implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer brojTure;
    private Integer brojStola;
    private String saStola;
    private Date pocetak;
    private Date kraj;
    /**
     * Primitive, so a new round starts as not prepared.
     */
    private boolean pripremljena;
    /**
     * Null until the round is paid; many rounds can point to the same bill.
     */
    @ManyToOne
    private Racun racun;
    /**
     * Cascade ALL saves and removes the items with the round; an item put in this list must also
     * have its tura set to this round, or the link is not stored.
     */
    @OneToMany(mappedBy = "tura", cascade = CascadeType.ALL)
    private List<StavkaRacuna> stavke = new ArrayList<>();

    public Long getId() { return id; }

    public Integer getBrojTure() { return brojTure; }
    public void setBrojTure(Integer brojTure) { this.brojTure = brojTure; }

    public Integer getBrojStola() { return brojStola; }
    public void setBrojStola(Integer brojStola) { this.brojStola = brojStola; }

    public String getSaStola() { return saStola; }
    public void setSaStola(String saStola) { this.saStola = saStola; }

    public Date getPocetak() { return pocetak; }
    public void setPocetak(Date pocetak) { this.pocetak = pocetak; }

    public Date getKraj() { return kraj; }
    public void setKraj(Date kraj) { this.kraj = kraj; }

    public boolean isPripremljena() { return pripremljena; }
    public void setPripremljena(boolean pripremljena) { this.pripremljena = pripremljena; }

    public Racun getRacun() { return racun; }
    public void setRacun(Racun racun) { this.racun = racun; }

    /** All items of the order, sub-items included. */
    public List<StavkaRacuna> getStavke() { return stavke; }
    /**
     * Replaces the list object itself, so code still holding the old list no longer sees the
     * round's items.
     */
    public void setStavke(List<StavkaRacuna> stavke) { this.stavke = stavke; }
}
