/*
 * Stores, in one transaction, a waiter, a bill numbered 4711 at table 7, and two items, each with
 * its own new article. When no crnoPlacanje is given, it also stores one cash payment of 300. The
 * caller chooses the second item's tax group and the payment label, and receives the persisted
 * bill.
 */
package com.ralribex.restoran.stampa;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import java.util.Date;
import javax.persistence.EntityManager;

/** A bill stored through JPA for the print tests: 2 x 120,00 (group DJ) + 1 x 60,00 (group E), paid in cash. */
class Racuni {

    /**
     * A null drugaGrupa leaves the coffee article without a tax group. The refusal tests rely on
     * this.
     */
    static Racun racun(EntityManager em, PoreskaGrupa drugaGrupa, String crnoPlacanje) {
        em.getTransaction().begin();
        Konobar k = new Konobar();
        k.setSkrIme("PERA");
        em.persist(k);
        Racun r = new Racun();
        r.setBrojRacuna(4711);
        r.setDatum(new Date());
        r.setBrojStola(7);
        r.setKonobar(k);
        r.setCrnoPlacanje(crnoPlacanje);
        em.persist(r);
        stavka(em, r, "Sok od jabuke", PoreskaGrupa.DJ, 2, 120);
        stavka(em, r, "Kafa", drugaGrupa, 1, 60);
        // With crnoPlacanje set, no Placanje is stored. The label alone stands for the 300 (2 x
        // 120 + 60).
        if (crnoPlacanje == null) {
            Placanje p = new Placanje();
            p.setRacun(r);
            p.setNacin(NacinPlacanja.GOTOVINA);
            p.setIznos(300d);
            r.getPlacanja().add(p);
            em.persist(p);
        }
        em.getTransaction().commit();
        return r;
    }

    private static void stavka(EntityManager em, Racun r, String naziv, PoreskaGrupa pg, double kolicina, double cena) {
        Artikal a = new Artikal();
        a.setName(naziv);
        a.setPoreskaGrupa(pg);
        em.persist(a);
        StavkaRacuna s = new StavkaRacuna();
        s.setArtikal(a);
        s.setNaziv(naziv);
        s.setKolicina(kolicina);
        s.setCena(cena);
        s.setRacun(r);
        // The item is added on both sides, so the returned bill already lists its items without a
        // reload.
        r.getStavke().add(s);
        em.persist(s);
    }
}
