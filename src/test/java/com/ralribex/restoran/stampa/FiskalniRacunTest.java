/*
 * Prints fiscal receipts for bills that Racuni stores, and reads what the FISKAL queue received
 * through ReceiptSpool. The tests check the printed text and the stored printed flag. They also
 * check that a bill with an article lacking a tax group is refused with nothing sent, and that a
 * setting naming no existing printer ends in a SerialIOException.
 */
package com.ralribex.restoran.stampa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Setting;
import java.nio.charset.Charset;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;

class FiskalniRacunTest {

    /**
     * Each test gets a new server, whose getBase entity manager stores the bills.
     */
    private final RestoranServer server = new RestoranServer();

    @Test
    void printsTheFiscalReceiptAndMarksTheStoredBill() throws Exception {
        Racun r = Racuni.racun(server.getBase(), PoreskaGrupa.E, null);
        ReceiptSpool spool = new ReceiptSpool("FISKAL");
        new FiskalniRacun(new Restoran(server)).printFiscal(r, "PERA");
        // Waits for at least 8 rows of 42 characters and decodes them as cp1251.
        String text = new String(spool.received(8 * 42), Charset.forName("cp1251"));
        // Article names fill 42-character rows. Each price line is right-aligned in 40 characters
        // and followed by a space and the item's tax-group mark. The totals use 30 plus 12
        // characters: 2 x 120 plus 60 makes 300.
        assertEquals(String.format("%-42s%-42s%40s Ђ%-42s%40s Е%s%-30s%12s%-30s%12s", "Operater: PERA",
                "Sok od jabuke", "2,000 x 120,00 = 240,00", "Kafa", "1,000 x 60,00 = 60,00", "-".repeat(42),
                "UKUPNO", "300,00", "Gotovina", "300,00"), text);
        // The bill is found again through JPAUtil's manager, so the flag checked is the stored
        // one.
        EntityManager em = JPAUtil.getRestEm();
        assertTrue(em.find(Racun.class, r.getId()).getFiskalniOdstampan());
        em.close();
    }

    @Test
    void refusesABillWithAnArticleWithoutTaxGroup() throws Exception {
        Racun r = Racuni.racun(server.getBase(), null, null);
        ReceiptSpool spool = new ReceiptSpool("FISKAL");
        assertThrows(MenuVATGroupUndefinedException.class, () -> new FiskalniRacun(new Restoran(server)).printFiscal(r, "PERA"));
        assertThrows(MenuVATGroupUndefinedException.class, () -> new KopijaRacuna(server, r));
        // The test waits so that any late bytes would have arrived. received(0) then returns
        // whatever came, after its short pause.
        Thread.sleep(2000);
        assertEquals(0, spool.received(0).length);
        // refresh reloads r from the database before the flag is checked.
        server.getBase().refresh(r);
        assertFalse(r.getFiskalniOdstampan());
    }

    @Test
    void missingFiscalPrinterIsASerialIOException() {
        // Every option's setting now returns the same value as its actual value, including the
        // option that names the fiscal printer.
        RestoranServer bez = new RestoranServer() {
            @Override
            public Setting getSetting(Option option) {
                Setting s = new Setting();
                s.setActual("NEMA_TAKVOG");
                return s;
            }
        };
        Racun r = Racuni.racun(bez.getBase(), PoreskaGrupa.E, null);
        assertThrows(SerialIOException.class, () -> new FiskalniRacun(new Restoran(bez)).printFiscal(r, "PERA"));
        assertFalse(r.getFiskalniOdstampan());
    }
}
