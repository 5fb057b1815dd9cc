package com.ralribex.restoran;

import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.DnevniUtrosak;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.TemporalType;

/**
 * The daily consumption (table dnevniutrosak): per day and article, the quantity sold on the bills
 * of that day.
 */
public class Utrosci {

    /**
     * Adds the quantities of the bill's items to the consumption of the bill's day; a copy with
     * negated quantities takes them back. false when the write failed (nothing is changed then).
     */
    public static boolean upisDnevnogUtroska(Racun racun, RestoranServer server) {
        EntityManager em = server.getBase();
        Date dan = Konstante.getPocetniDatum(racun.getDatum(), server);
        try {
            em.getTransaction().begin();
            for (StavkaRacuna s : racun.getStavke()) {
                if (s.getArtikal() != null) {
                    List<DnevniUtrosak> l = em.createQuery("SELECT u FROM DnevniUtrosak u WHERE u.dan = :d AND u.artikal.id = :a", DnevniUtrosak.class)
                            .setParameter("d", dan, TemporalType.DATE).setParameter("a", s.getArtikal().getId()).getResultList();
                    if (l.isEmpty()) {
                        em.persist(new DnevniUtrosak(dan, em.getReference(Artikal.class, s.getArtikal().getId()), s.getKolicina()));
                    } else {
                        l.get(0).setKolicina(l.get(0).getKolicina() + s.getKolicina());
                    }
                }
            }
            em.getTransaction().commit();
            return true;
        } catch (RuntimeException ex) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            Logger.getLogger(Utrosci.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
