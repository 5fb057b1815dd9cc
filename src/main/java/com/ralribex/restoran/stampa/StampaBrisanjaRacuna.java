/*
 * Prints a record of a deleted bill on the receipt printer named in the settings, built from the
 * same fixed-width rows as the bill copy. The record holds the header lines, one row per item and
 * the total, and has no VAT recap.
 */
package com.ralribex.restoran.stampa;

import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.StavkaRacuna;

import java.util.Date;

/**
 * Prints the record of a deleted bill on the receipt printer the settings name: the bill, its
 * extra payment type, items and total, and when it was deleted.
 */
public class StampaBrisanjaRacuna {

    public StampaBrisanjaRacuna(Racun racun, Restoran restoran) {
        Stampac stampac = NPrintUtils.stampacRacuna(restoran.getServer());
        int w = stampac.getTip().getBrojKarakteraURedu();
        String s = "=".repeat(w);
        s += NPrintUtils.centerText(w, "BRISANJE RACUNA");
        s += NPrintUtils.leftText(w, "Racun br: " + racun.getBrojRacuna() + " (id " + racun.getId() + ")");
        s += NPrintUtils.leftText(w, "Datum racuna: " + StatLogic.getDateTimeString(racun.getDatum()));
        // Stamps the current time, so the deletion time is the moment the record is printed.
        s += NPrintUtils.leftText(w, "Obrisan: " + StatLogic.getDateTimeString(new Date()));
        s += NPrintUtils.leftText(w, "Sto: " + racun.getBrojStola() + "  Konobar: " + racun.getKonobar().getSkrIme());
        s += NPrintUtils.leftText(w, "Placanje: " + racun.getCrnoPlacanje());
        s += "=".repeat(w);
        // There is no column heading here; each row is the name, then quantity, price and amount
        // in columns of 9, 9 and 10.
        for (StavkaRacuna st : racun.getStavke()) {
            s += NPrintUtils.stavka(w, st.getNaziv(), st.getKolicina(), st.getPriceWithDiscount(), st.getVrednostSaPopustom());
        }
        s += "-".repeat(w);
        s += NPrintUtils.iznos(w, "UKUPNO:", racun.total());
        s += "=".repeat(w);
        // If no print service matches, printContent only logs a warning, and the record is lost
        // without an error.
        NPrintUtils.printContent(s, stampac, 1);
    }
}
