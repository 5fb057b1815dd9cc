/*
 * Stores a bill as a JPA entity: numbers, date, table, guests, waiter, register, client, regular
 * guest, discount, flags, and its items, payments and rounds. Items and payments load with the
 * bill through separate selects, while rounds load lazily. Only payments cascade, and they stay in
 * one list instance that setPlacanja refills. total sums the discounted item values, and isFaktura
 * checks the payment methods.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A bill. Its items and payments are loaded with it, so a copy made by serialization carries
 * them. A bill with crnoPlacanje set is non-fiscal (paid with that extra payment type).
 */
@Entity
public class Racun implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer brojRacuna;
    private Integer brojFakture;
    private String brojBI;
    private Date datum;
    private Integer brojStola;
    private String brojGostiju;
    @ManyToOne
    private Konobar konobar;
    @ManyToOne
    private Kasa kasa;
    @ManyToOne
    private Komitent komitent;
    @ManyToOne
    private StalniGost stalniGost;
    private Long zdBroj;
    /**
     * A new bill starts at 0.0; a loaded bill takes the column's value, which may be null.
     */
    private Double popust = 0.0;
    private String crnoPlacanje;
    private String napomena;
    private boolean fiskalniOdstampan;
    private boolean storniran;
    private boolean naOsnovno;
    private Boolean zatvoren;
    /**
     * SELECT fetching loads each eager list with its own query, because Hibernate cannot
     * join-fetch two eager bag lists in one query.
     */
    @OneToMany(mappedBy = "racun", fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    private List<StavkaRacuna> stavke = new ArrayList<>();
    /**
     * Cascade and orphanRemoval save the payments with the bill and delete any payment taken out
     * of this list.
     */
    @OneToMany(mappedBy = "racun", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    private List<Placanje> placanja = new ArrayList<>();
    /**
     * Lazy and without cascade, so rounds load on access and are saved on their own.
     */
    @OneToMany(mappedBy = "racun")
    private List<Tura> ture = new ArrayList<>();

    public Long getId() { return id; }

    public Integer getBrojRacuna() { return brojRacuna; }
    public void setBrojRacuna(Integer brojRacuna) { this.brojRacuna = brojRacuna; }

    public Integer getBrojFakture() { return brojFakture; }
    public void setBrojFakture(Integer brojFakture) { this.brojFakture = brojFakture; }

    public String getBrojBI() { return brojBI; }

    public Date getDatum() { return datum; }
    public void setDatum(Date datum) { this.datum = datum; }

    public Integer getBrojStola() { return brojStola; }
    public void setBrojStola(Integer brojStola) { this.brojStola = brojStola; }

    public void setBrojGostiju(String brojGostiju) { this.brojGostiju = brojGostiju; }

    public Konobar getKonobar() { return konobar; }
    public void setKonobar(Konobar konobar) { this.konobar = konobar; }

    public Kasa getKasa() { return kasa; }
    public void setKasa(Kasa kasa) { this.kasa = kasa; }

    public Komitent getKomitent() { return komitent; }
    public void setKomitent(Komitent komitent) { this.komitent = komitent; }

    public StalniGost getStalniGost() { return stalniGost; }
    public void setStalniGost(StalniGost stalniGost) { this.stalniGost = stalniGost; }

    public Long getZdBroj() { return zdBroj; }
    public void setZdBroj(Long zdBroj) { this.zdBroj = zdBroj; }

    /** Discount of the whole bill in percent. */
    public Double getPopust() { return popust; }
    public void setPopust(Double popust) { this.popust = popust; }

    public String getCrnoPlacanje() { return crnoPlacanje; }
    public void setCrnoPlacanje(String crnoPlacanje) { this.crnoPlacanje = crnoPlacanje; }

    public String getNapomena() { return napomena; }
    public void setNapomena(String napomena) { this.napomena = napomena; }

    public boolean getFiskalniOdstampan() { return fiskalniOdstampan; }
    public void setFiskalniOdstampan(boolean fiskalniOdstampan) { this.fiskalniOdstampan = fiskalniOdstampan; }

    public void setStorniran(boolean storniran) { this.storniran = storniran; }

    public void setNaOsnovno(boolean naOsnovno) { this.naOsnovno = naOsnovno; }

    public void setZatvoren(Boolean zatvoren) { this.zatvoren = zatvoren; }

    /** The bill's items (main items and sub-items). */
    public List<StavkaRacuna> getStavke() { return stavke; }
    /**
     * stavke is the inverse side, so replacing this list does not change which rows belong to the
     * bill; each item's racun field does.
     */
    public void setStavke(List<StavkaRacuna> stavke) { this.stavke = stavke; }

    public List<Placanje> getPlacanja() { return placanja; }

    /** Replaces the payments; the dropped ones are deleted with the next save. */
    public void setPlacanja(List<Placanje> placanja) {
        // Without this check, passing the current list back in would clear it before addAll copies
        // from it. Keeping the same list instance also matters for orphan removal. Passing null
        // clears the payments and then throws NullPointerException.
        if (placanja != this.placanja) {
            this.placanja.clear();
            this.placanja.addAll(placanja);
        }
    }

    /**
     * Also the inverse side, so this changes only the in-memory list.
     */
    public void setTure(List<Tura> ture) { this.ture = ture; }

    public boolean isFaktura() {
        // True as soon as one payment is FAKTURA; a bill with no payments gives false.
        return placanja.stream().anyMatch(p -> p.getNacin() == NacinPlacanja.FAKTURA);
    }

    /** Sum of the items' values after the discount. */
    public double total() {
        // Example: items worth 500.0 and 250.0 after the discount give 750.0; a bill with no items
        // gives 0.0.
        return stavke.stream().mapToDouble(StavkaRacuna::getVrednostSaPopustom).sum();
    }

    @Override
    public String toString() {
        // For brojRacuna 12, id 5 and table 3 this starts "Racun 12 (id 5, sto 3, "; unset values
        // print as null.
        return "Racun " + brojRacuna + " (id " + id + ", sto " + brojStola + ", " + datum + ")";
    }
}
