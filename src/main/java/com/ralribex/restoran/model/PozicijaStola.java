/*
 * Embeddable value for one table on a hall layout: table number, position and size, stored inside
 * Grafik's collection.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Embeddable;

/** Where a table stands on a hall layout, in pixels. */
@Embeddable
public class PozicijaStola implements Serializable {

    /**
     * An Integer, so the table number may be null, while the four int fields default to 0.
     */
    private Integer brojStola;
    private int x;
    private int y;
    private int sirina;
    private int visina;

    /**
     * For JPA, which needs a no-argument constructor to rebuild positions.
     */
    protected PozicijaStola() {
    }

    public PozicijaStola(Integer brojStola, int x, int y, int sirina, int visina) {
        this.brojStola = brojStola;
        this.x = x;
        this.y = y;
        this.sirina = sirina;
        this.visina = visina;
    }

    public Integer getBrojStola() { return brojStola; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getSirina() { return sirina; }

    public int getVisina() { return visina; }
}
