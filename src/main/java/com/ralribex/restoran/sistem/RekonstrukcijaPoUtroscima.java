/*
 * Recomputes one day's consumption records inside a single transaction. It deletes the stored
 * records for the day, then sums item quantities per article over closed, non-cancelled bills
 * dated within the day, and persists one record per article.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.DnevniUtrosak;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.TemporalType;

import org.eclipse.swt.widgets.Shell;

/**
 * Rebuilds the consumption (dnevniutrosak) of one day from the items of that day's closed bills,
 * replacing what was written for the day before. A failure is shown to the user.
 */
public class RekonstrukcijaPoUtroscima {

    public RekonstrukcijaPoUtroscima(Shell parent, Date datum, RestoranServer server, boolean poruka) {
        EntityManager em = server.getBase();
        Date dan = Konstante.getPocetniDatum(datum, server);
        try {
            em.getTransaction().begin();
            for (DnevniUtrosak u : em.createQuery("SELECT u FROM DnevniUtrosak u WHERE u.dan = :d", DnevniUtrosak.class)
                    .setParameter("d", dan, TemporalType.DATE).getResultList()) {
                em.remove(u);
            }
            // BETWEEN includes both the start bound and the end bound returned for the day.
            for (Object[] o : em.createQuery("SELECT s.artikal, SUM(s.kolicina) FROM StavkaRacuna s WHERE s.racun.zatvoren = true"
                    + " AND s.racun.storniran = false AND s.racun.datum BETWEEN :od AND :do GROUP BY s.artikal", Object[].class)
                    .setParameter("od", dan).setParameter("do", Konstante.getKrajnjiDatum(datum, server)).getResultList()) {
                em.persist(new DnevniUtrosak(dan, (Artikal) o[0], (Double) o[1]));
            }
            em.getTransaction().commit();
            if (poruka) {
                Konstante.getPoruka(parent, "Utrosci su rekonstruisani.");
            }
        } catch (RuntimeException ex) {
            // Rolling back keeps the old records when deleting or inserting fails. The error
            // message is shown even when poruka is false.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            Konstante.getPoruka3(parent, ex.getMessage());
        }
    }
}
