/*
 * Stores a bill for a regular customer with two items in different tax groups and one invoice
 * payment covering the whole total. It then prints the bill as an invoice and as a cash bill and
 * counts the pages of the PDF each one produced. The tax rate for each group comes from Konstante,
 * and a start time set just before printing separates the new PDFs from older ones.
 */
package com.ralribex.restoran.sistem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.stampa.PdfQueue;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import javax.persistence.EntityManager;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class FakturaRacunTest {

    @Test
    void storedBillPrintsInvoiceCopiesAndCashBill() throws Exception {
        RestoranServer server = new RestoranServer();
        EntityManager em = server.getBase();
        em.getTransaction().begin();
        StalniGost kupac = new StalniGost();
        kupac.setNaziv("Kupac d.o.o.");
        kupac.setPib("101234567");
        em.persist(kupac);
        Racun r = new Racun();
        r.setBrojRacuna(77);
        r.setBrojFakture(12);
        r.setDatum(new Date());
        r.setPopust(10.0);
        r.setStalniGost(kupac);
        em.persist(r);
        // Two items of 2 x 150, in groups DJ and E; with the 10 discount as in the other tests,
        // the total is 600 - 60 = 540.
        for (PoreskaGrupa pg : new PoreskaGrupa[]{PoreskaGrupa.DJ, PoreskaGrupa.E}) {
            Artikal a = new Artikal();
            a.setJedinicaMere("kom");
            a.setPoreskaGrupa(pg);
            em.persist(a);
            StavkaRacuna s = new StavkaRacuna();
            s.setArtikal(a);
            s.setNaziv("Stavka " + pg);
            s.setKolicina(2.0);
            s.setCena(150.0);
            s.setRacun(r);
            r.getStavke().add(s);
            em.persist(s);
        }
        Placanje p = new Placanje();
        p.setNacin(NacinPlacanja.FAKTURA);
        // Taken after both items are added, so the single payment covers the whole total.
        p.setIznos(r.total());
        p.setRacun(r);
        r.getPlacanja().add(p);
        em.getTransaction().commit();
        // The rate of every tax group, in the map that both print classes take.
        Map<PoreskaGrupa, Double> stope = new EnumMap<>(PoreskaGrupa.class);
        for (PoreskaGrupa pg : PoreskaGrupa.values()) {
            stope.put(pg, Konstante.getPdvPoPG(pg));
        }
        Restoran restoran = new Restoran(server);
        // Read back through the server's manager, as the print classes see the bill.
        Racun stored = server.getBase().find(Racun.class, r.getId());

        // PDFs made before this moment are left out of the counts below.
        long since = System.currentTimeMillis();
        new FakturaRacun(Display.getDefault(), restoran, stored, stope, 2, "0815", false, null);
        new GotovinskiRacun(Display.getDefault(), restoran, stored, stope, "");
        // The invoice's PDF must have two pages and the cash bill's PDF one.
        assertEquals(2, PdfQueue.pages(PdfQueue.pdfs("Faktura", since, 1).get(0)));
        assertEquals(1, PdfQueue.pages(PdfQueue.pdfs("Gotovinski racun", since, 1).get(0)));
    }
}
