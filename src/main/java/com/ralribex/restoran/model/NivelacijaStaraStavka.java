/*
 * Stores one price change inside a levelling document: the article, a name, the old and new price
 * and the change.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A price change of one article; promena is the change in percent. */
@Entity
public class NivelacijaStaraStavka implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Owning side of NivelacijaStara.stavke: this field decides which document the row belongs to.
     */
    @ManyToOne
    private NivelacijaStara nivelacija;
    @ManyToOne
    private Artikal artikal;
    /**
     * Stored apart from the linked article's name; changing one does not change the other.
     */
    private String naziv;
    private Double staraCena;
    private Double novaCena;
    /**
     * Set independently of staraCena and novaCena; for a rise from 200.0 to 250.0 the percent
     * change would be 25.0.
     */
    private Double promena;

    public void setNivelacija(NivelacijaStara nivelacija) { this.nivelacija = nivelacija; }

    public Artikal getArtikal() { return artikal; }
    public void setArtikal(Artikal artikal) { this.artikal = artikal; }

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public Double getStaraCena() { return staraCena; }
    public void setStaraCena(Double staraCena) { this.staraCena = staraCena; }

    public Double getNovaCena() { return novaCena; }
    public void setNovaCena(Double novaCena) { this.novaCena = novaCena; }

    public Double getPromena() { return promena; }
    public void setPromena(Double promena) { this.promena = promena; }
}
