/*
 * Stores a goods receipt as a JPA entity: number, supplier, dates, user, description, stored
 * total, flags, type and an optional requisition link, plus its item rows and postings. The items
 * and postings each hold the link in their own prijemnica field, and every save or delete of the
 * receipt cascades to them.
 */
package com.ralribex.restoran.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A goods receipt from a supplier with its items (loaded with it) and its postings. The list
 * setters keep the list they are given.
 */
@Entity
public class Prijemnica implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String brPrijemnice;
    /**
     * The supplier is a StalniGost entity, not a Komitent.
     */
    @ManyToOne
    private StalniGost dobavljac;
    private Date datumUnosa;
    private Date datumPrijemnice;
    private String uname;
    private String opis;
    /**
     * Stored as given; nothing here sums it from the items.
     */
    private Double total;
    private Boolean crno;
    @Enumerated(EnumType.STRING)
    private TipPrijemnice tip;
    @ManyToOne
    private Trebovanje trebovanje;
    /**
     * Loaded together with the receipt; each item must have setPrijemnica(this) for its link to be
     * saved.
     */
    @OneToMany(mappedBy = "prijemnica", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<PrijemnicaStavka> stavke = new ArrayList<>();
    /**
     * No fetch type is given, so the postings load lazily on first access while the persistence
     * context is open.
     */
    @OneToMany(mappedBy = "prijemnica", cascade = CascadeType.ALL)
    private List<Knjizenje> knjizenja = new ArrayList<>();

    public String getBrPrijemnice() { return brPrijemnice; }
    public void setBrPrijemnice(String brPrijemnice) { this.brPrijemnice = brPrijemnice; }

    public StalniGost getDobavljac() { return dobavljac; }
    public void setDobavljac(StalniGost dobavljac) { this.dobavljac = dobavljac; }

    public void setDatumUnosa(Date datumUnosa) { this.datumUnosa = datumUnosa; }

    public Date getDatumPrijemnice() { return datumPrijemnice; }
    public void setDatumPrijemnice(Date datumPrijemnice) { this.datumPrijemnice = datumPrijemnice; }

    public void setUname(String uname) { this.uname = uname; }

    public void setOpis(String opis) { this.opis = opis; }

    public Double getTotal() { return total; }
    public void setTotal(Double total) { this.total = total; }

    public void setCrno(Boolean crno) { this.crno = crno; }

    public TipPrijemnice getTip() { return tip; }
    public void setTip(TipPrijemnice tip) { this.tip = tip; }

    public void setTrebovanje(Trebovanje trebovanje) { this.trebovanje = trebovanje; }

    public List<PrijemnicaStavka> getStavke() { return stavke; }
    /**
     * Unlike the field initializer, a null passed here leaves the receipt without a list.
     */
    public void setStavke(List<PrijemnicaStavka> stavke) { this.stavke = stavke; }

    public List<Knjizenje> getKnjizenja() { return knjizenja; }
    public void setKnjizenja(List<Knjizenje> knjizenja) { this.knjizenja = knjizenja; }
}
