/*
 * Builds and removes the February 2001 bills that the overview tests run on, all through the
 * caller's EntityManager. racun stores one bill with a tour, one item and its payments in a single
 * transaction. It reuses the TEST waiter, register and article or creates them through jedan,
 * which joins that open transaction. dan fixes the date and hour, and ocisti wipes the register's
 * bills and the month's consumption with native SQL so each test starts empty.
 */
package com.ralribex.restoran.izvestaji;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Kasa;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Tura;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import javax.persistence.EntityManager;

/**
 * Bills of February 2001 on register TEST for the overview tests: ocisti() deletes that register's bills
 * (also those a payment change moved to today) and the consumption and stornos of that month.
 */
class Racuni2001 {

    /**
     * Bill number counter shared by every call in the JVM; it only grows, and ocisti does not
     * reset it.
     */
    private static int broj = 1;

    /**
     * Calendar months count from zero, so 1 is February: dan(3, 20) is 3 February 2001 at 20:00.
     */
    static Date dan(int d, int sat) {
        return new GregorianCalendar(2001, 1, d, sat, 0).getTime();
    }

    static void ocisti(EntityManager em) {
        // Subquery for the ids of the TEST register's bills, pasted into each delete.
        String racuni = "(SELECT r.id FROM Racun r JOIN Kasa k ON k.id = r.kasa_id WHERE k.naziv = 'TEST')";
        em.getTransaction().begin();
        // Foreign key checks are off only for these statements. The child rows are deleted before
        // Racun because the subquery finds the bill ids through Racun itself. The Racun delete
        // wraps the subquery in a derived table, because MySQL does not let a delete read its own
        // table in a plain subquery. The storno bounds end at 23:59:59 so they take in the whole
        // of the 28th.
        for (String sql : new String[]{"SET FOREIGN_KEY_CHECKS=0",
            "DELETE FROM StavkaRacuna WHERE racun_id IN " + racuni,
            "DELETE FROM Tura WHERE racun_id IN " + racuni,
            "DELETE FROM Placanje WHERE racun_id IN " + racuni,
            "DELETE FROM Racun WHERE id IN (SELECT id FROM " + racuni + " x)",
            "DELETE FROM dnevniutrosak WHERE dan BETWEEN '2001-02-01' AND '2001-02-28'",
            "DELETE FROM StornoStavka WHERE storno_id IN (SELECT id FROM Storno WHERE datum BETWEEN '2001-02-01' AND '2001-02-28 23:59:59')",
            "DELETE FROM Storno WHERE datum BETWEEN '2001-02-01' AND '2001-02-28 23:59:59'",
            "SET FOREIGN_KEY_CHECKS=1"}) {
            em.createNativeQuery(sql).executeUpdate();
        }
        em.getTransaction().commit();
        // Detaches everything the manager still holds, so later lookups read the emptied tables
        // instead of cached bills.
        em.clear();
    }

    /**
     * A closed bill of kolicina x 100,00 (article "Test espresso" in an order, table 5, waiter TEST, register
     * TEST, no discount), paid in equal parts.
     */
    static Racun racun(EntityManager em, Date datum, String crno, double kolicina, NacinPlacanja... placanja) {
        // One transaction covers the bill, its tour, its item and its payments; the lookups
        // through jedan join it instead of committing on their own.
        em.getTransaction().begin();
        Racun r = new Racun();
        r.setDatum(datum);
        r.setBrojRacuna(broj++);
        r.setBrojStola(5);
        r.setKonobar(jedan(em, em.createQuery("SELECT k FROM Konobar k WHERE k.skrIme = 'TEST'", Konobar.class).getResultList(), () -> {
            Konobar k = new Konobar();
            k.setSkrIme("TEST");
            k.setPunoime("Test Konobar");
            return k;
        }));
        r.setCrnoPlacanje(crno);
        r.setNapomena("");
        r.setZatvoren(true);
        r.setPopust(0d);
        r.setKasa(jedan(em, em.createQuery("SELECT k FROM Kasa k WHERE k.naziv = 'TEST'", Kasa.class).getResultList(), () -> {
            Kasa k = new Kasa();
            k.setNaziv("TEST");
            return k;
        }));
        em.persist(r);
        Tura t = new Tura();
        // The tour takes the bill's number.
        t.setBrojTure(r.getBrojRacuna());
        t.setRacun(r);
        em.persist(t);
        StavkaRacuna s = new StavkaRacuna();
        s.setArtikal(artikal(em));
        s.setNaziv("Test espresso");
        s.setKolicina(kolicina);
        s.setCena(100d);
        s.setRacun(r);
        s.setTura(t);
        // Both sides of the links are filled in memory, so r.total() below already sees the item.
        t.getStavke().add(s);
        r.getStavke().add(s);
        em.persist(s);
        for (NacinPlacanja np : placanja) {
            Placanje p = new Placanje();
            p.setRacun(r);
            p.setNacin(np);
            // An equal share of the total: quantity 2 paid by card and cash gives 200 / 2 = 100
            // each. With no types given the loop is skipped and the bill has no payments.
            p.setIznos(r.total() / placanja.length);
            r.getPlacanja().add(p);
            em.persist(p);
        }
        em.getTransaction().commit();
        return r;
    }

    /**
     * The single test article, found by name or stored on first use.
     */
    static Artikal artikal(EntityManager em) {
        return jedan(em, em.createQuery("SELECT a FROM Artikal a WHERE a.name = 'Test espresso'", Artikal.class).getResultList(), () -> {
            Artikal a = new Artikal();
            a.setName("Test espresso");
            a.setPoreskaGrupa(PoreskaGrupa.DJ);
            a.setJedinicaMere("kom");
            return a;
        });
    }

    /**
     * Returns the first match of the lookup, or persists the supplier's new object. An active
     * transaction is joined; otherwise the persist gets its own begin and commit.
     */
    static <T> T jedan(EntityManager em, List<T> l, java.util.function.Supplier<T> novi) {
        if (!l.isEmpty()) {
            return l.get(0);
        }
        T t = novi.get();
        boolean tx = em.getTransaction().isActive();
        if (!tx) {
            em.getTransaction().begin();
        }
        em.persist(t);
        if (!tx) {
            em.getTransaction().commit();
        }
        return t;
    }
}
