/*
 * Drives the table split screen through its buttons on a fresh table for each test and checks what
 * the screen stored. Each test queues its steps with otvori, and sledeci runs them one by one from
 * the event loop. Because of this, a step that opens a dialog still hands the next step to that
 * dialog's loop, and otvori returns only after the screen has closed. The helpers find controls in
 * the newest shell, and the checks then read the table's unbilled items, the bills and the receipt
 * spool files. A timer disposes all dialogs after 30 seconds so a stuck test still ends.
 */
package com.ralribex.restoran.sistem;

import static com.ralribex.restoran.swt.components.SwtTestSupport.find;
import static com.ralribex.restoran.swt.components.SwtTestSupport.newestShell;
import static com.ralribex.restoran.swt.components.SwtTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.logs.ButtonLogger;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.CrnoPlacanje;
import com.ralribex.restoran.model.DnevniUtrosak;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.model.Tura;
import com.ralribex.restoran.stampa.ReceiptSpool;
import com.ralribex.restoran.swt.components.ImageButton;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The split screen on a table stored for each test (orders: pizza 2 x 800 with ketchup 2 x 50 and
 * coffee 1 x 150; juice 3 x 200; a billed order that is not offered), driven through its buttons.
 */
class Rastavljanje3BelaTest {

    private final Display display = Display.getDefault();
    /**
     * Steps still to run, taken from the front by sledeci.
     */
    private final Deque<Runnable> koraci = new ArrayDeque<>();
    /**
     * Owner of the screen, disposed after each test; the timer spares it.
     */
    private Shell parent;
    private RestoranServer server;
    private int broj;
    private String sifra;
    private Konobar konobar;
    private Sto sto;

    @BeforeEach
    void sto() {
        Random r = new Random();
        // A random table number from 100000 to 899999, so tests and runs rarely share one; the
        // waiter's code is T plus that number.
        broj = 100000 + r.nextInt(800000);
        sifra = "T" + broj;
        EntityManager em = JPAUtil.getRestEm();
        em.getTransaction().begin();
        Konobar k = new Konobar();
        k.setSifra(sifra);
        k.setPunoime("Test " + broj);
        k.setSkrIme("TEST");
        k.setNivo("KONOBAR");
        em.persist(k);
        Sto s = new Sto();
        s.setBroj(broj);
        s.setKonobar(k);
        em.persist(s);
        // Tours 1 and 2 hold the open orders; tour 3 goes to a bill.
        Tura t1 = tura(em, 1), t2 = tura(em, 2), placena = tura(em, 3);
        StavkaRacuna pica = stavka(em, t1, null, "Pica", 2, 800);
        stavka(em, t1, pica, "Kecap", 2, 50);
        stavka(em, t1, null, "Kafa", 1, 150);
        stavka(em, t2, null, "Sok", 3, 200);
        Racun racun = new Racun();
        em.persist(racun);
        placena.setRacun(racun);
        // Both the tour and its item carry the bill, so the screen does not offer this item.
        stavka(em, placena, null, "Placeno", 1, 1).setRacun(racun);
        em.getTransaction().commit();
        // Closed before the server is made, so the server reads the table and the waiter from the
        // database.
        em.close();
        server = new RestoranServer();
        sto = server.getSto(broj);
        konobar = sto.getKonobar();
        parent = new Shell(display);
        // a watchdog: no dialog stays open for long
        display.timerExec(30000, () -> {
            for (Shell sh : display.getShells()) {
                if (sh != parent) {
                    sh.dispose();
                }
            }
        });
    }

    private Tura tura(EntityManager em, int n) {
        Tura t = new Tura();
        // The tour is bound to the table by its number.
        t.setBrojStola(broj);
        t.setBrojTure(n);
        em.persist(t);
        return t;
    }

    /**
     * Each item gets a new article of its own, so consumption rows for that article belong to this
     * test alone.
     */
    private StavkaRacuna stavka(EntityManager em, Tura t, StavkaRacuna glavna, String naziv, double kolicina, double cena) {
        Artikal a = new Artikal();
        a.setName(naziv);
        a.setPoreskaGrupa(PoreskaGrupa.DJ);
        em.persist(a);
        StavkaRacuna s = new StavkaRacuna();
        s.setArtikal(a);
        s.setNaziv(naziv);
        s.setKolicina(kolicina);
        s.setCena(cena);
        s.setBrojStola(broj);
        s.setTura(t);
        s.setGlavnaStavka(glavna);
        // Filled in memory too, so the tour's list holds the item without a reload.
        t.getStavke().add(s);
        em.persist(s);
        return s;
    }

    @AfterEach
    void zatvori() {
        // Disposing the parent also disposes any shell still open under it.
        parent.dispose();
    }

    /** Opens the screen and runs the steps one after the other, each once the event loop is idle. */
    private void otvori(Runnable... k) {
        koraci.addAll(List.of(k));
        display.asyncExec(this::sledeci);
        // The first step is queued before the screen is made, because the constructor runs the
        // screen until it closes; the steps then run inside it.
        new Rastavljanje3Bela(parent, new Restoran(server), sto, konobar, new ButtonLogger());
    }

    /**
     * The next step is queued before this one runs. If this step opens a dialog that waits in its
     * own loop, that loop runs the next step. An empty queue ends the chain.
     */
    private void sledeci() {
        Runnable k = koraci.poll();
        if (k != null) {
            display.asyncExec(this::sledeci);
            k.run();
        }
    }

    private static void klik(String tekst) {
        // Matches the exact caption in the newest shell, which is the dialog on top when one is
        // open.
        find(newestShell(Display.getCurrent()), ImageButton.class, b -> tekst.equals(b.getText()))
                .notifyListeners(SWT.Selection, new Event());
    }

    /** The left (0) or right (1) list of the screen. */
    private org.eclipse.swt.widgets.List lista(int i) {
        // The lists sit at children 0 and 2 of the shell, hence 2 * i.
        return find((Composite) newestShell(display).getChildren()[2 * i], org.eclipse.swt.widgets.List.class, l -> true);
    }

    private ImageButton strelica() {
        // The first button with an empty caption is the arrow.
        return find(newestShell(display), ImageButton.class, b -> b.getText().isEmpty());
    }

    private void izaberi(int red) {
        // In SWT, select alone sends no event, so the selection is announced by hand.
        lista(0).select(red);
        lista(0).notifyListeners(SWT.Selection, new Event());
    }

    private List<Object[]> stavkeStola(int brojStola) {
        EntityManager em = JPAUtil.getRestEm();
        try {
            // The table's unbilled items, sorted by name, each given as name, quantity, saStola
            // and tour number.
            return em.createQuery("SELECT s.naziv, s.kolicina, s.saStola, s.tura.brojTure FROM StavkaRacuna s"
                    + " WHERE s.brojStola = :b AND s.racun IS NULL ORDER BY s.naziv", Object[].class)
                    .setParameter("b", brojStola).getResultList();
        } finally {
            em.close();
        }
    }

    private static String opis(List<Object[]> stavke) {
        // Name and quantity for each item, such as Kafa 1.0, joined by commas.
        return stavke.stream().map(o -> o[0] + " " + o[1]).collect(Collectors.joining(", "));
    }

    @Test
    void opensWithTheUnbilledOrdersOnTheLeft() {
        String[][] items = new String[2][];
        otvori(() -> {
            items[0] = lista(0).getItems();
            items[1] = lista(1).getItems();
            klik("Izlaz");
        });
        // Left-side rows show quantities with three decimals and prices with two, and a sub-item
        // is indented under its main item; the billed item is absent.
        assertArrayEquals(new String[] {"Pica   2,000 x 800,00", "      + Kecap   2,000 x 50,00",
            "Kafa   1,000 x 150,00", "Sok   3,000 x 200,00"}, items[0]);
        assertEquals(0, items[1].length);
    }

    @Test
    void arrowMovesOneUnitAndTheOtherButtonsMoveAllOrDropTheChanges() {
        boolean[] omogucena = new boolean[2];
        String[][] posle = new String[4][];
        otvori(() -> {
            // Row 1 is the ketchup under the pizza; with only it selected, the arrow is disabled.
            izaberi(1);
            omogucena[0] = strelica().getEnabled();
            izaberi(0);
            omogucena[1] = strelica().getEnabled();
            // One press on the pizza moves one unit, and one unit of its ketchup goes with it:
            // both go from 2 to 1.
            strelica().notifyListeners(SWT.Selection, new Event());
            posle[0] = lista(0).getItems();
            posle[1] = lista(1).getItems();
            // Ceo sto empties the left side and Vrati sve empties the right side.
            klik("Ceo sto");
            posle[2] = lista(0).getItems();
            klik("Vrati sve");
            posle[3] = lista(1).getItems();
            klik("Ceo sto");
            // Leaving without paying keeps the stored items as they were, as the last check shows.
            klik("Izlaz");
        });
        assertFalse(omogucena[0]);
        assertTrue(omogucena[1]);
        assertEquals("Pica   1,000 x 800,00", posle[0][0]);
        assertArrayEquals(new String[] {"Pica   1,000 x 800,00", "      + Kecap   1,000 x 50,00"}, posle[1]);
        assertEquals(0, posle[2].length);
        assertEquals(0, posle[3].length);
        assertEquals("Kafa 1.0, Kecap 2.0, Pica 2.0, Sok 3.0", opis(stavkeStola(broj)));
    }

    @Test
    void prebaciNaStoMovesTheRightSideToANewTableTypedOnTheKeys() throws Exception {
        // The target table is the next number; the tour number the moved items should get is read
        // before the move.
        int novi = broj + 1;
        Integer tura = server.sledeciBrojTure();
        otvori(() -> {
            // Row 2 is the coffee.
            izaberi(2);
            strelica().notifyListeners(SWT.Selection, new Event());
            klik("Prebaci na sto");
        }, () -> {
            Shell odabir = newestShell(display);
            // Focus goes to the chooser's number field before the key buttons are clicked, one
            // digit at a time.
            odabir.forceActive();
            find(odabir, Text.class, t -> true).setFocus();
            for (char c : String.valueOf(novi).toCharArray()) {
                klik(String.valueOf(c));
            }
        }, () -> {
            // Waits until the typed digits show in the field, then puts the waiter's code in the
            // password field.
            assertTrue(waitFor(display, () -> find(newestShell(display), Text.class, t -> true).getText().equals(String.valueOf(novi))));
            find(newestShell(display), Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0).setText(sifra);
            klik("Potvrdi");
        });
        Sto s = server.getSto(novi);
        assertNotNull(s);
        // The new table keeps the same waiter, and the coffee gets one new tour number, which
        // moves the counter on by one.
        assertEquals(konobar, s.getKonobar());
        List<Object[]> moved = stavkeStola(novi);
        assertEquals("Kafa 1.0", opis(moved));
        assertEquals(tura, moved.get(0)[3]);
        assertEquals("Kecap 2.0, Pica 2.0, Sok 3.0", opis(stavkeStola(broj)));
        assertEquals(tura + 1, server.sledeciBrojTure());
    }

    /** Types the new table's number and the code on the chooser, then confirms. */
    private void potvrdi(String kod) {
        // Sets the number directly instead of clicking the keys.
        find(newestShell(display), Text.class, t -> true).setText(String.valueOf(broj + 1));
        find(newestShell(display), Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0).setText(kod);
        klik("Potvrdi");
    }

    @Test
    void aHeadWaiterWhoCancelsTheChoiceOfWhoTakesTheTableCanConfirmAgain() {
        // Head waiter level, set on the waiter object the screen is given.
        konobar.setNivo("SEF");
        // Steps after the move are to confirm with the code, cancel the next dialog, confirm again
        // and pick Konobar zaduzuje sto; the new table must still be made.
        otvori(() -> {
            klik("Ceo sto");
            klik("Prebaci na sto");
        }, () -> potvrdi(sifra), () -> klik("Otkaži"), () -> klik("Potvrdi"), () -> klik("Konobar zaduzuje sto"));
        assertNotNull(server.getSto(broj + 1));
    }

    @Test
    void aMoveThatCannotBeSavedIsReported() {
        String[] poruka = new String[1];
        otvori(() -> {
            klik("Ceo sto");
            // another terminal closes the table meanwhile
            EntityManager em = JPAUtil.getRestEm();
            em.getTransaction().begin();
            // The table is deleted from the database after all items were taken and before the
            // move.
            em.createQuery("DELETE FROM Sto s WHERE s.broj = :b").setParameter("b", broj).executeUpdate();
            em.getTransaction().commit();
            em.close();
            klik("Prebaci na sto");
        }, () -> potvrdi(sifra), () -> {
            poruka[0] = newestShell(display).getText();
            newestShell(display).close();
        });
        // The message carries the error title, and the items stay on the old table number.
        assertEquals(Konstante.getBundle().getString("TEXT_GRESKA"), poruka[0]);
        assertEquals("Kafa 1.0, Kecap 2.0, Pica 2.0, Sok 3.0", opis(stavkeStola(broj)));
    }

    @Test
    void cashPaymentBillsTheRightSideAndPrintsTheFiscalReceipt() throws Exception {
        // Spool file for fiscal receipts; a missing file counts as size 0.
        Path fiskal = Paths.get("/var/spool/receipts/FISKAL");
        long pre = Files.exists(fiskal) ? Files.size(fiskal) : 0;
        otvori(() -> {
            // Row 0, the pizza, moves one unit together with its ketchup. After that, row 3 is the
            // juice, and one unit of it moves.
            izaberi(0);
            strelica().notifyListeners(SWT.Selection, new Event());
            izaberi(3);
            strelica().notifyListeners(SWT.Selection, new Event());
            klik("Gotovina");
        });
        EntityManager em = JPAUtil.getRestEm();
        Racun r = em.createQuery("SELECT r FROM Racun r WHERE r.brojStola = :b", Racun.class)
                .setParameter("b", broj).getSingleResult();
        assertEquals(konobar, r.getKonobar());
        assertEquals(NacinPlacanja.GOTOVINA, r.getPlacanja().get(0).getNacin());
        // 800 + 50 + 200 = 1050, all paid in cash.
        assertEquals(800 + 50 + 200, r.getPlacanja().get(0).getIznos(), 1e-9);
        assertEquals(1050, r.total(), 1e-9);
        assertEquals(3, r.getStavke().size());
        // What stays unbilled is one pizza, one ketchup, the coffee and two juices.
        assertEquals("Kafa 1.0, Kecap 1.0, Pica 1.0, Sok 2.0", opis(stavkeStola(broj)));
        // Each article is new to this test, so exactly one consumption row for it shows that the
        // day was booked.
        assertEquals(1L, em.createQuery("SELECT COUNT(u) FROM DnevniUtrosak u WHERE u.artikal = :a")
                .setParameter("a", r.getStavke().get(0).getArtikal()).getSingleResult());
        em.close();
        // Polls until the spool file has grown.
        assertTrue(waitFor(display, () -> {
            try {
                return Files.size(fiskal) > pre;
            } catch (Exception ex) {
                return false;
            }
        }));
    }

    @Test
    void aFailedWriteOfTheDaysConsumptionStillPrintsTheReceiptAndClosesTheScreen() throws Exception {
        EntityManager em = JPAUtil.getRestEm();
        StavkaRacuna sok = sok(em);
        // a stored consumption of the day without an amount: adding to it fails
        DnevniUtrosak u = new DnevniUtrosak(Konstante.getPocetniDatum(new Date(), server), sok.getArtikal(), 0);
        u.setKolicina(null);
        em.getTransaction().begin();
        em.persist(u);
        em.getTransaction().commit();
        // Set up before paying; received(1) below must find the receipt of this payment.
        ReceiptSpool fiskal = new ReceiptSpool("FISKAL");
        String poruka = porukaPosleNaplateSoka();
        em.close();
        // The failed write shows a warning, not an error, and the receipt still went out.
        assertEquals(Konstante.getBundle().getString("TEXT_UPOZORENJE"), poruka);
        assertTrue(fiskal.received(1).length > 0);
    }

    @Test
    void aBillTheFiscalPrinterCannotTakeIsReported() {
        EntityManager em = JPAUtil.getRestEm();
        em.getTransaction().begin();
        // With no tax group on the juice's article, paying must end in an error message.
        sok(em).getArtikal().setPoreskaGrupa(null);
        em.getTransaction().commit();
        em.close();
        assertEquals(Konstante.getBundle().getString("TEXT_GRESKA"), porukaPosleNaplateSoka());
    }

    private StavkaRacuna sok(EntityManager em) {
        // The table's only juice item.
        return em.createQuery("SELECT s FROM StavkaRacuna s WHERE s.brojStola = :b AND s.naziv = 'Sok'", StavkaRacuna.class)
                .setParameter("b", broj).getSingleResult();
    }

    /** Pays the juice in cash; the title of the message that follows, which is closed. */
    private String porukaPosleNaplateSoka() {
        String[] poruka = new String[1];
        // The second step reads the title of the message shell that the payment opens, then closes
        // that shell.
        otvori(() -> {
            izaberi(3);
            strelica().notifyListeners(SWT.Selection, new Event());
            klik("Gotovina");
        }, () -> {
            poruka[0] = newestShell(display).getText();
            newestShell(display).close();
        });
        return poruka[0];
    }

    @Test
    void wholeTablePaidWithANonFiscalTypeClosesTheTableAndPrintsTheCopy() throws Exception {
        EntityManager em = JPAUtil.getRestEm();
        em.getTransaction().begin();
        CrnoPlacanje cp = new CrnoPlacanje();
        // Named with the table number, so the type is unique to this test.
        cp.setNaziv("Crno " + broj);
        cp.setPrikazEkran(true);
        em.persist(cp);
        em.getTransaction().commit();
        Path sank = Paths.get("/var/spool/receipts/SANK");
        long pre = Files.exists(sank) ? Files.size(sank) : 0;
        otvori(() -> {
            // All items go to the right, then the list of every payment type opens, and the new
            // type is clicked in the next step.
            klik("Ceo sto");
            klik("Svi načini");
        }, () -> klik("Crno " + broj));
        Racun r = em.createQuery("SELECT r FROM Racun r WHERE r.brojStola = :b", Racun.class)
                .setParameter("b", broj).getSingleResult();
        // The non-fiscal type goes into crno with no payment rows; the total is 1600 + 100 + 150 +
        // 600 = 2450.
        assertEquals("Crno " + broj, r.getCrnoPlacanje());
        assertEquals(2 * 800 + 2 * 50 + 150 + 3 * 200, r.total(), 1e-9);
        assertTrue(r.getPlacanja().isEmpty());
        // The table is closed and nothing is left unbilled.
        assertNull(server.getSto(broj));
        assertTrue(stavkeStola(broj).isEmpty());
        em.getTransaction().begin();
        // The payment type is removed again.
        em.remove(cp);
        em.getTransaction().commit();
        em.close();
        // The copy goes to the SANK spool file, polled until it has grown.
        assertTrue(waitFor(display, () -> {
            try {
                return Files.size(sank) > pre;
            } catch (Exception ex) {
                return false;
            }
        }));
    }
}
