/*
 * Finds the Kasa whose naziv is this machine's host name and persists a new one when none exists.
 * The result is kept in a static field, so later calls make no database query.
 */
package com.ralribex.restoran.model.controller;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Kasa;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import javax.persistence.EntityManager;

/**
 * The cash register of this terminal: the Kasa named after this machine, stored on first use.
 */
public class KasaController {

    private static Kasa current;

    /**
     * Synchronized so that two threads calling at once cannot both find no row and insert two
     * registers.
     */
    public static synchronized Kasa getCurrentCounter() {
        if (current == null) {
            String naziv;
            try {
                naziv = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException ex) {
                // Every machine whose host name cannot be resolved shares the register named
                // "localhost".
                naziv = "localhost";
            }
            EntityManager em = JPAUtil.getRestEm();
            try {
                List<Kasa> l = em.createQuery("SELECT k FROM Kasa k WHERE k.naziv = :n", Kasa.class)
                        .setParameter("n", naziv).getResultList();
                if (l.isEmpty()) {
                    current = new Kasa();
                    current.setNaziv(naziv);
                    em.getTransaction().begin();
                    em.persist(current);
                    em.getTransaction().commit();
                } else {
                    // When several rows have the same name, the first one the query returns is
                    // used.
                    current = l.get(0);
                }
            } finally {
                // Closed in finally, so the EntityManager is released even when the query or the
                // commit throws.
                em.close();
            }
        }
        return current;
    }
}
