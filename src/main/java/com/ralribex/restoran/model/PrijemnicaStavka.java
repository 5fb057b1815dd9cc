/*
 * Stores one row of a goods receipt as a JPA entity: its receipt, position, article, quantity,
 * unit prices, values and VAT rate.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** An item of a goods receipt: quantity, unit price and value, without and with VAT. */
@Entity
public class PrijemnicaStavka implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Owning side of Prijemnica.stavke; this field decides which receipt the row belongs to.
     */
    @ManyToOne
    private Prijemnica prijemnica;
    /**
     * The row's position within the receipt, set by the caller.
     */
    private Integer redniBroj;
    @ManyToOne
    private Artikal artikal;
    private Double kolicina;
    /**
     * Each amount is set on its own; changing kolicina or a unit price does not update vrednost,
     * vrednostSPDV or the others.
     */
    private Double komad;
    private Double komadSPDV;
    private Double vrednost;
    private Double vrednostSPDV;
    /**
     * Nullable like the amounts; nothing here applies the rate to komad or vrednost.
     */
    private Double pdvStopa;

    public void setPrijemnica(Prijemnica prijemnica) { this.prijemnica = prijemnica; }

    public Integer getRedniBroj() { return redniBroj; }
    public void setRedniBroj(Integer redniBroj) { this.redniBroj = redniBroj; }

    public Artikal getArtikal() { return artikal; }
    public void setArtikal(Artikal artikal) { this.artikal = artikal; }

    public Double getKolicina() { return kolicina; }
    public void setKolicina(Double kolicina) { this.kolicina = kolicina; }

    public Double getKomad() { return komad; }
    public void setKomad(Double komad) { this.komad = komad; }

    public Double getKomadSPDV() { return komadSPDV; }
    public void setKomadSPDV(Double komadSPDV) { this.komadSPDV = komadSPDV; }

    public Double getVrednost() { return vrednost; }
    public void setVrednost(Double vrednost) { this.vrednost = vrednost; }

    public Double getVrednostSPDV() { return vrednostSPDV; }
    public void setVrednostSPDV(Double vrednostSPDV) { this.vrednostSPDV = vrednostSPDV; }

    public Double getPdvStopa() { return pdvStopa; }
    public void setPdvStopa(Double pdvStopa) { this.pdvStopa = pdvStopa; }
}
