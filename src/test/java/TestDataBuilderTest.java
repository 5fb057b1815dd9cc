/*
 * Checks the builders of TestDataBuilder in three ways. Their setters carry values into the
 * entities they build. Adding a guest to a group twice leaves it listed once. Their adders link
 * both sides, so a receipt and a group that are stored through JPA and read back still hold their
 * items, bookings and guests. The last test writes inside a transaction that is always rolled
 * back, so nothing stays in the database.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Knjizenje;
import com.ralribex.restoran.model.Prijemnica;
import com.ralribex.restoran.model.PrijemnicaStavka;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StalniGostiGrupa;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceUnitUtil;
import org.junit.jupiter.api.Test;

class TestDataBuilderTest {

    @Test
    void everyBuilderBuildsItsObject() {
        TestDataBuilder.ArtikalBuilder ab = new TestDataBuilder.ArtikalBuilder();
        ab.setName("Espresso");
        ab.setCena(150.0);
        Artikal a = ab.build();
        assertEquals("Espresso", a.getName());
        assertEquals(150.0, a.getCena());
        // The built item must hold the very same Artikal instance that was passed in, which
        // assertSame checks, not an equal copy.
        PrijemnicaStavka ps = TestDataBuilder.PrijemnicaStavkaBuilder.create().setArtikal(a).setKolicina(2.0).build();
        assertSame(a, ps.getArtikal());
        assertEquals("1/2024", TestDataBuilder.PrijemnicaBuilder.create().setBrPrijemnice("1/2024").build().getBrPrijemnice());
        assertEquals("PRIMER D.O.O. PRIMEROVO", TestDataBuilder.StalniGostBuilder.sampleKalkulacijaBA().getNaziv());
        assertEquals("GLAVNA ULICA BB", TestDataBuilder.StalniGostBuilder.sampleKalkulacijaBA().getAdersa());
    }

    @Test
    void grupaAddsEachGuestOnce() {
        StalniGostiGrupa g = TestDataBuilder.StalniGostiGrupaBuilder.create().build();
        // grupa(g) is called twice on one builder, yet the group's list must be exactly [a, b]: no
        // second a, and in the order the guests were built.
        StalniGost a = TestDataBuilder.StalniGostBuilder.create().grupa(g).grupa(g).build();
        StalniGost b = TestDataBuilder.StalniGostBuilder.create().grupa(g).build();
        assertEquals(List.of(a, b), g.getStalniGosti());
    }

    /** Both sides are linked: stored and read back, the lists come from the items' own links. */
    @Test
    void addersLinkBothSides() {
        PrijemnicaStavka ps = TestDataBuilder.PrijemnicaStavkaBuilder.create().setRedniBroj(1).build();
        Prijemnica p = TestDataBuilder.PrijemnicaBuilder.create().addStavka(ps).addKnjizenje(new Knjizenje()).build();
        StalniGost gost = TestDataBuilder.StalniGostBuilder.create().naziv("Gost").build();
        TestDataBuilder.StalniGostiGrupaBuilder gb = TestDataBuilder.StalniGostiGrupaBuilder.create();
        gb.addStalniGost(gost);
        EntityManager em = JPAUtil.getRestEm();
        em.getTransaction().begin();
        try {
            em.persist(p);
            em.persist(gb.build());
            em.persist(gost);
            // flush writes the rows and clear detaches every entity, so the find calls below load
            // fresh objects from the database instead of handing back p and the group from the
            // context.
            em.flush();
            em.clear();
            PersistenceUnitUtil u = em.getEntityManagerFactory().getPersistenceUnitUtil();
            // getIdentifier reads the id that persist gave p, which is the key to load it again.
            Prijemnica p2 = em.find(Prijemnica.class, u.getIdentifier(p));
            assertEquals(1, p2.getStavke().get(0).getRedniBroj());
            assertEquals(1, p2.getKnjizenja().size());
            // The group's id is read from gb.build(), the same call that gave the object persisted
            // above.
            StalniGostiGrupa g2 = em.find(StalniGostiGrupa.class, u.getIdentifier(gb.build()));
            assertEquals("Gost", g2.getStalniGosti().get(0).getNaziv());
        } finally {
            em.getTransaction().rollback();
            em.close();
        }
    }
}
