/*
 * Persists one ordered item with its article, name, price, quantity and table, linked to its round
 * (Tura), its bill (Racun) and, for a sub-item, its main item. The value methods multiply quantity
 * by price and apply the bill's discount percent when the item has a bill. The two split
 * quantities are not stored.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * An item of an order (tura) and, once paid, of a bill. A sub-item (e.g. an addition) points to
 * its main item through glavnaStavka. Values are quantity times price, less the bill's discount.
 */
@Entity
public class StavkaRacuna implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private Artikal artikal;
    private String naziv;
    private Double cena;
    private Double kolicina;
    private Integer brojStola;
    private String saStola;
    @ManyToOne
    private Tura tura;
    @ManyToOne
    private Racun racun;
    @ManyToOne
    private StavkaRacuna glavnaStavka;
    /**
     * Cascade ALL makes persisting, merging or removing a main item do the same to each sub-item
     * in this list; the link itself is stored in each sub-item's glavnaStavka.
     */
    @OneToMany(mappedBy = "glavnaStavka", cascade = CascadeType.ALL)
    private List<StavkaRacuna> podStavke = new ArrayList<>();
    /** Split quantities of the table-splitting screen: what stays (levo) and what moves (desno). */
    @Transient
    private Double kolicinaZaRastavljanjeLevo;
    @Transient
    private Double kolicinaZaRastavljanjeDesno;

    public Long getId() { return id; }

    public Artikal getArtikal() { return artikal; }
    public void setArtikal(Artikal artikal) { this.artikal = artikal; }

    public String getNaziv() { return naziv; }
    /**
     * getName, getPrice and getQuantity return naziv, cena and kolicina under English names, so
     * either pair of names reads the same field.
     */
    public String getName() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public Double getCena() { return cena; }
    public Double getPrice() { return cena; }
    public void setCena(Double cena) { this.cena = cena; }

    public Double getKolicina() { return kolicina; }
    public Double getQuantity() { return kolicina; }
    public void setKolicina(Double kolicina) { this.kolicina = kolicina; }

    public Integer getBrojStola() { return brojStola; }
    public void setBrojStola(Integer brojStola) { this.brojStola = brojStola; }

    public String getSaStola() { return saStola; }
    public void setSaStola(String saStola) { this.saStola = saStola; }

    public Tura getTura() { return tura; }
    public void setTura(Tura tura) { this.tura = tura; }

    public Racun getRacun() { return racun; }
    public void setRacun(Racun racun) { this.racun = racun; }

    public StavkaRacuna getGlavnaStavka() { return glavnaStavka; }
    public void setGlavnaStavka(StavkaRacuna glavnaStavka) { this.glavnaStavka = glavnaStavka; }

    public List<StavkaRacuna> getPodStavke() { return podStavke; }

    public Double getKolicinaZaRastavljanjeLevo() { return kolicinaZaRastavljanjeLevo; }
    public void setKolicinaZaRastavljanjeLevo(Double k) { this.kolicinaZaRastavljanjeLevo = k; }

    public Double getKolicinaZaRastavljanjeDesno() { return kolicinaZaRastavljanjeDesno; }
    public void setKolicinaZaRastavljanjeDesno(Double k) { this.kolicinaZaRastavljanjeDesno = k; }

    /** Quantity times price, before the discount. */
    public Double getVrednost() {
        // Unboxes both fields, so kolicina and cena must be set; 2 pieces at 150 give 300.
        return kolicina * cena;
    }

    public Double getPriceWithDiscount() {
        // With no bill, or a bill with no discount, the discount is 0, so an item in an unpaid
        // round shows its full price.
        double popust = racun == null || racun.getPopust() == null ? 0 : racun.getPopust();
        // The discount is a percentage: cena 150 with popust 10 gives 150 * (1 - 0.1) = 135.
        return cena * (1 - popust / 100);
    }

    public Double getVrednostSaPopustom() {
        // Example: 2 pieces at 150 with a 10 percent discount give 2 * 135 = 270.
        return kolicina * getPriceWithDiscount();
    }
}
