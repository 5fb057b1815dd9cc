/*
 * Drives the hotel guest charging dialog on a shared bill and checks what it writes to the stub
 * hotel systems. A RestoranServer subclass answers getSetting from a map that is reset before each
 * test, so each test picks its mode by the options it sets. open builds the dialog and queues a
 * script that clicks its buttons and types room numbers. It returns once the shell is closed, and
 * the tests then check the chosen guest, the bill's note and the rows counted over JDBC in the two
 * hotel databases. The last test calls the inner HotelskiGost and the reception client directly,
 * without a screen.
 */
package com.ralribex.restoran.sistem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.PostExample;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.swt.components.ImageButton;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import javax.persistence.EntityManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.bookers.BookersServer;

/**
 * The hotel guest dialog in its four modes against the stand-ins of stubs/hosts (reception on 8090, hotel2 on
 * 3307, the SQL Server stand-in), the booking service stand-in run here; the modes are switched by the settings.
 */
class HotelskiGostNaplataTest {

    /**
     * One bill for all the tests, stored once and removed after the last one.
     */
    private static Racun racun;
    private final Map<Option, String> settings = new EnumMap<>(Option.class);
    /**
     * Settings come only from the map: an option that is not in it is reported as null, the same
     * as unset.
     */
    private final RestoranServer rs = new RestoranServer() {
        @Override
        public Setting getSetting(Option option) {
            Setting s = new Setting();
            s.setName(option.getName());
            s.setActual(settings.get(option));
            return settings.containsKey(option) ? s : null;
        }
    };

    @BeforeAll
    static void racun() {
        EntityManager em = new RestoranServer().getBase();
        em.getTransaction().begin();
        Konobar k = new Konobar();
        k.setSkrIme("HG");
        em.persist(k);
        racun = new Racun();
        racun.setDatum(new Date());
        racun.setKonobar(k);
        // A number taken from the clock modulo 1000000, so runs rarely reuse one, and the new
        // hotel database query can find its header by it.
        racun.setBrojRacuna((int) (System.currentTimeMillis() % 1000000));
        em.persist(racun);
        // Prices follow the name length: Espresso is 8 x 100 = 800 and Ćevapi 6 x 100 = 600, two
        // of each, 2800 in all.
        for (String naziv : new String[] {"Espresso", "Ćevapi"}) {
            Artikal a = new Artikal();
            a.setName(naziv);
            a.setPoreskaGrupa(PoreskaGrupa.DJ);
            em.persist(a);
            StavkaRacuna s = new StavkaRacuna();
            s.setArtikal(a);
            s.setNaziv(naziv);
            s.setCena(naziv.length() * 100.0);
            s.setKolicina(2.0);
            s.setRacun(racun);
            em.persist(s);
            racun.getStavke().add(s);
        }
        em.getTransaction().commit();
    }

    @AfterAll
    static void ukloniRacun() {
        EntityManager em = new RestoranServer().getBase();
        em.getTransaction().begin();
        Racun r = em.find(Racun.class, racun.getId());
        for (StavkaRacuna s : r.getStavke()) {
            em.remove(s);
            em.remove(s.getArtikal());
        }
        em.remove(r);
        em.remove(r.getKonobar());
        em.getTransaction().commit();
    }

    @BeforeEach
    void modes() {
        settings.put(Option.RECEPCIJA_PROTEL, "false");
        settings.put(Option.SERBIAN_BOOKERS, "false");
        settings.put(Option.RECEPCIJA_NOVI_TIP, "false");
        settings.put(Option.RECEPCIJA_PROTEL_ADRESA, "localhost:8090");
        settings.put(Option.RECEPCIJA_USLUGA, "Restoran;Bar");
        settings.put(Option.RECEPCIJA_HOST, "localhost:3307");
        settings.put(Option.BAZA_HOTEL, "hotel");
    }

    @Test
    void reception() {
        // Reception mode; its stub shows rooms 101, 102, 210 and 305.
        settings.put(Option.RECEPCIJA_PROTEL, "true");
        HotelskiGostNaplata h = open("HOTEL RESTORAN", s -> {
            assertEquals(Set.of("101", "102", "210", "305"), captions(s));
            // The filter matches part of the number, so 210 stays and 305 goes.
            filter(s, "10");
            assertEquals(Set.of("101", "102", "210"), captions(s));
            click(s, "101");
            assertEquals(Set.of("Nazad", "Ana Jovanović", "Petar Jovanović"), captions(s));
            // Back returns to the rooms with the filter still applied.
            click(s, "Nazad");
            assertEquals(Set.of("101", "102", "210"), captions(s));
            click(s, "101");
            click(s, "Petar Jovanović");
            assertEquals(Set.of("Nazad", "Potvrdi"), captions(s));
            click(s, "Nazad");
            click(s, "Petar Jovanović");
            click(s, "Potvrdi");
        });
        // Confirming writes the reception's value into the bill's note and the room into the
        // chosen guest.
        assertEquals("1001", racun.getNapomena());
        assertEquals("101", h.getSg().getOznakaSobe());
    }

    @Test
    void booking() throws IOException {
        // A free port: the socket opens on port 0 and is closed again before the booking stub
        // binds to the port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BookersServer bookers = new BookersServer(port, new File("stubs/data/bookers.json"));
        settings.put(Option.SERBIAN_BOOKERS, "true");
        settings.put(Option.SERBIAN_BOOKERS_ADRESA, "http://localhost:" + port);
        settings.put(Option.SERBIAN_BOOKERS_LOGIN_USERNAME, " restoran ");
        settings.put(Option.SERBIAN_BOOKERS_LOGIN_PASSWORD, "restoran");
        // Standard output is captured while the dialog logs in, and it is restored first thing in
        // the script.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        HotelskiGostNaplata h = open("HOTEL RESTORAN", s -> {
            System.setOut(out);
            assertFalse(printed.toString().contains("\"password\""), printed.toString()); // the client prints no login request
            assertEquals(Set.of("11", "12", "21"), captions(s));
            // In this mode, typing a room does not narrow the list, so 11 stays.
            filter(s, "2");
            assertEquals(Set.of("11", "12", "21"), captions(s));
            click(s, "12");
            assertEquals(Set.of("Nazad", "Emma Brown"), captions(s));
            click(s, "Emma Brown");
            click(s, "Potvrdi");
        });
        assertEquals("Emma Brown", h.getSg().getNaziv());
        assertEquals("12", h.getSg().getOznakaSobe());
        // Each item is sent under 90021 with its unit price, tax and line total: 2 x 800 = 1600
        // and 2 x 600 = 1200.
        assertEquals("[{name=Espresso, quantity=2.0, price=800.0, tax=20.0, total_price=1600.0}, "
                + "{name=Ćevapi, quantity=2.0, price=600.0, tax=20.0, total_price=1200.0}]", bookers.getExtras("90021").toString());
        // Every session the client opened must be closed again.
        assertEquals(0, bookers.getOpenSessions());
    }

    @Test
    void oldHotelDatabase() throws SQLException {
        // Rows for this guest and service before the charge; the confirmation must add exactly
        // one.
        int before = count(hotel2(), "SELECT COUNT(*) FROM gostextra WHERE gost_id = 1 AND usluga_id = 1");
        HotelskiGostNaplata h = open("HOTEL RESTORAN", s -> {
            assertEquals(Set.of("12", "101", "102", "112", "201"), captions(s));
            // Here the filter matches the whole number: only 12 stays, not 112.
            filter(s, "12");
            assertEquals(Set.of("12"), captions(s));
            click(s, "12");
            assertEquals(Set.of("Nazad", "Dragan Ilić", "Vesna Ilić"), captions(s));
            click(s, "Dragan Ilić");
            click(s, "Potvrdi");
        });
        assertEquals(before + 1, count(hotel2(), "SELECT COUNT(*) FROM gostextra WHERE gost_id = 1 AND usluga_id = 1"));
        assertEquals("Dragan Ilić", h.getSg().getNaziv());
        // An unreachable host: no rooms are shown and no guest is chosen.
        settings.put(Option.RECEPCIJA_HOST, "localhost:1");
        assertNull(open("HOTEL RESTORAN", s -> assertEquals(Set.of(), captions(s))).getSg());
    }

    @Test
    void newHotelDatabase() throws Exception {
        // New hotel database mode, against the SQL Server stub.
        settings.put(Option.RECEPCIJA_NOVI_TIP, "true");
        HotelskiGostNaplata h = open("HOTEL RESTORAN", s -> {
            assertEquals(Set.of("101", "112", "120", "201"), captions(s));
            // Part of the number again, so 112 and 120 stay.
            filter(s, "12");
            assertEquals(Set.of("112", "120"), captions(s));
            click(s, "112");
            assertEquals(Set.of("Nazad", "Peter Meyer"), captions(s));
            click(s, "Peter Meyer");
            click(s, "Potvrdi");
        });
        assertEquals("112", h.getSg().getOznakaSobe());
        // The newest header for this bill number and guest id 503 gets one detail row per bill
        // item, two here.
        assertEquals(2, count(hotel(), "SELECT COUNT(*) FROM dbo.tododet WHERE idtodo = (SELECT MAX(id) FROM dbo.todo"
                + " WHERE billno = " + racun.getBrojRacuna() + " AND guestid = 503)"));
    }

    @Test
    void serviceFromPaymentNameHeaderWithItemsAndReservationNumber() throws Exception {
        // The inner class is built directly on a dialog for the payment name Bar kod bazena, with
        // no screen shown. With the services Restoran;Bar set, its row lands under service 2.
        HotelskiGostNaplata.HotelskiGost bar = new HotelskiGostNaplata(rs, 50, "Bar kod bazena", racun, null).new HotelskiGost(rs);
        int uBar = count(hotel2(), "SELECT COUNT(*) FROM gostextra WHERE usluga_id = 2");
        assertTrue(bar.addRestoranUsluga(6L, 50));
        bar.closeConnection();
        assertEquals(uBar + 1, count(hotel2(), "SELECT COUNT(*) FROM gostextra WHERE usluga_id = 2"));
        int all = count(hotel2(), "SELECT COUNT(*) FROM gostextra");
        // A payment name that contains neither listed service returns false and writes no row at
        // all.
        HotelskiGostNaplata.HotelskiGost none = new HotelskiGostNaplata(rs, 50, "HOTELSKI GOST", racun, null).new HotelskiGost(rs);
        assertFalse(none.addRestoranUsluga(6L, 50));
        none.closeConnection();
        assertEquals(all, count(hotel2(), "SELECT COUNT(*) FROM gostextra"));

        settings.put(Option.RECEPCIJA_NOVI_TIP, "true");
        HotelskiGostNaplata.HotelskiGost hg = new HotelskiGostNaplata(rs, 50, "HOTEL", racun, null).new HotelskiGost(rs);
        int headers = count(hotel(), "SELECT COUNT(*) FROM dbo.todo");
        int items = count(hotel(), "SELECT COUNT(*) FROM dbo.tododet");
        // A 300-character name makes the write fail; the counts below show that the failed try
        // left neither a header nor any items.
        racun.getStavke().get(1).setNaziv("x".repeat(300));
        assertFalse(hg.addRestoranUsluga(505L, 50, racun, null));
        racun.getStavke().get(1).setNaziv("Ćevapi");
        // With the name restored the write succeeds, adding one header and two items.
        assertTrue(hg.addRestoranUsluga(505L, 50, racun, null));
        hg.closeConnection();
        assertEquals(headers + 1, count(hotel(), "SELECT COUNT(*) FROM dbo.todo"));
        assertEquals(items + 2, count(hotel(), "SELECT COUNT(*) FROM dbo.tododet"));

        // The reception client against the stub on 8090: closing by the reservation found for room
        // 102 succeeds.
        PostExample p = new PostExample();
        p.setIpAddress("localhost:8090");
        p.getPOSTFindReservationByRoom("102", 1, "1");
        p.sendPOSTCloseInvoice(racun, "Payment", 50, Long.parseLong(p.getProtelReservation().getResNo()), "1");
        assertTrue(p.isSuccess());
        // An unknown room throws and leaves the success flag false.
        assertThrows(IOException.class, () -> p.getPOSTFindReservationByRoom("999", 1, "1"));
        assertFalse(p.isSuccess());
        // The reservation found for room 305 cannot be closed.
        p.getPOSTFindReservationByRoom("305", 1, "1");
        p.sendPOSTCloseInvoice(racun, "Payment", 50, Long.parseLong(p.getProtelReservation().getResNo()), "1");
        assertFalse(p.isSuccess());
        // A storno goes through once; the same storno sent again is refused.
        p.sendPOSTCloseInvoiceStorno(racun, "Payment", -50, "1003", "1");
        assertTrue(p.isSuccess());
        p.sendPOSTCloseInvoiceStorno(racun, "Payment", -50, "1003", "1");
        assertFalse(p.isSuccess());
    }

    /** Opens the dialog for the bill and runs the script on its shell inside the dialog's event loop. */
    private HotelskiGostNaplata open(String placanje, Consumer<Shell> script) {
        // The script is queued before open, so it runs from the dialog's own event loop once the
        // shell exists; the newest shell is taken to be the dialog.
        Display display = Display.getDefault();
        HotelskiGostNaplata h = new HotelskiGostNaplata(rs, racun.total(), placanje, racun, null);
        display.asyncExec(() -> {
            Shell shell = display.getShells()[display.getShells().length - 1];
            try {
                script.accept(shell);
            } finally {
                if (!shell.isDisposed()) {
                    shell.close();
                }
            }
        });
        h.open(display);
        return h;
    }

    /** The captions of the buttons shown on the right side (rooms, guests or the confirmation). */
    private static Set<String> captions(Shell shell) {
        // The right side is the shell's second child. A sorted set makes the on-screen order
        // irrelevant, and the tests compare it with Set.of.
        Set<String> set = new TreeSet<>();
        collect((Composite) shell.getChildren()[1], set);
        return set;
    }

    /**
     * Only visible buttons count, so buttons hidden by the filter drop out; other composites are
     * searched depth first.
     */
    private static void collect(Composite c, Set<String> set) {
        for (Control child : c.getChildren()) {
            if (child instanceof ImageButton && child.isVisible()) {
                set.add(((ImageButton) child).getText());
            } else if (child instanceof Composite) {
                collect((Composite) child, set);
            }
        }
    }

    private static void click(Shell shell, String caption) {
        find((Composite) shell.getChildren()[1], caption).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Depth-first search for the first visible button with exactly this caption; it returns null
     * if there is none.
     */
    private static Control find(Composite c, String caption) {
        for (Control child : c.getChildren()) {
            Control found = child instanceof ImageButton && child.isVisible() && caption.equals(((ImageButton) child).getText()) ? child
                    : child instanceof Composite ? find((Composite) child, caption) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the room number and Enter. */
    private static void filter(Shell shell, String room) {
        // The left side is the shell's first child; each text field there gets the room number
        // followed by an Enter key release.
        for (Control child : ((Composite) shell.getChildren()[0]).getChildren()) {
            if (child instanceof Text) {
                ((Text) child).setText(room);
                Event e = new Event();
                e.character = SWT.CR;
                e.keyCode = SWT.CR;
                child.notifyListeners(SWT.KeyUp, e);
            }
        }
    }

    /**
     * The MySQL stub of the old hotel database.
     */
    private static Connection hotel2() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3307/hotel2", "root", "<db-password>");
    }

    private static Connection hotel() throws Exception {
        // Loads the SQL Server driver by name before connecting.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        return DriverManager.getConnection("jdbc:sqlserver://localhost\\SQLEXPRESS;databaseName=hotel", "sa", "");
    }

    private static int count(Connection c, String sql) throws SQLException {
        // Closes the connection as well as the result set, after reading the first column of the
        // first row.
        try (c; ResultSet r = c.createStatement().executeQuery(sql)) {
            r.next();
            return r.getInt(1);
        }
    }
}
