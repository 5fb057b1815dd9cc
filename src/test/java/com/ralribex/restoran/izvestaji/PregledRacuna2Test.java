/*
 * Drives the PregledRacuna2 bill overview and its filter dialog by sending SWT events to their
 * widgets, working on seven bills made fresh before each test. It checks the table, the database,
 * receipt spool files, printed PDFs, a local HTTP server standing for the reception, and a SQL
 * Server table. Each test opens the overview with otvori and picks a row with izaberi. It arms
 * kadSeOtvori or escPosle before the click, because a click that opens a modal dialog only returns
 * once that dialog is closed. All fields share the server's one EntityManager, and settings
 * changed through postavi are put back in finally blocks.
 */
package com.ralribex.restoran.izvestaji;

import static com.ralribex.restoran.izvestaji.Racuni2001.dan;
import static com.ralribex.restoran.izvestaji.Racuni2001.jedan;
import static com.ralribex.restoran.izvestaji.Racuni2001.racun;
import static com.ralribex.restoran.swt.components.SwtTestSupport.find;
import static com.ralribex.restoran.swt.components.SwtTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import com.ralribex.restoran.PostExample;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.model.CrnoPlacanje;
import com.ralribex.restoran.model.Komitent;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.stampa.ReceiptSpool;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import javax.persistence.EntityManager;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bill overview's jobs on the bills of 10.02.2001, from its filter dialog on. */
class PregledRacuna2Test {

    /**
     * Crno placanje names made sure to exist before each test; passing this list to otvori brings
     * the two bills that carry one of them into the table (6 rows instead of 4).
     */
    private static final List<String> CRNA = List.of("HOTELSKI GOST", "Reprezentacija");

    private final Display display = Display.getDefault();
    private final RestoranServer server = new RestoranServer();
    private final EntityManager em = server.getBase();
    private final Restoran restoran = new Restoran(server);
    private final List<String> poruke = new ArrayList<>();
    /**
     * The bills made in racuni, named after how they are paid or marked; the seventh, still open
     * bill stays a local there.
     */
    private Racun gotovina, kartica, faktura, reprezentacija, hotel, fakturaGost;
    private Komitent k1, k2;
    private StalniGost g1, g2;
    private PregledRacuna2 pregled;
    private Shell shell;
    private Table table;
    /** Closes every window of a test that waits for a dialog no one answers. */
    private final Runnable cuvar = () -> {
        for (Shell s : display.getShells()) {
            s.dispose();
        }
    };

    /**
     * Arms the 60 s guard, clears the bills through Racuni2001.ocisti, and finds or makes the two
     * crno placanje entries, two clients and two guests by name before creating the bills.
     */
    @BeforeEach
    void racuni() {
        display.timerExec(60000, cuvar);
        Racuni2001.ocisti(em);
        for (String n : CRNA) {
            jedan(em, em.createQuery("SELECT c FROM CrnoPlacanje c WHERE c.naziv = :n", CrnoPlacanje.class).setParameter("n", n).getResultList(), () -> {
                CrnoPlacanje c = new CrnoPlacanje();
                c.setNaziv(n);
                return c;
            });
        }
        k1 = komitent("Test komitent A");
        k2 = komitent("Test komitent B");
        g1 = gost("Test gost A");
        g2 = gost("Test gost B");
        // The fourth argument shows up later both as the table number of the storno and in the
        // daily consumption sums, with one term per closed bill.
        gotovina = racun(em, dan(10, 9), null, 1, NacinPlacanja.GOTOVINA);
        kartica = racun(em, dan(10, 10), null, 2, NacinPlacanja.KARTICA);
        faktura = racun(em, dan(10, 11), null, 3, NacinPlacanja.FAKTURA);
        reprezentacija = racun(em, dan(10, 12), "Reprezentacija", 4);
        // The hotel bill is paid four ways, which the storno test expects back as payment codes
        // 1,2,3,4.
        hotel = racun(em, dan(10, 13), "HOTELSKI GOST", 5, NacinPlacanja.GOTOVINA, NacinPlacanja.KARTICA, NacinPlacanja.FAKTURA, NacinPlacanja.CEK);
        fakturaGost = racun(em, dan(10, 14), null, 6, NacinPlacanja.FAKTURA);
        Racun otvoren = racun(em, dan(10, 15), null, 7, NacinPlacanja.GOTOVINA);
        // One transaction sets the discount that colours row 1 green and the client and guests
        // that the client-change test swaps. It also leaves the last bill open, so only six of the
        // seven appear in the table.
        em.getTransaction().begin();
        kartica.setPopust(10d);
        faktura.setKomitent(k1);
        hotel.setStalniGost(g1);
        fakturaGost.setStalniGost(g1);
        otvoren.setZatvoren(false);
        em.getTransaction().commit();
    }

    /**
     * A negative delay removes the guard timer; running it then disposes every window still open
     * before the bills are cleared again.
     */
    @AfterEach
    void zatvori() {
        display.timerExec(-1, cuvar);
        cuvar.run();
        Racuni2001.ocisti(em);
    }

    /**
     * With false the dialog has four checkboxes; with true it has more, where HOTELSKI GOST starts
     * unchecked and the first four start checked.
     */
    @Test
    void filterDialogOpensTheOverviewOfThePeriod() {
        Shell f = new Shell(display);
        new PregledRacuna2.PregledRacunaInput2(new SWTContainer(f), restoran, false);
        assertEquals(4, checkboxes(f).size());
        f.dispose();
        f = new Shell(display);
        new PregledRacuna2.PregledRacunaInput2(new SWTContainer(f), restoran, true);
        f.open();
        List<Button> boxes = checkboxes(f);
        Button hotelBox = boxes.stream().filter(b -> b.getText().equals("HOTELSKI GOST")).findFirst().get();
        assertFalse(hotelBox.getSelection());
        assertTrue(boxes.subList(0, 4).stream().allMatch(Button::getSelection));
        hotelBox.setSelection(true);
        Text od = find(f, Text.class, t -> true);
        Text doDana = find(f, Text.class, t -> t != od);
        // 31.02.2001 is not a real date, so OK must show one error, which zatvoriPoruku notes and
        // closes, and must open no overview; only the dialog shell remains.
        od.setText("31.02.2001");
        doDana.setText("10.02.2001");
        kadSeOtvori(LangUtil.getLocalString("TEXT_GRESKA"), this::zatvoriPoruku);
        klik(dugme(f, "OK"));
        assertEquals(List.of("Od datuma: Neispravan datum (dd.mm.gggg)"), poruke);
        assertEquals(1, display.getShells().length);

        // Once the date is valid, OK opens the overview titled with the period, while the dialog
        // stays open until Cancel disposes it.
        od.setText("10.02.2001");
        klik(dugme(f, "OK"));
        Shell p = prozor("Pregled računa za period: 10.02.2001 -> 10.02.2001");
        assertEquals(5, find(p, Table.class, t -> true).getItemCount());
        klik(dugme(f, LangUtil.getLocalString("TEXT_OTKAZI")));
        assertTrue(f.isDisposed());
    }

    /**
     * Rows follow the bills' order gotovina, kartica, faktura, reprezentacija, hotel, fakturaGost,
     * so row 1 is the discounted card bill and row 4 the hotel bill with its guest and crno
     * placanje.
     */
    @Test
    void overviewListsTheClosedBillsDiscountInGreenAndItemsOnDoubleClick() throws Exception {
        otvori(CRNA);
        assertEquals(16, table.getColumnCount());
        assertEquals(6, table.getItemCount());
        assertEquals("Test gost A", table.getItem(4).getText(15));
        assertEquals("HOTELSKI GOST", table.getItem(4).getText(11));
        assertEquals(display.getSystemColor(SWT.COLOR_DARK_GREEN), table.getItem(1).getForeground());
        // Row 0 is compared by RGB value rather than as the same Color object.
        assertEquals(display.getSystemColor(SWT.COLOR_BLACK).getRGB(), table.getItem(0).getForeground().getRGB());

        // Double-clicking the selected invoice bill opens its items window; TEXT_IZLAZ then
        // disposes the overview.
        table.setSelection(2);
        table.notifyListeners(SWT.MouseDoubleClick, new Event());
        Shell stavke = prozor("Racun br. ");
        assertEquals("Test espresso", find(stavke, Table.class, t -> true).getItem(0).getText(0));
        klik(dugme(shell, "TEXT_IZLAZ"));
        assertTrue(shell.isDisposed());

        // With MENI on, one more column appears and the guest moves from column 15 to 16; the
        // finally puts the old value back.
        String meni = postavi(Option.MENI, "true");
        try {
            otvori(CRNA);
            assertEquals(17, table.getColumnCount());
            assertEquals("Test gost A", table.getItem(4).getText(16));
        } finally {
            postavi(Option.MENI, meni);
        }
        // With no crno placanje names, the two bills carrying one drop out, which leaves 4 rows
        // and 14 columns.
        otvori(List.of());
        assertEquals(14, table.getColumnCount());
        assertEquals(4, table.getItemCount());
    }

    @Test
    void printAndExcelExportOfTheTable() throws Exception {
        otvori(CRNA);
        // PDFs written after this moment count, and pdf allows one second before it.
        long od = System.currentTimeMillis();
        klik(dugme(shell, "TEXT_STAMPA"));
        // Print opens a preview whose title starts with Restoran; its Štampaj tool item sends the
        // job that ends up as a PDF.
        Shell preview = prozor("Restoran");
        ToolItem stampaj = Arrays.stream(find(preview, ToolBar.class, t -> true).getItems())
                .filter(i -> i.getText().equals("Štampaj")).findFirst().get();
        stampaj.notifyListeners(SWT.Selection, new Event());
        assertNotNull(pdf("Restoran", od));

        File xls = File.createTempFile("pregled", ".xls");
        // upisi is reached by reflection with setAccessible and called as a static method, hence
        // the null target.
        Method upisi = Class.forName("com.ralribex.restoran.sistem.XLSExporter").getDeclaredMethod("upisi", Table.class, File.class);
        upisi.setAccessible(true);
        upisi.invoke(null, table, xls);
        try (HSSFWorkbook wb = new HSSFWorkbook(Files.newInputStream(xls.toPath()))) {
            HSSFSheet sheet = wb.getSheetAt(0);
            // getLastRowNum is zero-based: the header sits at 0 and the six bills at 1 to 6, so
            // sheet row 2 is table row 1, the discounted bill at 180,00.
            assertEquals(6, sheet.getLastRowNum());
            assertEquals("Iznos", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("180,00", sheet.getRow(2).getCell(0).getStringCellValue());
        }
    }

    @Test
    void fiscalPrintAfterTheWarningOnlyOnceAndOnlyForFiscalBills() throws Exception {
        otvori(CRNA);
        ReceiptSpool fiskal = new ReceiptSpool("FISKAL");
        izaberi(1);
        // The warning must be armed before the click, since the click waits inside it.
        kadSeOtvori(LangUtil.getLocalString("TEXT_UPOZORENJE"), d -> klik(dugme(d, "OK")));
        klik(dugme(shell, "TEXT_STAMPA_FISKALNOG_RACUNA"));
        assertTrue(new String(fiskal.received(1), Charset.forName("cp1251")).contains("UKUPNO                              180,00"));
        assertEquals(Boolean.TRUE, vrednost("r.fiskalniOdstampan", kartica));

        // Spool size before two refused prints. Row 1 is already printed and row 3 carries a crno
        // placanje, so neither may add bytes. Escape closes the message each one shows.
        long pre = Files.size(Path.of("/var/spool/receipts/FISKAL"));
        for (int red : new int[]{1, 3}) {
            izaberi(red);
            kadSeOtvori(LangUtil.getLocalString("TEXT_UPOZORENJE"), d -> klik(dugme(d, "OK")));
            escPosle(1500);
            klik(dugme(shell, "TEXT_STAMPA_FISKALNOG_RACUNA"));
        }
        assertEquals(pre, Files.size(Path.of("/var/spool/receipts/FISKAL")));
        assertEquals(Boolean.FALSE, vrednost("r.fiskalniOdstampan", reprezentacija));
    }

    @Test
    void billCopyOnlyForNonFiscalBillsAndInvoiceOrCashBillCopies() throws Exception {
        otvori(CRNA);
        ReceiptSpool sank = new ReceiptSpool("SANK");
        // Row 3, the reprezentacija bill, is non-fiscal, so its copy goes to the SANK spool, read
        // as cp852 text.
        izaberi(3);
        klik(dugme(shell, "TEXT_STAMPA_KOPIJE_RACUNA"));
        assertTrue(new String(sank.received(1), Charset.forName("cp852")).contains("KOPIJA RACUNA"));
        // Row 0 is a fiscal cash bill, so no copy may be printed, and Escape closes the message
        // box it shows.
        long pre = Files.size(Path.of("/var/spool/receipts/SANK"));
        izaberi(0);
        escPosle(1500);
        klik(dugme(shell, "TEXT_STAMPA_KOPIJE_RACUNA"));
        assertEquals(pre, Files.size(Path.of("/var/spool/receipts/SANK")));

        // The invoice copy of row 2 and of cash bill row 0 each end as a PDF whose name starts
        // with Faktura or Gotovinski.
        long od = System.currentTimeMillis();
        izaberi(2);
        klik(dugme(shell, "TEXT_STAMPA_KOPIJE_FAKTURE"));
        izaberi(0);
        klik(dugme(shell, "TEXT_STAMPA_KOPIJE_FAKTURE"));
        assertNotNull(pdf("Faktura", od));
        assertNotNull(pdf("Gotovinski", od));
    }

    @Test
    void clientChangeOnABillWithAClientOrAnInvoiceBill() {
        // An eighth invoice bill with neither client nor guest becomes row 6.
        Racun bezGosta = racun(em, dan(10, 16), null, 8, NacinPlacanja.FAKTURA);
        otvori(CRNA);
        izaberi(2);
        // Row 2 has a client, so the change offers the client list. Rows 5 and 6 are invoice bills
        // and get the guest list instead. The new name shows in column 13.
        kadSeOtvori(LangUtil.getLocalString("TEXT_KOMITENT"), d -> izaberiSaSpiska(d, "Test komitent B"));
        klik(dugme(shell, "TEXT_IZMENA_KOMITENTA"));
        assertEquals("Test komitent B", vrednost("r.komitent.naziv", faktura));
        assertEquals("Test komitent B", table.getItem(2).getText(13));

        izaberi(5);
        kadSeOtvori("Stalni gost", d -> izaberiSaSpiska(d, "Test gost B"));
        klik(dugme(shell, "TEXT_IZMENA_KOMITENTA"));
        assertEquals("Test gost B", vrednost("r.stalniGost.naziv", fakturaGost));
        assertEquals("Test gost B", table.getItem(5).getText(13));
        izaberi(6);
        kadSeOtvori("Stalni gost", d -> izaberiSaSpiska(d, "Test gost A"));
        klik(dugme(shell, "TEXT_IZMENA_KOMITENTA"));
        assertEquals("Test gost A", vrednost("r.stalniGost.naziv", bezGosta));

        // Row 0 is a cash bill without client or guest, so the button opens no window at all.
        int prozora = display.getShells().length;
        izaberi(0);
        klik(dugme(shell, "TEXT_IZMENA_KOMITENTA"));
        assertEquals(prozora, display.getShells().length);
    }

    /**
     * With no row chosen, the double click and the copy, payment-change and delete buttons must
     * open nothing and remove no row.
     */
    @Test
    void withNoBillSelectedTheButtonsAndDoubleClickDoNothing() {
        otvori(CRNA);
        int prozora = display.getShells().length;
        table.notifyListeners(SWT.MouseDoubleClick, new Event());
        for (String d : new String[]{"TEXT_STAMPA_KOPIJE_RACUNA", "TEXT_PROMENA_N.P._SKR", "TEXT_BRISANJE_RACUNA"}) {
            klik(dugme(shell, d));
        }
        assertEquals(prozora, display.getShells().length);
        assertEquals(6, table.getItemCount());
    }

    @Test
    void itemsEditRebuildsTheConsumptionAndRereadsTheList() {
        otvori(CRNA);
        izaberi(0);
        // In the edit dialog the first item's quantity becomes 2,5 through Izmeni, and OK saves
        // it.
        kadSeOtvori(LangUtil.getLocalString("TEXT_IZMENA_RACUNA"), d -> {
            Table stavke = find(d, Table.class, t -> true);
            stavke.setSelection(0);
            stavke.notifyListeners(SWT.Selection, new Event());
            find(d, Text.class, t -> true).setText("2,5");
            klik(dugme(d, "Izmeni"));
            klik(dugme(d, "OK"));
        });
        klik(dugme(shell, "TEXT_IZMENA_RACUNA"));
        // The bill amount, its payment and the day's consumption are all rebuilt: 2.5 units give
        // 250,00, and the daily total gains 1.5 over the six bills' 1+2+3+4+5+6.
        assertEquals("250,00", table.getItem(0).getText(0));
        assertEquals(2.5, vrednost("SUM(s.kolicina)", gotovina));
        assertEquals(250.0, em.createQuery("SELECT p.iznos FROM Placanje p WHERE p.racun.id = :id").setParameter("id", gotovina.getId()).getSingleResult());
        assertEquals(1 + 2 + 3 + 4 + 5 + 6 + 1.5, em.createQuery("SELECT u.kolicina FROM DnevniUtrosak u WHERE u.dan = :d")
                .setParameter("d", dan(10, 0)).getSingleResult());
    }

    @Test
    void paymentChangeMakesAPrintedFiscalBillUnlessTheReceptionHoldsIt() throws Exception {
        otvori(CRNA);
        ReceiptSpool fiskal = new ReceiptSpool("FISKAL");
        // Bill number expected after the change, read before it.
        Integer broj = server.nextFiscalBillNumber();
        izaberi(3);
        klik(dugme(shell, "TEXT_PROMENA_N.P._SKR"));
        Shell izbor = prozor(LangUtil.getLocalString("TEXT_IZBOR_PLACANJA"));
        // Combo index 1 is the card payment, as the spool text and the stored Placanje confirm.
        find(izbor, Combo.class, c -> true).select(1);
        klik(dugme(izbor, "OK"));
        // Choosing a payment closes the overview and prints a fiscal bill of 400,00. It also
        // clears the crno placanje and opens a new overview, taken here as the first visible
        // window.
        assertTrue(shell.isDisposed());
        assertTrue(new String(fiskal.received(1), Charset.forName("cp1251")).contains("Kartica                             400,00"));
        assertNull(vrednost("r.crnoPlacanje", reprezentacija));
        assertEquals(broj, vrednost("r.brojRacuna", reprezentacija));
        assertEquals(Boolean.TRUE, vrednost("r.fiskalniOdstampan", reprezentacija));
        assertEquals(NacinPlacanja.KARTICA, em.createQuery("SELECT p.nacin FROM Placanje p WHERE p.racun.id = :id")
                .setParameter("id", reprezentacija.getId()).getSingleResult());
        Shell novi = prozor("");
        assertEquals(5, find(novi, Table.class, t -> true).getItemCount());

        // With both reception settings on and the hotel bill numbered 1, the change on row 3 ends
        // with a single message and no payment-choice window.
        String veza = postavi(Option.RECEPCIJA_POVEZIVANJE, "true");
        String tip = postavi(Option.RECEPCIJA_NOVI_TIP, "true");
        try {
            em.getTransaction().begin();
            em.find(Racun.class, hotel.getId()).setBrojRacuna(1);
            em.getTransaction().commit();
            otvori(CRNA);
            izaberi(3);
            kadSeOtvori(LangUtil.getLocalString("TEXT_BARMASTER"), this::zatvoriPoruku);
            klik(dugme(shell, "TEXT_PROMENA_N.P._SKR"));
            assertEquals(1, poruke.size());
            assertTrue(Arrays.stream(display.getShells()).noneMatch(s -> s.getText().equals(LangUtil.getLocalString("TEXT_IZBOR_PLACANJA"))));
        } finally {
            postavi(Option.RECEPCIJA_POVEZIVANJE, veza);
            postavi(Option.RECEPCIJA_NOVI_TIP, tip);
        }
    }

    @Test
    void deletionTakesTheHotelBillBackFromTheReceptionAndStoresTheStorno() throws Exception {
        em.getTransaction().begin();
        // The napomena holds the same 1001 that sendPOSTCloseInvoice is given for the hotel bill.
        hotel.setNapomena("1001");
        em.getTransaction().commit();
        PostExample recepcija = new PostExample();
        recepcija.sendPOSTCloseInvoice(hotel, "Payment", hotel.total(), 1001, "1");
        assertTrue(recepcija.isSuccess());
        // With PROTEL on, deleting row 4, the hotel bill, prints a deletion slip on SANK.
        String protel = postavi(Option.RECEPCIJA_PROTEL, "true");
        try {
            otvori(CRNA);
            ReceiptSpool sank = new ReceiptSpool("SANK");
            izaberi(4);
            klik(dugme(shell, "TEXT_BRISANJE_RACUNA"));
            assertTrue(new String(sank.received(1), Charset.forName("cp852")).contains("BRISANJE RACUNA"));
        } finally {
            postavi(Option.RECEPCIJA_PROTEL, protel);
        }
        // The bill is gone, its 5 units are kept as a storno item for table 5, and the day's
        // consumption keeps only 1+2+3+4+6.
        assertEquals(5, table.getItemCount());
        assertEquals(0L, em.createQuery("SELECT COUNT(r) FROM Racun r WHERE r.id = :id").setParameter("id", hotel.getId()).getSingleResult());
        assertEquals(5.0, em.createQuery("SELECT s.kolicina FROM StornoStavka s WHERE s.storno.datum = :d AND s.storno.brojStola = 5")
                .setParameter("d", dan(10, 13)).getSingleResult());
        assertEquals(1 + 2 + 3 + 4 + 6.0, em.createQuery("SELECT u.kolicina FROM DnevniUtrosak u WHERE u.dan = :d")
                .setParameter("d", dan(10, 0)).getSingleResult());
    }

    @Test
    void stornoOfAHotelBillWithoutReservationSendsItsPaymentCodes() throws Exception {
        List<String> zahtevi = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler records the path and body of each
        // request and answers success.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", ex -> {
            zahtevi.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] odgovor = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, odgovor.length);
            ex.getResponseBody().write(odgovor);
            ex.close();
        });
        http.start();
        String protel = postavi(Option.RECEPCIJA_PROTEL, "true");
        try {
            otvori(CRNA);
            // The overview's own postExample field is pointed at the local server, so the storno
            // request arrives there.
            Field pe = PregledRacuna2.class.getDeclaredField("postExample");
            pe.setAccessible(true);
            ((PostExample) pe.get(pregled)).setIpAddress("localhost:" + http.getAddress().getPort());
            izaberi(4);
            klik(dugme(shell, "TEXT_BRISANJE_RACUNA"));
        } finally {
            postavi(Option.RECEPCIJA_PROTEL, protel);
            http.stop(0);
        }
        // Exactly one request is made, to CloseInvoiceStornoNova, carrying codes 1,2,3,4 for the
        // hotel bill's four payment ways.
        assertEquals(1, zahtevi.size());
        assertTrue(zahtevi.get(0).startsWith("/CloseInvoiceStornoNova "), zahtevi.get(0));
        assertTrue(zahtevi.get(0).contains("\"paymentCodes\":\"1,2,3,4\""), zahtevi.get(0));
        assertEquals(5, table.getItemCount());
    }

    @Test
    void receptionStatusOfTheBillDecidesWhetherItsPaymentMayChange() throws Exception {
        otvori(CRNA);
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        try (Connection c = DriverManager.getConnection("jdbc:sqlserver://localhost\\SQLEXPRESS;databaseName=recp", "sa", "")) {
            c.createStatement().executeUpdate("UPDATE dbo.todo SET status = 'N' WHERE id = 2");
        }
        // checkHotelReceiptUnlocked is called through reflection with a bill carrying the crno
        // placanje Hotelski gost.
        Method provera = PregledRacuna2.class.getDeclaredMethod("checkHotelReceiptUnlocked", Racun.class);
        provera.setAccessible(true);
        Racun r = new Racun();
        r.setCrnoPlacanje("Hotelski gost");
        r.setBrojRacuna(1);
        // With the reception settings off, the check answers true.
        assertEquals(true, provera.invoke(pregled, r));
        String veza = postavi(Option.RECEPCIJA_POVEZIVANJE, "true");
        String tip = postavi(Option.RECEPCIJA_NOVI_TIP, "true");
        try {
            List<Boolean> odgovori = new LinkedList<>();
            // Numbers 1 and 99 are refused while 2, 3 and 4 pass; 2 is asked twice and passes both
            // times.
            for (int broj : new int[]{1, 2, 2, 3, 4, 99}) {
                r.setBrojRacuna(broj);
                odgovori.add((Boolean) provera.invoke(pregled, r));
            }
            assertEquals(List.of(false, true, true, true, true, false), odgovori);
            // A non-hotel crno placanje passes even with number 1.
            r.setCrnoPlacanje("Reprezentacija");
            r.setBrojRacuna(1);
            assertEquals(true, provera.invoke(pregled, r));
        } finally {
            postavi(Option.RECEPCIJA_POVEZIVANJE, veza);
            postavi(Option.RECEPCIJA_NOVI_TIP, tip);
        }
        // After the checks item 2 has status D, changed by the checks above.
        try (Connection c = DriverManager.getConnection("jdbc:sqlserver://localhost\\SQLEXPRESS;databaseName=recp", "sa", "")) {
            java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT status FROM dbo.todo WHERE id = 2");
            rs.next();
            assertEquals("D", rs.getString(1));
        }
    }

    /**
     * Opens the overview for 10.02.2001 at both ends, with every payment way and the given crno
     * placanje names, and keeps its shell and first table for the helpers.
     */
    private void otvori(List<String> crna) {
        shell = new Shell(display);
        pregled = new PregledRacuna2(new SWTContainer(shell), restoran, dan(10, 0), dan(10, 0), null, null,
                List.of(NacinPlacanja.values()), crna, true);
        table = find(shell, Table.class, t -> true);
    }

    /** The open window whose title starts with naslov (the first one when several do). */
    private Shell prozor(String naslov) {
        return Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && s.isVisible() && s.getText().startsWith(naslov)).findFirst().get();
    }

    /** Selects the row as a click does (the overview remembers it). */
    private void izaberi(int red) {
        table.setSelection(red);
        Event e = new Event();
        // e.item carries the row for the overview's selection listener, which remembers it.
        e.item = table.getItem(red);
        table.notifyListeners(SWT.Selection, e);
    }

    private Object vrednost(String izraz, Racun r) {
        // The JOIN over the bill's items is added only when the expression names s., so
        // SUM(s.kolicina) adds up all item quantities while r. expressions read one row.
        return em.createQuery("SELECT " + izraz + " FROM Racun r" + (izraz.contains("s.") ? " JOIN r.stavke s" : "") + " WHERE r.id = :id")
                .setParameter("id", r.getId()).getSingleResult();
    }

    private Komitent komitent(String naziv) {
        // jedan gets the bills found by name and a supplier that makes a new client named naziv.
        return jedan(em, em.createQuery("SELECT k FROM Komitent k WHERE k.naziv = :n", Komitent.class).setParameter("n", naziv).getResultList(), () -> {
            Komitent k = new Komitent();
            k.setNaziv(naziv);
            return k;
        });
    }

    private StalniGost gost(String naziv) {
        // Same lookup by name as komitent, for guests.
        return jedan(em, em.createQuery("SELECT g FROM StalniGost g WHERE g.naziv = :n", StalniGost.class).setParameter("n", naziv).getResultList(), () -> {
            StalniGost g = new StalniGost();
            g.setNaziv(naziv);
            return g;
        });
    }

    /** Sets the setting (through the server's own entity) and returns the value it had. */
    private String postavi(Option o, String vrednost) {
        em.getTransaction().begin();
        // The old value is read before the new one is set, so callers can restore it in a finally.
        String staro = server.getSetting(o).getActual();
        server.getSetting(o).setActual(vrednost);
        em.getTransaction().commit();
        return staro;
    }

    private static List<Button> checkboxes(Shell f) {
        List<Button> l = new ArrayList<>();
        // The predicate always answers false, so it picks no button and only collects the
        // checkboxes it is shown.
        find(f, Button.class, b -> {
            if ((b.getStyle() & SWT.CHECK) != 0) {
                l.add(b);
            }
            return false;
        });
        return l;
    }

    /** The button with the text, or with the text of that bundle key. */
    private static Button dugme(Shell s, String tekst) {
        // Texts starting with TEXT_ are bundle keys translated through LangUtil; any other text is
        // matched as written.
        String t = tekst.startsWith("TEXT_") ? LangUtil.getLocalString(tekst) : tekst;
        return find(s, Button.class, b -> b.getText().equals(t));
    }

    private static void klik(Button b) {
        // Sending Selection runs the button's listeners directly, without a native click; a
        // listener that opens a modal dialog keeps this call from returning until it closes.
        b.notifyListeners(SWT.Selection, new Event());
    }

    private static void izaberiSaSpiska(Shell d, String stavka) {
        org.eclipse.swt.widgets.List lista = find(d, org.eclipse.swt.widgets.List.class, l -> true);
        // The item is chosen by its text, then OK confirms it.
        lista.setSelection(new String[]{stavka});
        klik(dugme(d, "OK"));
    }

    /** Notes the message of an SWT message dialog and presses its OK. */
    private void zatvoriPoruku(Shell d) {
        // The first label with text is taken as the message.
        poruke.add(find(d, org.eclipse.swt.widgets.Label.class, l -> !l.getText().isEmpty()).getText());
        klik(dugme(d, "OK"));
    }

    /** Runs akcija on the window with the title once it is open (checks for 10 s). */
    private void kadSeOtvori(String naslov, Consumer<Shell> akcija) {
        display.timerExec(100, new Runnable() {
            // Counts retries: 100 tries, one every 100 ms.
            int puta;

            @Override
            public void run() {
                for (Shell s : display.getShells()) {
                    // Only visible windows count, so a dialog created but not yet shown is tried
                    // again on the next tick.
                    if (s.isVisible() && s.getText().startsWith(naslov)) {
                        akcija.accept(s);
                        return;
                    }
                }
                if (++puta < 100) {
                    display.timerExec(100, this);
                }
            }
        });
    }

    /** Closes a native message box (Konstante) with Escape after ms. */
    private void escPosle(int ms) {
        display.timerExec(ms, () -> {
            // display.post puts a real key down and key up into the system queue, which reaches a
            // native message box that SWT listeners cannot.
            for (int tip : new int[]{SWT.KeyDown, SWT.KeyUp}) {
                Event e = new Event();
                e.type = tip;
                e.keyCode = SWT.ESC;
                e.character = SWT.ESC;
                display.post(e);
            }
        });
    }

    /** The PDF that cups-pdf wrote for a job of that name since od (waits up to 30 s, running the loop). */
    private File pdf(String posao, long od) {
        File[] nadjen = {null};
        long kraj = System.currentTimeMillis() + 30000;
        while (nadjen[0] == null && System.currentTimeMillis() < kraj) {
            // waitFor with a condition that never holds runs the event loop between directory
            // scans, so printing can go on.
            waitFor(display, () -> false);
            // listFiles gives null when the PDF folder is missing, which is treated as no files.
            File[] l = new File(System.getProperty("user.home"), "PDF").listFiles((d, n) -> n.startsWith(posao) && n.endsWith(".pdf"));
            for (File f : l == null ? new File[0] : l) {
                // The one-second slack counts files stamped just before od.
                if (f.lastModified() >= od - 1000) {
                    nadjen[0] = f;
                }
            }
        }
        return nadjen[0];
    }
}
