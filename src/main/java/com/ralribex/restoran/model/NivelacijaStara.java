/*
 * Stores a price-levelling document as a JPA entity with a number, a mark, dates, an author and a
 * list of item rows.
 */
package com.ralribex.restoran.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.OneToMany;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A price-levelling document (old style): its mark and the price changes. */
@Entity
public class NivelacijaStara implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer broj;
    private String brNivelacije;
    /**
     * The two dates and uneo have getters only; nothing here sets them.
     */
    private Date datum;
    private Date datumUnosa;
    private String uneo;
    /**
     * The items own the link through their nivelacija field, so each added item needs
     * setNivelacija(this), or it is saved without this document. ALL cascades saves and deletes to
     * the items.
     */
    @OneToMany(mappedBy = "nivelacija", cascade = CascadeType.ALL)
    private List<NivelacijaStaraStavka> stavke = new ArrayList<>();

    public Integer getBroj() { return broj; }
    public void setBroj(Integer broj) { this.broj = broj; }

    public String getBrNivelacije() { return brNivelacije; }
    public void setBrNivelacije(String brNivelacije) { this.brNivelacije = brNivelacije; }

    public Date getDatum() { return datum; }

    public Date getDatumUnosa() { return datumUnosa; }

    public String getUneo() { return uneo; }

    public List<NivelacijaStaraStavka> getStavke() { return stavke; }
}
