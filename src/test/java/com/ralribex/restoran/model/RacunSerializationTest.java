/*
 * Stores a bill with a waiter, a tour, an item with a sub-item and a card payment, then reads it
 * back in a fresh persistence context. It clones the bill by serialization and checks the copy's
 * graph after that context is cleared. The transaction is rolled back at the end, so nothing stays
 * stored.
 */
package com.ralribex.restoran.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.jpa.JPAUtil;
import java.util.Date;
import javax.persistence.EntityManager;
import org.apache.commons.lang.SerializationUtils;
import org.junit.jupiter.api.Test;

class RacunSerializationTest {

    /** A bill read from the database clones with its items, payments and links, the session closed. */
    @Test
    void storedBillClonesWithItsGraph() {
        EntityManager em = JPAUtil.getRestEm();
        em.getTransaction().begin();
        try {
            Konobar k = new Konobar();
            k.setSkrIme("PERA");
            Artikal a = new Artikal();
            a.setName("Pica");
            a.setPoreskaGrupa(PoreskaGrupa.DJ);
            Racun r = new Racun();
            r.setKonobar(k);
            r.setDatum(new Date());
            r.setPopust(10.0);
            Tura t = new Tura();
            t.setRacun(r);
            StavkaRacuna s = stavka(a, 2.0, 500.0, t, r);
            StavkaRacuna pod = stavka(a, 1.0, 100.0, t, r);
            // pod hangs under s, linked from both ends.
            pod.setGlavnaStavka(s);
            s.getPodStavke().add(pod);
            t.getStavke().add(s);
            t.getStavke().add(pod);
            Placanje p = new Placanje();
            p.setNacin(NacinPlacanja.KARTICA);
            p.setIznos(990.0);
            p.setRacun(r);
            r.getPlacanja().add(p);
            // The items and the payment are not persisted here; the assertions expect them to
            // arrive with r and t.
            for (Object o : new Object[] {k, a, r, t}) {
                em.persist(o);
            }
            // flush writes the rows inside the open transaction and clear forgets the objects, so
            // find must load the bill from the database.
            em.flush();
            em.clear();

            Racun c = (Racun) SerializationUtils.clone(em.find(Racun.class, r.getId()));
            // Detaches the loaded original, so anything the clone lacks now cannot be loaded
            // later.
            em.clear();

            assertEquals("PERA", c.getKonobar().getSkrIme());
            assertEquals(2, c.getStavke().size());
            // 2 x 500 + 1 x 100 = 1100, less the 10 discount, is 990.
            assertEquals(990.0, c.total(), 1e-9);
            assertEquals(NacinPlacanja.KARTICA, c.getPlacanja().get(0).getNacin());
            StavkaRacuna cs = c.getStavke().stream().filter(x -> x.getGlavnaStavka() != null).findFirst().get();
            assertEquals(2.0, cs.getGlavnaStavka().getKolicina());
            assertEquals(PoreskaGrupa.DJ, cs.getArtikal().getPoreskaGrupa());
            // Serialization keeps shared references, so the item points back to the cloned bill
            // itself.
            assertSame(c, cs.getRacun());
        } finally {
            em.getTransaction().rollback();
            em.close();
        }
    }

    private static StavkaRacuna stavka(Artikal a, double kolicina, double cena, Tura t, Racun r) {
        StavkaRacuna s = new StavkaRacuna();
        s.setArtikal(a);
        s.setKolicina(kolicina);
        s.setCena(cena);
        s.setTura(t);
        s.setRacun(r);
        return s;
    }
}
