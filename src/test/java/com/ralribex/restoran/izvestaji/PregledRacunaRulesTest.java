/*
 * Checks the one-day bill overview and the daily consumption bookkeeping on February 2001 bills
 * built by Racuni2001. The first test stores bills on two days, reopens one and discounts another,
 * then asks the server for one day's rows filtered by payment type and by crno name, and reads
 * back the ids, their order and the formatted cells. The second test books consumption per bill,
 * takes one bill back with negated quantities and lets RekonstrukcijaPoUtroscima rebuild the day.
 * Both tests share the server and its EntityManager, and the register's bills are wiped before and
 * after each test.
 */
package com.ralribex.restoran.izvestaji;

import static com.ralribex.restoran.izvestaji.Racuni2001.dan;
import static com.ralribex.restoran.izvestaji.Racuni2001.racun;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.Utrosci;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.sistem.RekonstrukcijaPoUtroscima;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import org.apache.commons.lang.SerializationUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PregledRacunaRulesTest {

    private final RestoranServer server = new RestoranServer();
    /**
     * The server's own EntityManager, so the bills stored here are the ones its queries read.
     */
    private final EntityManager em = server.getBase();

    /**
     * Runs on both sides of each test, so bills left by an earlier failed run do not show up in
     * the lists or the sums.
     */
    @BeforeEach
    @AfterEach
    void ocisti() {
        Racuni2001.ocisti(em);
    }

    @Test
    void onlyClosedBillsOfTheTickedPaymentTypesInDateOrder() {
        // Quantities 1 to 4 give totals of 100 to 400. The times are out of order so the first
        // check proves sorting by time. The hotel bill has no payments, only its crno name.
        Racun kasnije = racun(em, dan(3, 20), null, 1, NacinPlacanja.GOTOVINA);
        Racun kartica = racun(em, dan(3, 9), null, 2, NacinPlacanja.KARTICA, NacinPlacanja.GOTOVINA);
        Racun hotel = racun(em, dan(3, 12), "HOTELSKI GOST", 3);
        Racun otvoren = racun(em, dan(3, 10), null, 4, NacinPlacanja.GOTOVINA);
        // The reopen and the discount are committed so the server's queries see them; the card
        // bill's two payments stay at 100 each.
        em.getTransaction().begin();
        otvoren.setZatvoren(false);
        kartica.setPopust(10d);
        em.getTransaction().commit();
        // The same kind of bill one day later, outside the range asked for.
        racun(em, dan(4, 10), null, 5, NacinPlacanja.GOTOVINA);

        // From and to both at midnight of day 3 still take the 20:00 bill and leave out day 4. The
        // open bill and the hotel bill drop out, and the 09:00 bill comes first.
        assertEquals(List.of(kartica.getId(), kasnije.getId()), ids(server.getSviRacuni(dan(3, 0), dan(3, 0), null, null, "Gotovina", "", new LinkedList<>())));
        // No bill carries that crno name, so only the card bill is left.
        assertEquals(List.of(kartica.getId()), ids(server.getSviRacuni(dan(3, 0), dan(3, 0), null, null, "Kartica", "REPREZENTACIJA", new LinkedList<>())));
        // With no payment type ticked, only the bill under that crno name comes back.
        List<Map<String, Object>> l = server.getSviRacuni(dan(3, 0), dan(3, 0), null, null, "", "HOTELSKI GOST", new LinkedList<>());
        assertEquals(List.of(hotel.getId()), ids(l));
        assertEquals("DA", l.get(0).get("zatvoren"));
        assertEquals("HOTELSKI GOST", l.get(0).get("crno"));
        // 3 x 100.
        assertEquals(300.0, l.get(0).get("total"));
        Map<String, Object> m = server.getSviRacuni(dan(3, 0), dan(3, 0), null, null, "Kartica", "", new LinkedList<>()).get(0);
        // The payment columns are text with a decimal comma, while total and popust come back as
        // numbers.
        assertEquals("100,00", m.get("gotovina"));
        assertEquals("100,00", m.get("kartica"));
        assertEquals("0,00", m.get("cek"));
        // 200 less the 10 discount.
        assertEquals(180.0, m.get("total"));
        assertEquals(10.0, m.get("popust"));
        assertEquals("09:00", m.get("vreme"));
    }

    @Test
    void consumptionIsAddedTakenBackAndRebuiltFromTheClosedBillsOfTheDay() {
        // Quantities 2, 3 and 4 stay closed; the bill of 7 is reopened below and must never count.
        Racun a = racun(em, dan(5, 10), null, 2, NacinPlacanja.GOTOVINA);
        Racun b = racun(em, dan(5, 11), "HOTELSKI GOST", 3);
        racun(em, dan(5, 12), null, 4, NacinPlacanja.GOTOVINA);
        Racun otvoren = racun(em, dan(5, 13), null, 7, NacinPlacanja.GOTOVINA);
        em.getTransaction().begin();
        otvoren.setZatvoren(false);
        em.getTransaction().commit();

        // 2 from the cash bill plus 3 from the hotel bill makes 5.
        Utrosci.upisDnevnogUtroska(a, server);
        Utrosci.upisDnevnogUtroska(b, server);
        assertEquals(5.0, utrosak());
        // A deep copy made by serialization, so negating its quantities leaves the managed bill b
        // untouched; booking the copy takes 3 off, 5 - 3 = 2.
        Racun minus = (Racun) SerializationUtils.clone(b);
        for (StavkaRacuna s : minus.getStavke()) {
            s.setKolicina(-s.getKolicina());
        }
        server.upisDnevnogUtroska(minus);
        assertEquals(2.0, utrosak());

        // Rebuilding from day 5's closed bills gives 2 + 3 + 4 = 9. The result replaces the
        // running 2 rather than adding to it.
        new RekonstrukcijaPoUtroscima(null, dan(5, 0), server, false);
        assertEquals(9.0, utrosak());
    }

    /**
     * Sums every row of day 5 for the test article, so several rows for the same day add up.
     */
    private Double utrosak() {
        return em.createQuery("SELECT SUM(u.kolicina) FROM DnevniUtrosak u WHERE u.dan = :d AND u.artikal = :a", Double.class)
                .setParameter("d", dan(5, 0)).setParameter("a", Racuni2001.artikal(em)).getSingleResult();
    }

    /**
     * Keeps the row order, so comparing with List.of also checks the sort.
     */
    private static List<Object> ids(List<Map<String, Object>> l) {
        return l.stream().map(m -> m.get("id")).collect(Collectors.toList());
    }
}
