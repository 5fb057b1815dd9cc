/*
 * Links a posting to its source document through four many-to-one references, any of which may be
 * null.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A posting; it belongs to one document: a goods receipt, a bill, a requisition or a cost. */
@Entity
public class Knjizenje implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Prijemnica maps its knjizenja list with mappedBy "prijemnica", so this field holds the
     * stored link.
     */
    @ManyToOne
    private Prijemnica prijemnica;
    @ManyToOne
    private Racun racun;
    @ManyToOne
    private Trebovanje trebovanje;
    @ManyToOne
    private Trosak trosak;

    /**
     * Each setter changes only its own reference and leaves the other three as they are.
     */
    public void setPrijemnica(Prijemnica prijemnica) { this.prijemnica = prijemnica; }

    public void setRacun(Racun racun) { this.racun = racun; }

    public void setTrebovanje(Trebovanje trebovanje) { this.trebovanje = trebovanje; }

    public void setTrosak(Trosak trosak) { this.trosak = trosak; }
}
