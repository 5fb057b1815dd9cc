/*
 * Persists a regular guest or business partner with its contact, tax, bank and payment data, a
 * supplier flag and a link to its group. Most fields can only be written through this class;
 * naziv, adersa, pib, mesto and oznakaSobe can also be read back. The group link is the owning
 * side of the relationship, so a guest's group is saved through setGrupa and not through the
 * group's list.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A regular guest or business partner (also a supplier). Two unsaved guests are never equal
 * (equals is identity).
 */
@Entity
public class StalniGost implements Serializable {

    /**
     * The database assigns the key on insert (identity column), so it stays null on a guest that
     * has not been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String sifra;
    private String naziv;
    private String skrNaziv;
    private String liceZaKontakt;
    private String adersa;
    private String pib;
    private String mesto;
    private String telefon;
    private String fax;
    private String mob;
    private String email;
    private String web;
    private String maticniBroj;
    private String sifraDelatnosti;
    private String tekuciRacun1;
    private String tekuciRacun2;
    private String tekuciRacun3;
    private String banka1;
    private String banka2;
    private String banka3;
    private String napomena;
    private String brlk;
    private String jmbg;
    private String regBrUSudu;
    private String nacinPlacanja;
    private String oznakaSobe;
    /**
     * Boxed types from here to brojKopijaPregleda let each flag and number stay null when not
     * given, where a primitive would default to false or 0.
     */
    private Boolean blokiran;
    private Double pretplata;
    private Double popust;
    private Integer valutaPlacanja;
    private Boolean poreskiObveznik;
    private Boolean dobavljac;
    private Boolean stampaPregleda;
    private Integer brojKopijaPregleda;
    /**
     * Owning side of the link to StalniGostiGrupa: this column is what the database stores, so
     * changing only the group's stalniGosti list does not move a guest between groups.
     */
    @ManyToOne
    private StalniGostiGrupa grupa;

    /**
     * This class has no getter for sifra or for most of the fields set below, so they are written
     * here but not read back through it.
     */
    public void setSifra(String sifra) { this.sifra = sifra; }

    public String getNaziv() { return naziv; }
    public void setNaziv(String naziv) { this.naziv = naziv; }

    public void setSkrNaziv(String skrNaziv) { this.skrNaziv = skrNaziv; }

    public void setLiceZaKontakt(String liceZaKontakt) { this.liceZaKontakt = liceZaKontakt; }

    public String getAdersa() { return adersa; }
    public void setAdersa(String adersa) { this.adersa = adersa; }

    public String getPib() { return pib; }
    public void setPib(String pib) { this.pib = pib; }

    public String getMesto() { return mesto; }
    public void setMesto(String mesto) { this.mesto = mesto; }

    public void setTelefon(String telefon) { this.telefon = telefon; }

    public void setFax(String fax) { this.fax = fax; }

    public void setMob(String mob) { this.mob = mob; }

    public void setEmail(String email) { this.email = email; }

    public void setWeb(String web) { this.web = web; }

    public void setMaticniBroj(String maticniBroj) { this.maticniBroj = maticniBroj; }

    public void setSifraDelatnosti(String sifraDelatnosti) { this.sifraDelatnosti = sifraDelatnosti; }

    public void setTekuciRacun1(String tekuciRacun1) { this.tekuciRacun1 = tekuciRacun1; }

    public void setTekuciRacun2(String tekuciRacun2) { this.tekuciRacun2 = tekuciRacun2; }

    public void setTekuciRacun3(String tekuciRacun3) { this.tekuciRacun3 = tekuciRacun3; }

    public void setBanka1(String banka1) { this.banka1 = banka1; }

    public void setBanka2(String banka2) { this.banka2 = banka2; }

    public void setBanka3(String banka3) { this.banka3 = banka3; }

    public void setNapomena(String napomena) { this.napomena = napomena; }

    public void setBrlk(String brlk) { this.brlk = brlk; }

    public void setJmbg(String jmbg) { this.jmbg = jmbg; }

    public void setRegBrUSudu(String regBrUSudu) { this.regBrUSudu = regBrUSudu; }

    public void setNacinPlacanja(String nacinPlacanja) { this.nacinPlacanja = nacinPlacanja; }

    public String getOznakaSobe() { return oznakaSobe; }
    public void setOznakaSobe(String oznakaSobe) { this.oznakaSobe = oznakaSobe; }

    public void setBlokiran(Boolean blokiran) { this.blokiran = blokiran; }

    public void setPretplata(Double pretplata) { this.pretplata = pretplata; }

    public void setPopust(Double popust) { this.popust = popust; }

    public void setValutaPlacanja(Integer valutaPlacanja) { this.valutaPlacanja = valutaPlacanja; }

    public void setPoreskiObveznik(Boolean poreskiObveznik) { this.poreskiObveznik = poreskiObveznik; }

    public void setDobavljac(Boolean dobavljac) { this.dobavljac = dobavljac; }

    public void setStampaPregleda(Boolean stampaPregleda) { this.stampaPregleda = stampaPregleda; }

    public void setBrojKopijaPregleda(Integer brojKopijaPregleda) { this.brojKopijaPregleda = brojKopijaPregleda; }

    public void setGrupa(StalniGostiGrupa grupa) { this.grupa = grupa; }

    /**
     * The string form is the name alone, and it is null when naziv was never set.
     */
    @Override
    public String toString() {
        return naziv;
    }
}
