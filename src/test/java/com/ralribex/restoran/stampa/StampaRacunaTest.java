/*
 * Each test stores a bill or storno, opens a spool on the SANK queue before printing, and runs a
 * printing constructor. It then looks in the decoded text for rows laid out at fixed widths.
 */
package com.ralribex.restoran.stampa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Storno;
import com.ralribex.restoran.model.StornoStavka;
import com.ralribex.restoran.model.TipStorna;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;

/** The receipt printer slips, on stored bills and stornos, as the settings name the printer (SANK, 48 characters, cp852). */
class StampaRacunaTest {

    private final RestoranServer server = new RestoranServer();

    @Test
    void copyOfANonFiscalBillWithTheVatRecap() throws Exception {
        // With a payment label and no cash payment, the label appears on the row under the total.
        Racun r = Racuni.racun(server.getBase(), PoreskaGrupa.E, "HOTELSKI GOST");
        ReceiptSpool spool = new ReceiptSpool("SANK");
        new KopijaRacuna(server, r);
        String text = rows(spool);
        assertTrue(text.contains(String.format("%-20s%9s%9s%10s", "Sok od jabuke", "2,00", "120,00", "240,00")), text);
        assertTrue(text.contains(String.format("%-36s%12s%-36s%12s", "UKUPNO:", "300,00", "HOTELSKI GOST:", "300,00")), text);
        // VAT recap: group DJ at 20 % on 240 gives a base of 200,00 and tax of 40,00. Group E at
        // 10 % on 60 gives 60 / 1.1 = 54,55 and tax of 5,45.
        assertTrue(text.contains(String.format("%-20s%9s%9s%10s", "PDV DJ", "20,00 %", "200,00", "40,00")), text);
        assertTrue(text.contains(String.format("%-20s%9s%9s%10s", "PDV E", "10,00 %", "54,55", "5,45")), text);
    }

    @Test
    void copyRowsStayAsWideAsThePrinterWhenTheTaxBaseRunsOverItsColumn() throws Exception {
        Racun r = Racuni.racun(server.getBase(), PoreskaGrupa.E, "REPREZENTACIJA");
        EntityManager em = server.getBase();
        em.getTransaction().begin();
        // 1250 x 120 = 150.000,00 gross. At 20 % the base is 125.000,00, which is 10 characters
        // and does not fit a column of 9.
        r.getStavke().get(0).setKolicina(1250d); // 150.000,00 in group DJ: base 125.000,00 in a column of 9
        em.getTransaction().commit();
        ReceiptSpool spool = new ReceiptSpool("SANK");
        new KopijaRacuna(server, r);
        // Splits the text into 48-character rows; \G continues each match where the previous one
        // ended.
        List<String> redovi = List.of(rows(spool).split("(?<=\\G.{48})"));
        // The expected row takes one character from the name column (19) and gives it to the base
        // column (10), so the row still totals 48.
        int i = redovi.indexOf(String.format("%-19s%9s%10s%10s", "PDV DJ", "20,00 %", "125.000,00", "25.000,00"));
        assertTrue(i >= 0, String.join("\n", redovi));
        // The next row begins PDV E, so the wide row did not spill into it.
        assertTrue(redovi.get(i + 1).startsWith("PDV E "), String.join("\n", redovi));
    }

    @Test
    void stornoSlipOfAStoredStorno() throws Exception {
        Racun r = Racuni.racun(server.getBase(), PoreskaGrupa.E, null);
        Storno s = new Storno(r.getBrojStola(), r.getKonobar());
        s.setTip(TipStorna.RACUN);
        s.setUser("admin");
        s.setVremeStorniranja(new Date());
        for (StavkaRacuna sr : r.getStavke()) {
            // Each storno item copies its bill item's article and quantity, and uses the
            // discounted value.
            s.addStavka(new StornoStavka(sr.getArtikal(), sr.getKolicina(), r.getBrojStola(), sr.getVrednostSaPopustom()));
        }
        EntityManager em = server.getBase();
        em.getTransaction().begin();
        em.persist(s);
        em.getTransaction().commit();
        ReceiptSpool spool = new ReceiptSpool("SANK");
        new StampaStorna(s, new Restoran(server));
        String text = rows(spool);
        assertTrue(text.contains(String.format("%-26s%10s%12s", "Kafa", "1,00", "60,00")), text);
        // substring(48) drops the padded user row, so only the UKUPNO STORNO row is searched for.
        assertTrue(text.contains(String.format("%-48s%-36s%12s", "Korisnik: admin", "UKUPNO STORNO:", "300,00").substring(48)), text);
    }

    @Test
    void slipOfADeletedBill() throws Exception {
        Racun r = Racuni.racun(server.getBase(), PoreskaGrupa.E, "HOTELSKI GOST");
        ReceiptSpool spool = new ReceiptSpool("SANK");
        new StampaBrisanjaRacuna(r, new Restoran(server));
        String text = rows(spool);
        // The header carries both the bill number and its database id.
        assertTrue(text.contains(String.format("%-48s", "Racun br: 4711 (id " + r.getId() + ")")), text);
        assertTrue(text.contains(String.format("%-48s", "Placanje: HOTELSKI GOST")), text);
        assertTrue(text.contains(String.format("%-36s%12s", "UKUPNO:", "300,00")), text);
    }

    private static String rows(ReceiptSpool spool) throws Exception {
        // Waits for at least 10 rows, and the output must consist of whole 48-byte rows only.
        byte[] got = spool.received(10 * 48);
        assertEquals(0, got.length % 48);
        return new String(got, Charset.forName("cp852"));
    }
}
