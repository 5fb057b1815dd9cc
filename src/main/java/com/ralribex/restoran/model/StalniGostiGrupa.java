/*
 * Persists a named group of guests or partners, with the preduzece flag and the inverse list of
 * its members.
 */
package com.ralribex.restoran.model;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.OneToMany;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A group of regular guests or business partners; setStalniGosti keeps the given list. */
@Entity
public class StalniGostiGrupa implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String naziv;
    private Boolean preduzece;
    /**
     * Inverse side, mapped by StalniGost.grupa: membership is stored in each guest's group column,
     * so adding a guest to this list alone is not saved.
     */
    @OneToMany(mappedBy = "grupa")
    private List<StalniGost> stalniGosti = new ArrayList<>();

    public void setNaziv(String naziv) { this.naziv = naziv; }

    public void setPreduzece(Boolean preduzece) { this.preduzece = preduzece; }

    public List<StalniGost> getStalniGosti() { return stalniGosti; }
    public void setStalniGosti(List<StalniGost> stalniGosti) { this.stalniGosti = stalniGosti; }
}
