/*
 * Persists a cancellation: the table and waiter, when it happened, the user, its kind (TipStorna,
 * stored by name) and the list of cancelled items. Items are added with addStavka, which sets both
 * sides of the link, and the cascade saves them together with the storno.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

/** A cancellation record with the cancelled items. */
@Entity
public class Storno implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private Konobar konobar;
    private Integer brojStola;
    private Date datum;
    private Date vremeStorniranja;
    /**
     * Stored as the constant's name, so reordering TipStorna constants is harmless, but renaming
     * or removing one leaves rows holding a name that no longer reads.
     */
    @Enumerated(EnumType.STRING)
    private TipStorna tip;
    private String user;
    /**
     * Cascade ALL persists and removes the items with the storno; the link is stored in each
     * StornoStavka's storno field, not in this list.
     */
    @OneToMany(mappedBy = "storno", cascade = CascadeType.ALL)
    private List<StornoStavka> stavke = new ArrayList<>();

    public Storno() {
    }

    /**
     * The int table number is boxed into the field; datum, vremeStorniranja, tip and user stay
     * null until their setters are called.
     */
    public Storno(int brojStola, Konobar konobar) {
        this.brojStola = brojStola;
        this.konobar = konobar;
    }

    public Konobar getKonobar() { return konobar; }
    public void setKonobar(Konobar konobar) { this.konobar = konobar; }

    public Integer getBrojStola() { return brojStola; }
    public void setBrojStola(Integer brojStola) { this.brojStola = brojStola; }

    public Date getDatum() { return datum; }
    public void setDatum(Date datum) { this.datum = datum; }

    public Date getVremeStorniranja() { return vremeStorniranja; }
    public void setVremeStorniranja(Date vremeStorniranja) { this.vremeStorniranja = vremeStorniranja; }

    public TipStorna getTip() { return tip; }
    public void setTip(TipStorna tip) { this.tip = tip; }

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }

    public List<StornoStavka> getStavke() { return stavke; }
    public void setStavke(List<StornoStavka> stavke) { this.stavke = stavke; }

    /** Adds the item and points it to this storno. */
    public void addStavka(StornoStavka stavka) {
        // Setting the item's storno first is what stores the link, since this list is only mapped
        // by that field.
        stavka.setStorno(this);
        stavke.add(stavka);
    }
}
