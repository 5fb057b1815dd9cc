/*
 * Maps a menu and stock article as a JPA entity: codes and names, unit, image path, type, tax
 * group, price, stock limits, several flags and a priority, plus links to its subgroup,
 * departments and descriptive attributes. Most fields can only be set here; the id, name, bar
 * code, unit, tax group, subgroup and price can also be read.
 */
package com.ralribex.restoran.model;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import java.util.List;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** An article of the menu and the stock. */
@Entity
public class Artikal implements Serializable {

    /**
     * The database's identity column fills this on insert, so it stays null until the article is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String sifra;
    private String name;
    private String skrNaziv;
    private String barCode;
    private String jkl;
    private String jedinicaMere;
    private String slika;
    /**
     * Stored by constant name, so renaming a TipArtikla constant leaves old rows unmappable, while
     * reordering the constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    private TipArtikla tip;
    /**
     * Also stored by name; PoreskaGrupa comes from the com.ralribex.fiscal.fp550 package.
     */
    @Enumerated(EnumType.STRING)
    private PoreskaGrupa poreskaGrupa;
    @ManyToOne
    private PodgrupaArtikala podgrupa;
    /**
     * These wrapper types allow null columns, so a caller that unboxes getCena must handle an
     * unset price.
     */
    private Double cena;
    private Double minLager;
    private Double mera;
    private Double trenutnaNV;
    private Boolean nijeDeoSlozenog;
    private Boolean jelo;
    private Boolean pice;
    private Boolean blokiran;
    private Boolean dozvoljenPopust;
    private Integer prioritet;
    /**
     * A single department, separate from the many-to-many odeljenja list below.
     */
    @ManyToOne
    private Odeljenje odeljenjeNormativ;
    /**
     * The three many-to-many lists use join tables and have no cascade, so the entities in them
     * must already be stored when the article is flushed.
     */
    @ManyToMany
    private List<Odeljenje> odeljenja;
    @ManyToMany
    private List<Atribut> opisniAtributi;
    @ManyToMany
    private List<GrupaOA> grupeOA;

    public Long getId() { return id; }

    public void setSifra(String sifra) { this.sifra = sifra; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void setSkrNaziv(String skrNaziv) { this.skrNaziv = skrNaziv; }

    public String getBarCode() { return barCode; }
    public void setBarCode(String barCode) { this.barCode = barCode; }

    public void setJkl(String jkl) { this.jkl = jkl; }

    public String getJedinicaMere() { return jedinicaMere; }
    public void setJedinicaMere(String jedinicaMere) { this.jedinicaMere = jedinicaMere; }

    public void setSlika(String slika) { this.slika = slika; }

    public void setTip(TipArtikla tip) { this.tip = tip; }

    public PoreskaGrupa getPoreskaGrupa() { return poreskaGrupa; }
    public void setPoreskaGrupa(PoreskaGrupa poreskaGrupa) { this.poreskaGrupa = poreskaGrupa; }

    public PodgrupaArtikala getPodgrupa() { return podgrupa; }
    public void setPodgrupa(PodgrupaArtikala podgrupa) { this.podgrupa = podgrupa; }

    public Double getCena() { return cena; }
    public void setCena(Double cena) { this.cena = cena; }

    public void setMinLager(Double minLager) { this.minLager = minLager; }

    public void setMera(Double mera) { this.mera = mera; }

    public void setTrenutnaNV(Double trenutnaNV) { this.trenutnaNV = trenutnaNV; }

    public void setNijeDeoSlozenog(Boolean nijeDeoSlozenog) { this.nijeDeoSlozenog = nijeDeoSlozenog; }

    public void setJelo(Boolean jelo) { this.jelo = jelo; }

    public void setPice(Boolean pice) { this.pice = pice; }

    public void setBlokiran(Boolean blokiran) { this.blokiran = blokiran; }

    public void setDozvoljenPopust(Boolean dozvoljenPopust) { this.dozvoljenPopust = dozvoljenPopust; }

    public void setPrioritet(Integer prioritet) { this.prioritet = prioritet; }

    public void setOdeljenjeNormativ(Odeljenje odeljenjeNormativ) { this.odeljenjeNormativ = odeljenjeNormativ; }

    /**
     * Keeps the passed list itself, so later changes to that list reach the entity.
     */
    public void setOdeljenja(List<Odeljenje> odeljenja) { this.odeljenja = odeljenja; }

    public void setOpisniAtributi(List<Atribut> opisniAtributi) { this.opisniAtributi = opisniAtributi; }

    public void setGrupeOA(List<GrupaOA> grupeOA) { this.grupeOA = grupeOA; }

    /**
     * Returns the bare name, or null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
